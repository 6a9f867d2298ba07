/*
 * Holds one list record of ids, a batch number, an add time, a remark, totals, images, an operator
 * name, a supplier name and a state code, as a plain Serializable holder with no logic. p_id,
 * brand_id and supplier_id are Strings, and totalInPrice is text while totalInCount is an int, so
 * any arithmetic on the price needs parsing first.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and changing
 * fields breaks reading instances serialized before the change.
 */
public class RuKuListBean implements Serializable{

    /**
     * TID is an int, while the other identifiers in this class are Strings.
     */
    private int TID;
    private String p_id;
    private String brand_id;
    private String supplier_id;
    private String batch_number;
    private String add_time;
    private String remark;
    private int totalInCount;
    private String totalInPrice;
    private String goodsImgs;
    /**
     * Typed as Object, so it can hold a number, a String or anything else; callers must check it
     * with instanceof before casting, or a ClassCastException follows.
     */
    private Object stock_number;
    private String operator_name;
    /**
     * A bare int code whose meanings are not defined in this class.
     */
    private int state;
    private String supplier_name;

    public int getTID() {
        return TID;
    }

    public void setTID(int TID) {
        this.TID = TID;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getBatch_number() {
        return batch_number;
    }

    public void setBatch_number(String batch_number) {
        this.batch_number = batch_number;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getTotalInCount() {
        return totalInCount;
    }

    public void setTotalInCount(int totalInCount) {
        this.totalInCount = totalInCount;
    }

    public String getTotalInPrice() {
        return totalInPrice;
    }

    public void setTotalInPrice(String totalInPrice) {
        this.totalInPrice = totalInPrice;
    }

    public String getGoodsImgs() {
        return goodsImgs;
    }

    public void setGoodsImgs(String goodsImgs) {
        this.goodsImgs = goodsImgs;
    }

    public Object getStock_number() {
        return stock_number;
    }

    public void setStock_number(Object stock_number) {
        this.stock_number = stock_number;
    }

    public String getOperator_name() {
        return operator_name;
    }

    public void setOperator_name(String operator_name) {
        this.operator_name = operator_name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }
}
