/*
 * Serves the payment screen through AddressApi: it fetches the default address, submits the order
 * and checks payment signatures for two pay methods, passing each LoadCallback outcome to
 * PayAddressView. Each method shows loading before its api call and hides it in every branch.
 * Success replies reach the view as raw strings.
 */
package com.garvevel.mksupplier.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.api.AddressApi;
import com.garvevel.mksupplier.view.PayAddressView;

public class PaymentPresenter {
    PayAddressView view;
    AddressApi model;

    public PaymentPresenter(PayAddressView view) {
        this.view = view;
        this.model = new AddressApi();
    }

    /**
     * 支付界面请求默认地址
     */
    public void getDefaultAddress(){
        view.showLoading();
        model.getDefaultAddress(new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.setDefaultAddress(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }


    /**
     * 取消、付款订单
     */
    public void handleOrder(String addressId,String propertyJson,String shopIds){
        // addressId, propertyJson and shopIds are passed to the api unchanged.
        view.showLoading();
        model.handlerOrder(addressId, propertyJson, shopIds, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // handlerOrderSuccess receives the raw reply. An empty reply ends with nothing but
                // hideLoading.
                view.handlerOrderSuccess(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    public void checkAlipaySign(String orderNo){
        view.showLoading();
        model.checkAliPyaSign(orderNo, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // Success hands the raw reply to checkApipaySign. In the failure branch the
                // message is shown before loading is hidden, the reverse of the order used in
                // getDefaultAddress.
                view.checkApipaySign(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    public void checkWxPaySign(String orderNo){
        view.showLoading();
        model.checkWxPaySign(orderNo, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // Works like checkAlipaySign, with checkWxPaySign called on both the api and the
                // view.
                view.checkWxPaySign(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();

            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
