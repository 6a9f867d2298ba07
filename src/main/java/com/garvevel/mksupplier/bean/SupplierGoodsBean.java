/*
 * Plain data holder for one supplier goods entry. It carries product and mapping ids, stock and
 * price values, rebate figures, merchant details and scope codes, plus two lower-case fields,
 * isFirst and amount. There is no logic: every field is private with a matching getter and setter.
 * Serializable lets instances go through Java serialization, which also needs the List stored in
 * ScopeCodeList to be serializable at runtime.
 */
package com.garvevel.mksupplier.bean;

import java.io.Serializable;
import java.util.List;

public class SupplierGoodsBean implements Serializable {
    private int MapId;
    private int ProductId;
    private String JsonInfo;
    /**
     * Stock figures are strings, so any comparison or arithmetic must parse them first and handle
     * null or non-numeric text.
     */
    private String RemainInventory;
    private String TotalInventory;
    /**
     * Prices are strings as well; the text is kept exactly as set and this class does no rounding
     * or conversion.
     */
    private String Price;
    private String MarketPrice;
    /**
     * Booleans start as false on a new instance until their setters are called.
     */
    private boolean IsDefault;
    private String Img;
    private String RebateBrokerage;
    /**
     * RebateBonus and RebatePoint are ints while RebateBrokerage is a string, so these rebate
     * values cannot be combined without parsing RebateBrokerage first.
     */
    private int RebateBonus;
    private String AddTime;
    private boolean IsDel;
    private int RebatePoint;
    private int RadioNum;
    private String PropertyBarcode;
    private String ScopeCode;
    private int BuyType;
    private int ProductType;
    private int MchId;
    private String MchComName;
    /**
     * Null until set. The getter returns the stored list itself, so changes made through it affect
     * this bean.
     */
    private List<Integer> ScopeCodeList;
    /**
     * isFirst and amount break the capitalized naming of the other fields; any mapping that
     * matches by field name will look for these exact lower-case names.
     */
    private boolean isFirst;
    /**
     * Starts at 0 until setAmount is called.
     */
    private int amount;

    public int getMapId() {
        return MapId;
    }

    public void setMapId(int mapId) {
        MapId = mapId;
    }

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    public String getJsonInfo() {
        return JsonInfo;
    }

    public void setJsonInfo(String jsonInfo) {
        JsonInfo = jsonInfo;
    }

    public String getRemainInventory() {
        return RemainInventory;
    }

    public void setRemainInventory(String remainInventory) {
        RemainInventory = remainInventory;
    }

    public String getTotalInventory() {
        return TotalInventory;
    }

    public void setTotalInventory(String totalInventory) {
        TotalInventory = totalInventory;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getMarketPrice() {
        return MarketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        MarketPrice = marketPrice;
    }

    /**
     * Under JavaBeans naming this getter exposes a property called isDefault, not IsDefault.
     */
    public boolean isIsDefault() {
        return IsDefault;
    }

    public void setIsDefault(boolean isDefault) {
        IsDefault = isDefault;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getRebateBrokerage() {
        return RebateBrokerage;
    }

    public void setRebateBrokerage(String rebateBrokerage) {
        RebateBrokerage = rebateBrokerage;
    }

    public int getRebateBonus() {
        return RebateBonus;
    }

    public void setRebateBonus(int rebateBonus) {
        RebateBonus = rebateBonus;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String addTime) {
        AddTime = addTime;
    }

    /**
     * Likewise exposes the property isDel.
     */
    public boolean isIsDel() {
        return IsDel;
    }

    public void setIsDel(boolean isDel) {
        IsDel = isDel;
    }

    public int getRebatePoint() {
        return RebatePoint;
    }

    public void setRebatePoint(int rebatePoint) {
        RebatePoint = rebatePoint;
    }

    public int getRadioNum() {
        return RadioNum;
    }

    public void setRadioNum(int radioNum) {
        RadioNum = radioNum;
    }

    public String getPropertyBarcode() {
        return PropertyBarcode;
    }

    public void setPropertyBarcode(String propertyBarcode) {
        PropertyBarcode = propertyBarcode;
    }

    public String getScopeCode() {
        return ScopeCode;
    }

    public void setScopeCode(String scopeCode) {
        ScopeCode = scopeCode;
    }

    public int getBuyType() {
        return BuyType;
    }

    public void setBuyType(int buyType) {
        BuyType = buyType;
    }

    public int getProductType() {
        return ProductType;
    }

    public void setProductType(int productType) {
        ProductType = productType;
    }

    public int getMchId() {
        return MchId;
    }

    public void setMchId(int mchId) {
        MchId = mchId;
    }

    public String getMchComName() {
        return MchComName;
    }

    public void setMchComName(String mchComName) {
        MchComName = mchComName;
    }

    public List<Integer> getScopeCodeList() {
        return ScopeCodeList;
    }

    public void setScopeCodeList(List<Integer> scopeCodeList) {
        ScopeCodeList = scopeCodeList;
    }

    /**
     * isFirst() and setFirst() give a JavaBeans property named first, not isFirst.
     */
    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
