/*
 * Fetches one page of customers, optionally filtered by a search key, and hands the raw JSON to
 * CustomerListView.
 */
package com.garvevel.activity.mine.customer.presenter;

import com.garvevel.activity.mine.customer.model.CustomerListApi;
import com.garvevel.activity.mine.customer.view.CustomerListView;
import com.garvevel.apilistener.LoadCallback;

public class CustomerListPresenter {

    CustomerListView view;
    CustomerListApi model;

    public CustomerListPresenter(CustomerListView view){
        this.view = view;
        model = new CustomerListApi();
    }

    /**
     * 获取客户列表
     */
    public void getCustomerList(int page,String searchKey){
        // stopRefresh runs on both success and failure; on success the list is set before refresh
        // stops. An empty result calls neither method.
        model.getCustomerList(page,searchKey, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.setCustomerList(json);
                view.stopRefresh();
            }

            @Override
            public void loadFailed(String errorMsg) {
                view.stopRefresh();
                view.showErrorMsg(errorMsg);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
