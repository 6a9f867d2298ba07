/*
 * Pairs a goods count with an inventory id in one Serializable object, built either from both
 * values or empty and filled through setters.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;

public class InventComitBean implements Serializable {

    /**
     * goodsCount arrives as an int and widens to the long field, so any int value fits without
     * loss.
     */
    public InventComitBean(int goodsCount, int inventory_id) {
        this.goods_count = goodsCount;
        this.inventory_id = inventory_id;

    }

    public InventComitBean() {
    }

    public long getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(long goods_count) {
        this.goods_count = goods_count;
    }

    public int getInventory_id() {
        return inventory_id;
    }

    public void setInventory_id(int inventory_id) {
        this.inventory_id = inventory_id;
    }

    /**
     * Held as a long although the two-argument constructor accepts only an int.
     */
    private long goods_count;
    private int inventory_id;
}
