/*
 * Callbacks receiving raw result strings for a list, data and an update.
 */
package com.garvevel.activity.mine.customer.view;

public interface CustomerView2 {
    void getListSuccess(String result);
    void getDataSuccess(String result);
    void updateSuccess(String result);

}
