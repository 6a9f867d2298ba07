/*
 * Response bean for the stock movement log. The outer object carries the success flag and a list
 * of DataBean rows. Each row is one inventory change: its type, quantity, stock before and after,
 * bill number and times. Both classes are Serializable, so a row or the whole response can be put
 * in an Intent extra.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 库存流水列表 (v1/wms/inventory.api/getinventoryloglist), parsed with Gson. data is null until
 * set.
 */
public class GoodStockBean implements Serializable {

    /**
     * The server's flag. When it is false, data can still be null, so callers check both before
     * reading rows.
     */
    private boolean success;
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One stock movement. inventory_type is the movement kind (1 采购单入库, 2 采购单作废,
     * 3 调拨入库, 4 调拨作废, 5 盘点入库, 6 盘点入库作废, 7 调拨出库单, 8 调拨出库单作废,
     * 11 商品订单, 12 商品订单取消, 13 采购退货, 14 采购退货作废).
     */
    public static class DataBean implements Serializable {

        /**
         * The listed codes pair up, each odd code followed by the code that voids it: 1 and 2, 3
         * and 4, 5 and 6, 7 and 8, 11 and 12, 13 and 14.
         */
        private int inventory_type;
        /**
         * Quantities are long, so values beyond the int range are read without overflow.
         */
        private long goods_count; // 发生数量
        private long from_keep;   // 变动前库存
        private long to_keep;     // 变动后库存
        private String bill_number;
        /**
         * Kept as the server's text. No date parsing happens in this bean.
         */
        private String add_time;
        /**
         * "yyyy-MM-dd HH:mm:ss"; "9999-12-31 00:00:00" means no expiry.
         */
        private String expiry_time;

        public int getInventory_type() {
            return inventory_type;
        }

        public void setInventory_type(int inventory_type) {
            this.inventory_type = inventory_type;
        }

        public long getGoods_count() {
            return goods_count;
        }

        public void setGoods_count(long goods_count) {
            this.goods_count = goods_count;
        }

        public long getFrom_keep() {
            return from_keep;
        }

        public void setFrom_keep(long from_keep) {
            this.from_keep = from_keep;
        }

        public long getTo_keep() {
            return to_keep;
        }

        public void setTo_keep(long to_keep) {
            this.to_keep = to_keep;
        }

        public String getBill_number() {
            return bill_number;
        }

        public void setBill_number(String bill_number) {
            this.bill_number = bill_number;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getExpiry_time() {
            return expiry_time;
        }

        public void setExpiry_time(String expiry_time) {
            this.expiry_time = expiry_time;
        }
    }
}
