/*
 * Wraps the stock-warning reply as plain fields with getter/setter pairs and no logic: a success
 * flag, a row count and a list of goods rows, where both classes are Serializable so the whole
 * reply can travel through a Bundle or stream.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 库存预警列表 (v1/wms/inventory.api/warninggoodslist), parsed with Gson. count is the total
 * number of rows, not data.size().
 */
public class StockWarmBean implements Serializable {

    /**
     * Primitive fields keep their Java default when the JSON key is missing, so an absent flag
     * reads as false and an absent count as 0.
     */
    private boolean success;
    private int count;
    /**
     * Null when the key is absent and possibly empty, so callers must check both before indexing
     * or iterating.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One goods whose stock is above upper_limit or below lower_limit.
     */
    public static class DataBean implements Serializable {

        /**
         * An int here, while the purchase-in goods line keeps goods_id as a String, so passing ids
         * between the two needs a conversion.
         */
        private int goods_id;
        private String goods_name;
        private String goods_img;
        /**
         * A long against int limits: comparing inventory_keep with lower_limit or upper_limit
         * widens the limit to long, so values beyond int range still compare correctly.
         */
        private long inventory_keep; // 当前库存
        private int lower_limit;     // 库存下限
        private int upper_limit;     // 库存上限

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public long getInventory_keep() {
            return inventory_keep;
        }

        public void setInventory_keep(long inventory_keep) {
            this.inventory_keep = inventory_keep;
        }

        public int getLower_limit() {
            return lower_limit;
        }

        public void setLower_limit(int lower_limit) {
            this.lower_limit = lower_limit;
        }

        public int getUpper_limit() {
            return upper_limit;
        }

        public void setUpper_limit(int upper_limit) {
            this.upper_limit = upper_limit;
        }
    }
}
