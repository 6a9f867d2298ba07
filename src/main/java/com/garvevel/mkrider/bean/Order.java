/*
 * Carries one delivery task from the rider endpoints: identifiers, store and times as plain text,
 * the delivery fee and order total, receiver details as a raw JSON string, and the task status.
 * NewTaskFragment fills a list of these with fastjson, reads order_id to open the detail page and
 * to pick the order to take or finish, and passes map_id along when marking delivery. Fields
 * absent from the JSON keep their defaults, so a missing status reads as 0, the same as in
 * delivery.
 */
package com.garvevel.mkrider.bean;

/**
 * 配送任务
 * A rider task of EmployeeFace/GetIndexData and GetOrderDetails, parsed with fastjson, so the
 * setters are needed. status: 200 待取货，0 配送中，1 已送达.
 */
public class Order {

    /**
     * Read as an int; NewTaskFragment turns it into the "OrderId" string extra for the detail
     * page.
     */
    private int order_id;
    private String order_num;
    private String store_name;
    /**
     * 门店电话
     */
    private String phone;
    /**
     * Times are kept as server text, not Date, so formatting happens only at display time.
     */
    private String add_time;
    private String take_time;
    private String finish_time;
    /**
     * 配送费
     */
    private double postage;
    private double total_amount;
    /**
     * A JSON string with name, tel and address, not an object.
     */
    private String receiver_info;
    private int status;
    /**
     * Sent together with order_id when a task in delivery is confirmed as delivered.
     */
    private int map_id;
    private String TodayOrderNum;

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getTake_time() {
        return take_time;
    }

    public void setTake_time(String take_time) {
        this.take_time = take_time;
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

    public double getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(double total_amount) {
        this.total_amount = total_amount;
    }

    public String getReceiver_info() {
        return receiver_info;
    }

    public void setReceiver_info(String receiver_info) {
        this.receiver_info = receiver_info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMap_id() {
        return map_id;
    }

    public void setMap_id(int map_id) {
        this.map_id = map_id;
    }

    public String getTodayOrderNum() {
        return TodayOrderNum;
    }

    public void setTodayOrderNum(String TodayOrderNum) {
        this.TodayOrderNum = TodayOrderNum;
    }
}
