/*
 * Holds one coupon: id, kind, face value, spend threshold, points cost and validity window, each
 * exposed through a getter and setter pair. Being Serializable, it can be put into an Intent or
 * Bundle as a whole. No values are checked or converted here.
 */
package com.garvevel.activity.store.bean;

import java.io.Serializable;

/**
 * 红包/优惠券, one element of the list of goods/GetCouponList, parsed with Gson. Money values stay
 * strings.
 */
public class CouponBean implements Serializable {

    private String hongbao_id;
    /**
     * 优惠券类型; 3 is the first-order coupon, any other value applies to all goods.
     */
    private int type;
    /**
     * Like the other money and points fields, this keeps the JSON text as it is, so any comparison
     * or arithmetic needs parsing first.
     */
    private String hongbao_value; // 面额
    private String limit_value;   // 满多少可用
    private String need_credits;  // 兑换积分
    /**
     * Start and end of validity as strings; nothing here parses them or checks that start comes
     * before end.
     */
    private String start_time;
    private String end_time;

    public String getHongbao_id() {
        return hongbao_id;
    }

    public void setHongbao_id(String hongbao_id) {
        this.hongbao_id = hongbao_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHongbao_value() {
        return hongbao_value;
    }

    public void setHongbao_value(String hongbao_value) {
        this.hongbao_value = hongbao_value;
    }

    public String getLimit_value() {
        return limit_value;
    }

    public void setLimit_value(String limit_value) {
        this.limit_value = limit_value;
    }

    public String getNeed_credits() {
        return need_credits;
    }

    public void setNeed_credits(String need_credits) {
        this.need_credits = need_credits;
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
}
