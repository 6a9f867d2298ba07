/*
 * Holds one income line for a finished delivery: the order number, the finish time as server text
 * and the delivery fee earned. fastjson fills it through the setters, and absent keys leave null
 * and 0.0.
 */
package com.garvevel.mkrider.bean;

/**
 * 配送收入明细
 * One element of the data array of EmployeeFace/GetIncomeList, parsed with fastjson.
 */
public class DeliverOrder {

    private String order_num;
    private String finish_time;
    private double postage;

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
    }

    public double getPostage() {
        return postage;
    }

    public void setPostage(double postage) {
        this.postage = postage;
    }
}
