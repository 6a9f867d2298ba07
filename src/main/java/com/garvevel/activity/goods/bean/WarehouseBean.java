/*
 * Holds the warehouse reply as a success flag plus a list of id/name rows, with no logic of its
 * own.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 仓库列表 (wms/warehouse), parsed with Gson. The screens take data.get(0) as the default
 * warehouse.
 */
public class WarehouseBean implements Serializable {

    private boolean success;
    /**
     * An empty list makes data.get(0) throw IndexOutOfBoundsException, and a missing key leaves it
     * null, so both must be checked first.
     */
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
     * Serializable for the same reason as the outer class, since the list is written with it.
     */
    public static class DataBean implements Serializable {

        private int warehouse_id;
        private String warehouse_name;

        public int getWarehouse_id() {
            return warehouse_id;
        }

        public void setWarehouse_id(int warehouse_id) {
            this.warehouse_id = warehouse_id;
        }

        public String getWarehouse_name() {
            return warehouse_name;
        }

        public void setWarehouse_name(String warehouse_name) {
            this.warehouse_name = warehouse_name;
        }
    }
}
