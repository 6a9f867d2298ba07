package com.garvevel.mkrider.bean;

/**
 * 配送订单详情
 * One element of the Order array of EmployeeFace/GetOrderDetailsV2, parsed with fastjson.
 */
public class OrderDetail {

    private String OrderRemark;

    public String getOrderRemark() {
        return OrderRemark;
    }

    public void setOrderRemark(String OrderRemark) {
        this.OrderRemark = OrderRemark;
    }
}
