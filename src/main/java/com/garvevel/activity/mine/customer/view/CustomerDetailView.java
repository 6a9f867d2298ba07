/*
 * Screen callbacks receiving a customer's base data and list data as strings.
 */
package com.garvevel.activity.mine.customer.view;

import com.garvevel.apilistener.LoadingView;

public interface CustomerDetailView extends LoadingView{

    void setBaseData(String data);

    void setListData(String data);

}
