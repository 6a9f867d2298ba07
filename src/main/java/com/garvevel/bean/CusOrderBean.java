/*
 * Holds one member order, its id, number, store, total, state text and creation time, filled by
 * Gson straight into the fields. Gson matches each JSON key to the field name exactly as written,
 * so renaming OrderId or any other field loses that value on parse. Keys absent from the JSON
 * leave 0 in the id and total and null in the strings.
 */
package com.garvevel.bean;

/**
 * 会员订单
 * One element of the list of Customer/GetCustomerOrderList, parsed with Gson. The keys are those
 * of the shop orders (PascalCase).
 */
public class CusOrderBean {

    private int OrderId;
    private String OrderNum;
    private String StoreName;
    private double TotalAmount;
    private String OrderStateName;
    private String AddTime;

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int OrderId) {
        this.OrderId = OrderId;
    }

    public String getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(String OrderNum) {
        this.OrderNum = OrderNum;
    }

    public String getStoreName() {
        return StoreName;
    }

    public void setStoreName(String StoreName) {
        this.StoreName = StoreName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public String getOrderStateName() {
        return OrderStateName;
    }

    public void setOrderStateName(String OrderStateName) {
        this.OrderStateName = OrderStateName;
    }

    public String getAddTime() {
        return AddTime;
    }

    public void setAddTime(String AddTime) {
        this.AddTime = AddTime;
    }
}
