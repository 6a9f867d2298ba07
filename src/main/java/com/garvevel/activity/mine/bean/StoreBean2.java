/*
 * Plain holder for one store's data: ids for the store, brand and area levels, place names,
 * address, the bmapX and bmapY strings, phone, name, logo, and a check state with its remark.
 * Several accessors use snake_case names (getStore_id, setStore_logo, getIs_check) over camelCase
 * fields, so code that goes through accessors sees the snake_case names while code that reads
 * fields by reflection sees the camelCase ones.
 */
package com.garvevel.activity.mine.bean;

public class StoreBean2 {
    private int storeId;
    private int brandId;
    private int areaId;
    private String area;
    private int cityId;
    private String city;
    private int countyId;
    private String county;
    private String address;
    /**
     * Kept as a String with no parsing or range check here; a caller that needs a number must
     * convert it and handle malformed text.
     */
    private String bmapX;
    private String bmapY;
    private String phone;
    private String storeName;
    private String storeLogo;
    /**
     * Read and written only through getCheck_remark and setCheck_remark, accessor names that
     * differ from the field name.
     */
    private String checkRemark;
    /**
     * An int rather than a boolean, so any value can be stored; this class gives no meaning to
     * particular values.
     */
    private int isCheck;

    public String getStore_logo() {
        return storeLogo;
    }

    public void setStore_logo(String store_logo) {
        this.storeLogo = store_logo;
    }

    public int getStore_id() {
        return storeId;
    }

    public void setStore_id(int store_id) {
        this.storeId = store_id;
    }

    public int getBrand_id() {
        return brandId;
    }

    public void setBrand_id(int brand_id) {
        this.brandId = brand_id;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getCountyId() {
        return countyId;
    }

    public void setCountyId(int countyId) {
        this.countyId = countyId;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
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

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getStore_name() {
        return storeName;
    }

    public void setStore_name(String store_name) {
        this.storeName = store_name;
    }

    public String getCheck_remark() {
        return checkRemark;
    }

    public void setCheck_remark(String check_remark) {
        this.checkRemark = check_remark;
    }

    public int getIs_check() {
        return isCheck;
    }

    public void setIs_check(int is_check) {
        this.isCheck = is_check;
    }
}
