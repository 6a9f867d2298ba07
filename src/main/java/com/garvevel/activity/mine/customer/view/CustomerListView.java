/*
 * Screen callbacks receiving the customer list text and ending a refresh.
 */
package com.garvevel.activity.mine.customer.view;

import com.garvevel.apilistener.LoadingView;

public interface CustomerListView extends LoadingView{

    void setCustomerList(String result);

    void stopRefresh();

}
