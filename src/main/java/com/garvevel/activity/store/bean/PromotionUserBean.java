package com.garvevel.activity.store.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 参与会员等级列表 (v2/member.api/getlevellist), parsed with Gson. Each entry is a Key (level)
 * and Value (level name) pair; the list is handed on to the promotion screens as "userList".
 */
public class PromotionUserBean implements Serializable {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private int Key;
        private String Value;

        public int getKey() {
            return Key;
        }

        public void setKey(int Key) {
            this.Key = Key;
        }

        public String getValue() {
            return Value;
        }

        public void setValue(String Value) {
            this.Value = Value;
        }
    }
}
