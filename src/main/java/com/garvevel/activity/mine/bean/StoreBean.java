/*
 * Holds one store's identity, address, coordinates, review status and two flags as plain fields
 * with getter/setter pairs. Serializable without a serialVersionUID, so adding or removing fields
 * changes the computed version and breaks reading back objects stored before.
 */
package com.garvevel.activity.mine.bean;

import java.io.Serializable;

/**
 * 门店
 * One element of the list of Account/GetStoreList, parsed with Gson. It is passed between screens
 * as an extra, so it is Serializable.
 */
public class StoreBean implements Serializable {

    /**
     * A primitive id reads as 0 when the key is missing.
     */
    private int store_id;
    private String store_name;
    private int brand_id;
    /**
     * 省
     */
    private String area;
    /**
     * 市
     */
    private String city;
    /**
     * 区
     */
    private String county;
    /**
     * Boxed, unlike store_id: a missing id stays null, and unboxing it into an int throws
     * NullPointerException.
     */
    private Integer areaId;
    private Integer cityId;
    private Integer countyId;
    private String address;
    /**
     * 经度，字符串
     */
    private String bmapX;
    /**
     * 纬度，字符串
     */
    private String bmapY;
    /**
     * 审核状态：0 和 2 需要重新提交申请
     */
    private int is_check;
    /**
     * Whether the device being bound is already bound to this store.
     */
    private boolean is_binding;
    /**
     * Selection flag of the store pickers; not sent by the server.
     */
    private boolean check;

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public Integer getAreaId() {
        return areaId;
    }

    public void setAreaId(Integer areaId) {
        this.areaId = areaId;
    }

    public Integer getCityId() {
        return cityId;
    }

    public void setCityId(Integer cityId) {
        this.cityId = cityId;
    }

    public Integer getCountyId() {
        return countyId;
    }

    public void setCountyId(Integer countyId) {
        this.countyId = countyId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBmapX() {
        return bmapX;
    }

    public void setBmapX(String bmapX) {
        this.bmapX = bmapX;
    }

    public String getBmapY() {
        return bmapY;
    }

    public void setBmapY(String bmapY) {
        this.bmapY = bmapY;
    }

    public int getIs_check() {
        return is_check;
    }

    public void setIs_check(int is_check) {
        this.is_check = is_check;
    }

    /**
     * The getter keeps the field's name rather than an isX form, so code calling it must use
     * is_binding().
     */
    public boolean is_binding() {
        return is_binding;
    }

    public void setIs_binding(boolean is_binding) {
        this.is_binding = is_binding;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
