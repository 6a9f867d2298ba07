/*
 * Serializable holder for one goods line of an order: picture, name, unit price, quantity, chosen
 * property, identifiers and a money figure, each with a plain getter and setter. GoodsAdapter
 * reads the picture, name, price and count to fill a row.
 */
package com.garvevel.activity.order.bean;

import java.io.Serializable;

public class GoodsBean implements Serializable{

    private int OrderId; //所属订单编号
    private String GoodsImg;    //商品图片
    private String GoodsName;   //商品名字
    private double GoodsPrice;  //商品价格
    private int GoodsCount; //商品数量
    /**
     * Kept as one free-form string, which the class does not parse.
     */
    private String SelectedProperty;
    /**
     * Two identifiers sit side by side, an int here and a string below, each with its own
     * accessors, and neither is derived from the other.
     */
    private int GoodId; //商品编号
    private String GoodsNum;    //商品编号
    private int PostTemp;   //邮费模板编号

    /**
     * Stored as given, and nothing in this class computes it from GoodsPrice and GoodsCount, so
     * the figures can differ.
     */
    private double Money;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getGoodsImg() {
        return GoodsImg;
    }

    public void setGoodsImg(String goodsImg) {
        GoodsImg = goodsImg;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String goodsName) {
        GoodsName = goodsName;
    }

    public double getGoodsPrice() {
        return GoodsPrice;
    }

    public void setGoodsPrice(double goodsPrice) {
        GoodsPrice = goodsPrice;
    }

    public int getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        GoodsCount = goodsCount;
    }

    public String getSelectedProperty() {
        return SelectedProperty;
    }

    public void setSelectedProperty(String selectedProperty) {
        SelectedProperty = selectedProperty;
    }

    public int getGoodId() {
        return GoodId;
    }

    public void setGoodId(int goodId) {
        GoodId = goodId;
    }

    public String getGoodsNum() {
        return GoodsNum;
    }

    public void setGoodsNum(String goodsNum) {
        GoodsNum = goodsNum;
    }

    public int getPostTemp() {
        return PostTemp;
    }

    public void setPostTemp(int postTemp) {
        PostTemp = postTemp;
    }

    public double getMoney() {
        return Money;
    }

    public void setMoney(double money) {
        Money = money;
    }
}
