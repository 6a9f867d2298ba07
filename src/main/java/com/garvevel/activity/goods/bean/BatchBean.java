/*
 * Holds one batch record as plain fields, each with a getter and setter, plus a client-side
 * isCheck selection flag. Nothing is validated, parsed or derived, so times, counts and prices
 * come back exactly as they were set. Implementing Serializable lets whole instances be written
 * with Java serialization.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;

/**
 * 文件描述：批次详情bean
 */
public class BatchBean implements Serializable{
    private int brand_id;
    /**
     * gs1_num is a long here but a String in Goods, so moving the value between the two needs a
     * conversion. Stored as a long, any leading zeros cannot be kept.
     */
    private long gs1_num;
    /**
     * Expiry, add and creation times are kept as plain strings, and this class never checks their
     * format.
     */
    private String expiry_time;
    private String add_time;
    private String creation_time;
    /**
     * shelf_life and life_unit are separate ints with no link enforced here. Both default to 0
     * when never set.
     */
    private int shelf_life;
    private int life_unit;
    private int batch_source;
    private String batch_remark;
    private String batch_id;
    private int batch_source_type;
    private int goods_count;
    /**
     * Prices use double, so sums can carry binary rounding error. total_price is a stored value
     * and is not computed from unit_price and goods_count in this class.
     */
    private double unit_price;

    private double total_price;
    /**
     * goods_num and batch_source_str are typed Object, so their getters return whatever the setter
     * received. Callers must check the runtime type before casting.
     */
    private Object goods_num;
    private Object batch_source_str;

    /**
     * The isCheck accessors come before their field. The flag defaults to false.
     */
    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    /**
     * isCheck is not transient, so it is serialized together with the data values.
     */
    private boolean isCheck;


    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public long getGs1_num() {
        return gs1_num;
    }

    public void setGs1_num(long gs1_num) {
        this.gs1_num = gs1_num;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public int getShelf_life() {
        return shelf_life;
    }

    public void setShelf_life(int shelf_life) {
        this.shelf_life = shelf_life;
    }

    public int getLife_unit() {
        return life_unit;
    }

    public void setLife_unit(int life_unit) {
        this.life_unit = life_unit;
    }

    public int getBatch_source() {
        return batch_source;
    }

    public void setBatch_source(int batch_source) {
        this.batch_source = batch_source;
    }

    public String getBatch_remark() {
        return batch_remark;
    }

    public void setBatch_remark(String batch_remark) {
        this.batch_remark = batch_remark;
    }

    public int getBatch_source_type() {
        return batch_source_type;
    }

    public void setBatch_source_type(int batch_source_type) {
        this.batch_source_type = batch_source_type;
    }

    public int getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public double getUnit_price() {
        return unit_price;
    }

    public void setUnit_price(double unit_price) {
        this.unit_price = unit_price;
    }

    public double getTotal_price() {
        return total_price;
    }

    public void setTotal_price(double total_price) {
        this.total_price = total_price;
    }

    public Object getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(Object goods_num) {
        this.goods_num = goods_num;
    }

    public Object getBatch_source_str() {
        return batch_source_str;
    }

    public void setBatch_source_str(Object batch_source_str) {
        this.batch_source_str = batch_source_str;
    }
}
