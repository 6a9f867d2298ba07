/*
 * Holds batch data as plain fields: batch, brand and gs1_num identifiers, add, creation and expiry
 * times, shelf life with its unit, and source codes with a remark. Times are Strings and shelf
 * life is an int count with a separate life_unit code, so any date arithmetic or unit conversion
 * happens outside this class. There is only the default constructor, and each field is reached
 * through a getter and setter pair that holds no logic.
 */
package com.garvevel.activity.goods.bean;

/**
 * 不需要商品基本信息的商品批案信息
 */
public class BatchBean2 {


    /**
     * batch_id is an int here, and every numeric field starts at 0 until its setter is called.
     */
    private int batch_id ;
    private String expiry_time ;
    private int brand_id;
    /**
     * gs1_num is a long rather than an int, so values above 2,147,483,647, such as any 13-digit
     * number, fit without overflow.
     */
    private long gs1_num ;
    private String add_time ;

    private String creation_time ;
    /**
     * shelf_life is a bare count whose unit is given by life_unit; nothing here converts between
     * units.
     */
    private int shelf_life ;
    private int life_unit;
    /**
     * batch_source and batch_source_type are two independent ints, and nothing in the class links
     * or checks them.
     */
    private int batch_source ;
    private String batch_remark ;
    private int batch_source_type;

    public int getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(int batch_id) {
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
}
