/*
 * Holds one promotion entry with the same id, type, time and operator fields as ManjianDetailBean,
 * plus manjian_info and TID. It is plain fields with accessors and no logic.
 */
package com.garvevel.activity.store.bean;

public class ManjianRecordBean {

    private String add_time;
    private int brand_id;
    private String end_time;
    private int is_delete;
    /**
     * Kept as one string, which this class neither splits nor parses.
     */
    private String manjian_info;
    private int manjian_type;
    /**
     * An int, matching the int mjId that PromotionListApi.SetManjianCanceled takes, so a record's
     * id can be passed to it directly.
     */
    private int mj_id;
    private String start_time;
    private String delete_time;
    /**
     * Unlike ManjianDetailBean, operator appears here only once, and only as a String.
     */
    private String operator;
    /**
     * The field name is upper-case, so a name-matching mapper needs the JSON key TID in exactly
     * that case.
     */
    private int TID;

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

    public int getTID() {
        return TID;
    }

    public void setTID(int TID) {
        this.TID = TID;
    }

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

    public String getManjian_info() {
        return manjian_info;
    }

    public void setManjian_info(String manjian_info) {
        this.manjian_info = manjian_info;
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

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }
}
