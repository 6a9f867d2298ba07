package com.garvevel.activity.store.bean;

import java.io.Serializable;

/**
 * 到店记录 (api/market/store/getusershoppingtrack). MemberListParser reads the "list" array
 * itself and parses each element with fastjson into a ListBean, so ListBean needs its public
 * setters.
 */
public class MemberInStoreListBean implements Serializable {

    /**
     * One visit. Times are strings; a missing out_time or order_time stays null and the screens
     * test String.valueOf(...) against "null".
     */
    public static class ListBean implements Serializable {

        private String face_img;
        private String nickName;
        private String in_time;    // 进店时间
        private String out_time;   // 离店时间
        private String order_time; // 购买时间

        public String getFace_img() {
            return face_img;
        }

        public void setFace_img(String face_img) {
            this.face_img = face_img;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getIn_time() {
            return in_time;
        }

        public void setIn_time(String in_time) {
            this.in_time = in_time;
        }

        public String getOut_time() {
            return out_time;
        }

        public void setOut_time(String out_time) {
            this.out_time = out_time;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
        }
    }
}
