/*
 * Holds one member row with id, nickname, remark, avatar URL, mobile number, level and last time,
 * set by Gson directly on the fields. The snake_case field names are the JSON keys, so they must
 * keep that spelling. A key missing from the JSON leaves 0 in user_id and user_level and null in
 * the text fields, and last_time stays the server's text.
 */
package com.garvevel.bean;

/**
 * 会员列表项
 * One element of the list of Customer/GetCustomerList, parsed with Gson.
 */
public class CustomerBean {

    private int user_id;
    private String nickname;
    private String remark;
    private String head_img;
    private String mobile;
    private int user_level;
    private String last_time;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getUser_level() {
        return user_level;
    }

    public void setUser_level(int user_level) {
        this.user_level = user_level;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
}
