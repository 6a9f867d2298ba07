/*
 * Serializable holder for one goods entry (id, name, image string, money amount and count), each
 * with a plain getter and setter. No serialVersionUID is declared, so the JVM derives one from the
 * class shape. Adding or renaming a field changes that id and breaks reading instances serialized
 * earlier.
 */
package com.garvevel.bean;

import java.io.Serializable;

public class GoodsRankBean implements Serializable{

    private int GoodsId;
    private String GoodsName;
    private String GoodsImg;
    private double GoodsMoney;
    private int GoodsCount;

    public int getGoodsId() {
        return GoodsId;
    }

    public void setGoodsId(int GoodsId) {
        this.GoodsId = GoodsId;
    }

    public String getGoodsName() {
        return GoodsName;
    }

    public void setGoodsName(String GoodsName) {
        this.GoodsName = GoodsName;
    }

    public String getGoodsImg() {
        return GoodsImg;
    }

    public void setGoodsImg(String GoodsImg) {
        this.GoodsImg = GoodsImg;
    }

    public double getGoodsMoney() {
        return GoodsMoney;
    }

    public void setGoodsMoney(double GoodsMoney) {
        this.GoodsMoney = GoodsMoney;
    }

    public int getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(int GoodsCount) {
        this.GoodsCount = GoodsCount;
    }
}
