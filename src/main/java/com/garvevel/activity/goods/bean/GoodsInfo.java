/*
 * Carries one goods line as plain mutable fields with a getter and setter for each. It implements
 * Serializable, so instances can go through Java object serialization. Most amounts, counts and
 * dates are held as strings; unit_price is an int and use_bath a boolean, so any parsing or
 * arithmetic happens in the caller. Four constructors fill different subsets. The no-argument one
 * and the one taking an EditText set nothing. The one-string constructor sets only price, and the
 * batch constructor fills the goods and batch fields. Any field no constructor sets keeps null, 0
 * or false until its setter is called.
 */
package com.garvevel.activity.goods.bean;

import android.widget.EditText;

import java.io.Serializable;

public class GoodsInfo implements Serializable{
    /**
     * The only numeric amount in the class; a price given as text goes to price, in_price or
     * total_price instead, and none of them is kept in step with this int.
     */
    private int unit_price ;
    private String total_price;
    private String goods_count;
    private String out_warehouse_id;
    private String out_warehouse_name;
    /**
     * Filled only by the batch constructor or setInComeAverage; it stays a string, so no averaging
     * happens here.
     */
    private String InComeAverage;
    private String num;
    private String price;

    public String getGs1_num() {
        return gs1_num;
    }

    public void setGs1_num(String gs1_num) {
        this.gs1_num = gs1_num;
    }

    /**
     * Declared below its accessors; no constructor sets it, so it is null until setGs1_num is
     * called.
     */
    private String gs1_num;

    public int getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(int unit_price) {
        this.unit_price = unit_price;
    }

    // Ignores all arguments; every field keeps its default value.
    public GoodsInfo(String value1, String value2, String value3, String value4,
                     String value5, String value6,
                     EditText productionDate_et,
                     String value7, boolean value9, String value10,
                     String value11, String value12, String value13
                     ) {


    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public String getOut_warehouse_id() {
        return out_warehouse_id;
    }

    public void setOut_warehouse_id(String out_warehouse_id) {
        this.out_warehouse_id = out_warehouse_id;
    }

    public String getOut_warehouse_name() {
        return out_warehouse_name;
    }

    public void setOut_warehouse_name(String out_warehouse_name) {
        this.out_warehouse_name = out_warehouse_name;
    }

    public String getPropertyBarcode() {
        return PropertyBarcode;
    }

    public void setPropertyBarcode(String propertyBarcode) {
        PropertyBarcode = propertyBarcode;
    }

    public String getIn_price() {
        return in_price;
    }

    public void setIn_price(String in_price) {
        this.in_price = in_price;
    }

    public String getBathnumber() {
        return bathnumber;
    }

    public void setBathnumber(String bathnumber) {
        this.bathnumber = bathnumber;
    }

    /**
     * PropertyBarcode, in_price and bathnumber are reachable only through their setters; every
     * constructor leaves them null.
     */
    private String PropertyBarcode;

    private String in_price;

    private String bathnumber;

    /**
     * Sets price and nothing else, so goodsName, goodsId, num and the rest stay null and use_bath
     * stays false.
     */
    public GoodsInfo(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Copies each argument into the field of the same name, except googsName, which lands in
     * goodsName. Prices, counts, warehouse fields, gs1_num and unit_price are not parameters and
     * keep their defaults. For example, goods_num "A1" and use_bath true give getGoods_num() "A1",
     * isUse_bath() true and getPrice() null.
     */
    public GoodsInfo(String goods_num, String creation_time,
                     String expiry_time, String shelf_life,
                     String life_unit, String batch_source_str,
                     String batch_remark, String goodsId,
                     boolean use_bath, String googsName,
                     String googsImg,String InComeAverage,String num) {

        this.goods_num = goods_num;
        this.goods_num = goods_num;
        this.creation_time = creation_time;
        this.expiry_time = expiry_time;
        this.shelf_life = shelf_life;
        this.life_unit = life_unit;
        this.batch_source_str = batch_source_str;
        this.batch_remark = batch_remark;
        this.goodsId = goodsId;
        this.use_bath = use_bath;
        this.goodsName = googsName;
        this.googsImg = googsImg;
        this.InComeAverage = InComeAverage;
        this.num = num;
    }

    /**
     * Leaves every field at its default, so callers must fill the object through setters.
     */
    public GoodsInfo() {
    }

    public String getInComeAverage() {
        return InComeAverage;
    }

    /**
     * The parameter differs from the field only by the case of its first letter, so the bare name
     * on the left assigns the field without needing this.
     */
    public void setInComeAverage(String inComeAverage) {
        InComeAverage = inComeAverage;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public String getShelf_life() {
        return shelf_life;
    }

    public void setShelf_life(String shelf_life) {
        this.shelf_life = shelf_life;
    }

    public String getLife_unit() {
        return life_unit;
    }

    public void setLife_unit(String life_unit) {
        this.life_unit = life_unit;
    }

    public String getBatch_source_str() {
        return batch_source_str;
    }

    public void setBatch_source_str(String batch_source_str) {
        this.batch_source_str = batch_source_str;
    }

    public String getBatch_remark() {
        return batch_remark;
    }

    public void setBatch_remark(String batch_remark) {
        this.batch_remark = batch_remark;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Boolean accessor, so Java bean naming gives it the is prefix rather than get.
     */
    public boolean isUse_bath() {
        return use_bath;
    }

    public void setUse_bath(boolean use_bath) {
        this.use_bath = use_bath;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoogsImg() {
        return googsImg;
    }

    public void setGoogsImg(String googsImg) {
        this.googsImg = googsImg;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    private String goods_num;

    private String creation_time;

    private String expiry_time;

    private String shelf_life;  // 保质期

    private String life_unit; // 单位

    private String batch_source_str; // 数据来源

    private String batch_remark; // remark

    private String goodsId; // id

    /**
     * The only boolean field; objects not built by the batch constructor, or set through
     * setUse_bath, report false.
     */
    private boolean use_bath; // 是否开启批次

    private String goodsName; // name

    private String googsImg; // img

}
