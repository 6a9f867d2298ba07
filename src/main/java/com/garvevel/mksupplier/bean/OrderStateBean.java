/*
 * Holds a single order state as a plain int, read and replaced through its getter and setter.
 */
package com.garvevel.mksupplier.bean;

public class OrderStateBean {
    int orderState;

    public OrderStateBean(int orderState) {
        this.orderState = orderState;
    }

    public int getOrderState() {
        return orderState;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }
}
