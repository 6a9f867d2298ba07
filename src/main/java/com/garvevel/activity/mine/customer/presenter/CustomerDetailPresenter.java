/*
 * Loads a customer's detail and then that customer's orders for CustomerDetailView, managing one
 * loading indicator across the two requests. getDetils shows the indicator and leaves it up on
 * success, so hiding it falls to the order request; each other branch hides it directly. Errors
 * are passed to showErrorMsg; empty results only hide the indicator.
 */
package com.garvevel.activity.mine.customer.presenter;

import com.garvevel.activity.mine.customer.model.CustomerApi;
import com.garvevel.activity.mine.customer.view.CustomerDetailView;
import com.garvevel.apilistener.LoadCallback;

/**
 * 用户详情
 */

public class CustomerDetailPresenter {

    /**
     * Package-private and set once in the constructor; the model is created here, not passed in.
     */
    CustomerDetailView view;
    CustomerApi model;

    public CustomerDetailPresenter(CustomerDetailView view){
        this.view = view;
        model = new CustomerApi();
    }

    /**
     * 获取用户详情，成功后接着获取订单情况
     * @param id 用户id
     */
    public void getDetils(final int id){
        view.showLoading();
        model.getCusDetails(id, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.setBaseData(json);
                // Orders are fetched only after the details succeed, always with index 0. A
                // failed or empty detail load skips the order request.
                getCusOrderList(id,0);
            }

            @Override
            public void loadFailed(String errorMsg) {
                view.hideLoading();
                view.showErrorMsg(errorMsg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * 获取用户订单情况
     */
    public void getCusOrderList(int id,int index){
        // Called directly, this method does not show the indicator itself, yet each branch hides
        // it, so it ends any indicator already shown.
        model.getCusOrderList(id, index, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.hideLoading();
                view.setListData(json);
            }

            @Override
            public void loadFailed(String errorMsg) {
                view.hideLoading();
                view.showErrorMsg(errorMsg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
