/*
 * Models a response for a single inventory record: a success flag, a type string and one DataBean.
 * The nested DataBean has the same inventory fields as an InventoryBean row, without the change
 * amount or delete flag. All values are Serializable plain fields set through setters.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;

public class InventoryDetailsBean implements Serializable{

    private boolean success;
    /**
     * Kept as free text; this class gives no fixed set of values for it.
     */
    private String type;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Only the default constructor exists, so a row is built field by field through setters.
     */
    public static class DataBean implements Serializable{

        private int inventory_id;
        private int batch_id;
        private String creation_time;
        private String expiry_time;
        /**
         * A long, so the counts here use 64-bit range like InventoryBean rows.
         */
        private long inventory_keep; // 库存数量
        private long gs1_num;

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
