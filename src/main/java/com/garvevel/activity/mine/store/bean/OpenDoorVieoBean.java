/*
 * Holds a camera list response: a success flag and a list whose entries carry only device_info.
 * Gson maps it from JSON keys that match the field names.
 */
package com.garvevel.activity.mine.store.bean;

import java.util.List;

/**
 * 门店摄像头列表
 * Response of Device/GetDeviceList with type 1, parsed with Gson.
 */
public class OpenDoorVieoBean {

    private boolean success;
    /**
     * Null when the response has no list key; success likewise defaults to false.
     */
    private List<ListBean> list;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * EZ device serial
         */
        private String device_info;

        public String getDevice_info() {
            return device_info;
        }

        public void setDevice_info(String device_info) {
            this.device_info = device_info;
        }
    }
}
