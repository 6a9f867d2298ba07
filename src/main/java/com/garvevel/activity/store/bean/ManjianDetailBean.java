/*
 * Holds one promotion record's header fields as plain Java fields whose names match the JSON keys
 * as written. Accessors only, with no logic.
 */
package com.garvevel.activity.store.bean;

import com.google.gson.annotations.SerializedName;

public class ManjianDetailBean {

    /**
     * All times are kept as the server's strings. Nothing here parses them or checks their format.
     */
    private String add_time;
    private int brand_id;
    private String delete_time;
    private String end_time;
    private int is_delete;
    /**
     * The same integer code that ManjianApi.setDate sends as manjian_type.
     */
    private int manjian_type;
    /**
     * The same value the API classes send as mj_id to fetch or cancel a record.
     */
    private int mj_id;
    private String operator;
    private String start_time;
    /**
     * Typed as Object, so a mapper such as Gson stores whatever JSON value arrives, whether a
     * string, number, map or list. Callers must check its type before using it.
     */
    private Object add_user;
    /**
     * The annotation binds this field to the JSON key operator, the same key that the String field
     * operator carries by its own name.
     */
    @SerializedName("operator")
    private Object operatorX;

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getDelete_time() {
        return delete_time;
    }

    public void setDelete_time(String delete_time) {
        this.delete_time = delete_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getIs_delete() {
        return is_delete;
    }

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }

    public int getManjian_type() {
        return manjian_type;
    }

    public void setManjian_type(int manjian_type) {
        this.manjian_type = manjian_type;
    }

    public int getMj_id() {
        return mj_id;
    }

    public void setMj_id(int mj_id) {
        this.mj_id = mj_id;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public Object getAdd_user() {
        return add_user;
    }

    public void setAdd_user(Object add_user) {
        this.add_user = add_user;
    }

    public Object getOperatorX() {
        return operatorX;
    }

    public void setOperatorX(Object operatorX) {
        this.operatorX = operatorX;
    }
}
