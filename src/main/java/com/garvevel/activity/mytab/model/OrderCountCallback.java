/*
 * Receives the unconfirmed order count; failures are also reported as 0.
 */
package com.garvevel.activity.mytab.model;

public interface OrderCountCallback {
    void getNoConfirmOrderNum(int orderNum);
}
