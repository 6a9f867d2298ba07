/*
 * Holds a device status record response: a success flag and entries, each with an add-time string
 * and an online flag. Gson fills it by field name.
 */
package com.garvevel.activity.mine.store.bean;

import java.util.List;

/**
 * 设备状态记录
 * Response of v1/device.api/getstatuslist, parsed with Gson.
 */
public class OpenDoorBean {

    private boolean success;
    /**
     * Null when the response has no data key; Gson leaves absent fields at their defaults, so
     * success is then false.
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

    public static class DataBean {

        private String add_time;
        private boolean online;

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }
    }
}
