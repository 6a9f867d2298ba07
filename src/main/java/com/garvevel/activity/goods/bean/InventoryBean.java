/*
 * Models an inventory response: a success flag, a stored count and a list of DataBean rows. Each
 * row carries inventory and batch ids, creation and expiry times as strings, and stock and GS1
 * numbers as longs. A row also has a change amount and delete flag, which its two-argument
 * constructor sets. Everything is a plain field with accessors and is Serializable.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;
import java.util.List;

public class InventoryBean implements Serializable{

    private boolean success;
    /**
     * Kept independently of data; nothing here sets it from data.size().
     */
    private int count;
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
     * One inventory row; static, so it can be created without an outer InventoryBean.
     */
    public static class DataBean implements Serializable {

        private int inventory_id;
        private int batch_id;

        /**
         * changenum and isdelete are the only fields the two-argument constructor sets; ids,
         * times, inventory_keep and gs1_num stay 0 or null.
         */
        private long changenum;
        private boolean isdelete;
        private String creation_time;
        private String expiry_time;
        private long inventory_keep; // 库存数量
        /**
         * A long here, while GoodsInfo and InventorySavaBean keep gs1_num as a string, so moving
         * the value between them needs a conversion.
         */
        private long gs1_num;

        /**
         * Builds a row with only the delete flag and change amount, for example DataBean(true, 3)
         * gives isIsdelete() true, getChangenum() 3 and getInventory_id() 0.
         */
        public DataBean(boolean isdelete, long changenum) {
            this.isdelete = isdelete;
            this.changenum = changenum;
        }

        public DataBean() {
        }

        /**
         * The field is already named isdelete, so the boolean bean getter becomes isIsdelete.
         */
        public boolean isIsdelete() {
            return isdelete;
        }

        public void setIsdelete(boolean isdelete) {
            this.isdelete = isdelete;
        }
        public long getChangenum() {
            return changenum;
        }

        public void setChangenum(long changenum) {
            this.changenum = changenum;
        }



        public int getInventory_id() {
            return inventory_id;
        }

        public void setInventory_id(int inventory_id) {
            this.inventory_id = inventory_id;
        }

        public int getBatch_id() {
            return batch_id;
        }

        public void setBatch_id(int batch_id) {
            this.batch_id = batch_id;
        }

        public String getCreation_time() {
            return creation_time;
        }

        public void setCreation_time(String creation_time) {
            this.creation_time = creation_time;
        }

        public String getExpiry_time() {
            return expiry_time;
        }

        public void setExpiry_time(String expiry_time) {
            this.expiry_time = expiry_time;
        }

        public long getInventory_keep() {
            return inventory_keep;
        }

        public void setInventory_keep(long inventory_keep) {
            this.inventory_keep = inventory_keep;
        }

        public long getGs1_num() {
            return gs1_num;
        }

        public void setGs1_num(long gs1_num) {
            this.gs1_num = gs1_num;
        }
    }
}
