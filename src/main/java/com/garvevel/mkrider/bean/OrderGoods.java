/*
 * Holds one product of a rider order, its name, unit price and count, set by fastjson through the
 * setters. A key missing from the JSON leaves null, 0.0 or 0.
 */
package com.garvevel.mkrider.bean;

/**
 * 配送订单商品
 * One element of the Goods array of EmployeeFace/GetOrderDetailsV2, parsed with fastjson.
 */
public class OrderGoods {

    private String GoodsName;
    private double GoodsPrice;
    private int GoodsCount;

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public double getGoodsPrice() {
        return GoodsPrice;
    }

    public void setGoodsPrice(double GoodsPrice) {
        this.GoodsPrice = GoodsPrice;
    }

    public int getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(int GoodsCount) {
        this.GoodsCount = GoodsCount;
    }
}
