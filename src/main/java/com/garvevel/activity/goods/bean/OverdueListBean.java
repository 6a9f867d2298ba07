/*
 * Bean for the near-expiry list. The outer object holds the success flag, the total row count and
 * the returned DataBean rows. Each row is one goods batch with its expiry time and remaining
 * stock. Both classes are Serializable, so rows can be passed in an Intent extra.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 临期商品列表 (v1/wms/goods.api/expirygoods), parsed with Gson. count is the total number of
 * rows, not data.size().
 */
public class OverdueListBean implements Serializable {

    private boolean success;
    /**
     * Differs from data.size() when only part of the rows is returned. For example, count 45 can
     * arrive with 20 rows in data.
     */
    private int count;
    /**
     * Null until set, for example when the response has no data array.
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
     * One batch that is near or past its expiry.
     */
    public static class DataBean implements Serializable {

        /**
         * goods_id names the goods and batch_id the batch. Both are plain ints copied from the
         * response.
         */
        private int goods_id;
        private String goods_name;
        /**
         * Expiry as the server's text; it is not parsed here.
         */
        private String expiry_time;
        private int batch_id;
        /**
         * long, so large stock values are read without overflow.
         */
        private long inventory_keep; // 库存数量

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

        public String getExpiry_time() {
            return expiry_time;
        }

        public void setExpiry_time(String expiry_time) {
            this.expiry_time = expiry_time;
        }

        public int getBatch_id() {
            return batch_id;
        }

        public void setBatch_id(int batch_id) {
            this.batch_id = batch_id;
        }

        public long getInventory_keep() {
            return inventory_keep;
        }

        public void setInventory_keep(long inventory_keep) {
            this.inventory_keep = inventory_keep;
        }
    }
}
