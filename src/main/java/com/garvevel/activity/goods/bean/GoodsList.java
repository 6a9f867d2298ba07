/*
 * Groups goods under one class: a class id and name, a stored goods count, and a list of Goods
 * entries. It also holds two more counters, selectCount and allGoodsCount. All values are plain
 * fields set through setters, and the class is Serializable.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品列表
 */
public class GoodsList implements Serializable {

    /**
     * Kept apart from GoodsCount and from the list; nothing here updates it when the Goods list
     * changes.
     */
    private int selectCount;

    public int getSelectCount() {
        return selectCount;
    }

    public void setSelectCount(int selectCount) {
        this.selectCount = selectCount;
    }

    public int getAllGoodsCount() {
        return allGoodsCount;
    }

    public void setAllGoodsCount(int allGoodsCount) {
        this.allGoodsCount = allGoodsCount;
    }

    private int allGoodsCount;

    private String ClassId;
    private String ClassName;
    /**
     * Stored as given, not derived from Goods.size(), so it can disagree with the list, for
     * example a count of 5 beside a list of 3.
     */
    private int GoodsCount;
    /**
     * The field shares its name with its element type; Java keeps type and variable names apart,
     * so Goods = goods in the setter assigns this field.
     */
    private List<Goods> Goods;

    public String getClassId() {
        return ClassId;
    }

    public void setClassId(String classId) {
        ClassId = classId;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public int getGoodsCount() {
        return GoodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        GoodsCount = goodsCount;
    }

    public List<Goods> getGoods() {
        return Goods;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes to that list show up
     * here.
     */
    public void setGoods(List<Goods> goods) {
        Goods = goods;
    }
}
