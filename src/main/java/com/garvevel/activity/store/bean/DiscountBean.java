/*
 * Carries one discount record as plain fields with a getter and setter each and no logic, so every
 * value comes back exactly as it was set. The field names are the JSON keys Gson fills, so
 * renaming one leaves it null, and Serializable lets the whole record travel in an Intent or
 * Bundle.
 */
package com.garvevel.activity.store.bean;

import java.io.Serializable;

/**
 * 折扣活动, one element of the list of goods/GetDiscountList, parsed with Gson. discount_rate is
 * a fraction as a string, e.g. "0.85" for 8.5折.
 */
public class DiscountBean implements Serializable {

    private String discount_id;
    /**
     * Stored as text, so callers parse it themselves; a missing key leaves it null rather than
     * zero.
     */
    private String discount_rate;
    private String start_time;
    private String end_time;
    private String add_time;
    private String add_user;
    /**
     * 0 in force, 1 cancelled (then delete_time and operator say when and by whom).
     */
    private int is_delete;
    private String delete_time;
    private String operator;

    public String getDiscount_id() {
        return discount_id;
    }

    public void setDiscount_id(String discount_id) {
        this.discount_id = discount_id;
    }

    public String getDiscount_rate() {
        return discount_rate;
    }

    public void setDiscount_rate(String discount_rate) {
        this.discount_rate = discount_rate;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getAdd_user() {
        return add_user;
    }

    public void setAdd_user(String add_user) {
        this.add_user = add_user;
    }

    /**
     * Returns 0 both for a record in force and when the key was absent from the JSON, because an
     * int field defaults to 0.
     */
    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public String getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
