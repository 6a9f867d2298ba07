package com.garvevel.activity.mine.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 门店设置
 * Response of Store/GetStoreSettings, parsed with Gson; only the first data entry is read. It is
 * passed to StoreSettingActivity as an extra, so it is Serializable.
 */
public class StoreSeeting implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * "HH:mm"
         */
        private String open_time;
        /**
         * "HH:mm"
         */
        private String close_time;
        private String phone;

        public String getOpen_time() {
            return open_time;
        }

        public void setOpen_time(String open_time) {
            this.open_time = open_time;
        }

        public String getClose_time() {
            return close_time;
        }

        public void setClose_time(String close_time) {
            this.close_time = close_time;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }
}
