/*
 * Holds one delivery address as a serializable data holder: recipient name and phone, street
 * detail, area text, region code, postcode, coordinates, the owning user and two status flags.
 * Every accessor just reads or writes its field, with no validation, defaults or derived values.
 */
package com.garvevel.mksupplier.bean;

import java.io.Serializable;

public class AddressBean implements Serializable{

    private String AddTime;//添加时间
    private String Address;//详细地址
    private String Area;//地址区域//逗号分隔的字符串
    private String RegionCode;//地址区编码
    /**
     * Ids are kept as strings here, while the order and cart beans use int ids for users and
     * merchants.
     */
    private String AddressId;//地址id
    private String UserId;//申请用户id
    private String TakeName;//提货人
    private String Phone;//联系电话
    private String Zip;//邮编
    /**
     * A primitive double starts at 0.0, so an address whose coordinates were never set reads as
     * 0.0, 0.0 rather than as missing.
     */
    private double Lng;//经度
    private double Lat;//纬度
    private boolean IsMain;//是否主要地址;true主要地址
    private boolean IsDel;//是否删除:false正常;true已删除

    public String getAddressId() {
        return AddressId;
    }

    public void setAddressId(String addressId) {
        AddressId = addressId;
    }

    public String getTakeName() {
        return TakeName;
    }

    public void setTakeName(String takeName) {
        TakeName = takeName;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    /**
     * The field IsMain yields the getter name isIsMain, so bean introspection reports the property
     * as isMain.
     */
    public boolean isIsMain() {
        return IsMain;
    }

    public void setIsMain(boolean isMain) {
        IsMain = isMain;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getZip() {
        return Zip;
    }

    public void setZip(String zip) {
        Zip = zip;
    }

    public boolean isIsDel() {
        return IsDel;
    }

    public void setIsDel(boolean isDel) {
        IsDel = isDel;
    }

    public String getRegionCode() {
        return RegionCode;
    }

    public void setRegionCode(String regionCode) {
        RegionCode = regionCode;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

}
