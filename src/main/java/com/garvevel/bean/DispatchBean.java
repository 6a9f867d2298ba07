/*
 * Plain holder for delivery settings: postage amounts, limits, a starting price, a success flag,
 * type strings and a list of start and end time pairs in DataBean. Every field has a matching
 * getter and setter, and no method checks or derives a value. Primitives therefore read 0 or
 * false, and strings and data read null, until set.
 */
package com.garvevel.bean;

import java.util.List;

public class DispatchBean {

    private String deliveryType;
    private double postage;
    /**
     * Unlike the other amounts this is an int, so any fractional value must be rounded before
     * setPostageOff.
     */
    private int postageOff;
    private double postageOffLimit;
    private double startingPrice;
    private boolean success;
    private String type;

    /**
     * getData hands back the stored list itself, not a copy, so changes a caller makes to it are
     * seen here.
     */
    private List<DataBean> data;

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }

    public int getPostageOff() {
        return postageOff;
    }

    public void setPostageOff(int postageOff) {
        this.postageOff = postageOff;
    }

    public double getPostageOffLimit() {
        return postageOffLimit;
    }

    public void setPostageOffLimit(double postageOffLimit) {
        this.postageOffLimit = postageOffLimit;
    }

    public double getStartingPrice() {
        return startingPrice;
    }

    public void setStartingPrice(double startingPrice) {
        this.startingPrice = startingPrice;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Holds one time window as two unparsed strings; nothing here checks their format or that the
     * start comes before the end.
     */
    public static class DataBean {
        private String delivery_endtime;
        private String delivery_starttime;

        public String getDelivery_endtime() {
            return delivery_endtime;
        }

        public void setDelivery_endtime(String delivery_endtime) {
            this.delivery_endtime = delivery_endtime;
        }

        public String getDelivery_starttime() {
            return delivery_starttime;
        }

        public void setDelivery_starttime(String delivery_starttime) {
            this.delivery_starttime = delivery_starttime;
        }
    }
}
