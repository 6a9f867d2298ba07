/*
 * Holds one member's profile and totals as plain fields with getter/setter pairs and no logic; the
 * field names, underscores included, are the JSON keys a default Gson mapping matches, so renaming
 * a field leaves it unset without any error.
 */
package com.garvevel.activity.mine.bean;

/**
 * 会员基本信息
 * First element of the list of Customer/GetCustomerDetail, parsed with Gson. The amounts are
 * kept as strings and may be empty.
 */
public class CusBaseBean {

    /**
     * Sent on as a string extra to CustomerNameEditActivity.
     */
    private String user_id;
    /**
     * A display name may be both nickname and remark, so views need to handle either being null.
     */
    private String nickname;
    /**
     * Shown instead of the nickname when it is not empty.
     */
    private String remark;
    private String head_img;
    private String mobile;
    /**
     * Primitive ints stay 0 when the key is missing, so level 0 and order count 0 can also mean
     * the value was not sent.
     */
    private int user_level;
    /**
     * Kept as text: parsing needs a null/empty check first, since Double.parseDouble("") throws
     * NumberFormatException.
     */
    private String balance;
    private String credits;
    private String total_amount;
    private int order_count;
    /**
     * Kept as received; no date parsing happens in this class.
     */
    private String last_time;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public int getOrder_count() {
        return order_count;
    }

    public void setOrder_count(int order_count) {
        this.order_count = order_count;
    }

    public String getLast_time() {
        return last_time;
    }

    public void setLast_time(String last_time) {
        this.last_time = last_time;
    }
}
