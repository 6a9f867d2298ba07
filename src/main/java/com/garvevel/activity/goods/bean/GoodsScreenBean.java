package com.garvevel.activity.goods.bean;

import java.io.Serializable;

/**
 * 商品筛选条件, passed between GoodsScreenActivity and the goods list as the "GoodsScreen" extra.
 * Each value is "1", "0" or empty (no filter).
 */
public class GoodsScreenBean implements Serializable {

    private String state;   // 上下架
    private String stock;   // 库存
    private String examine; // 审核

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }
}
