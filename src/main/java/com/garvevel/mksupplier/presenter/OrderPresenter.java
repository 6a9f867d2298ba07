/*
 * Backs the order details screen with OrderDetailsApi: it loads one order's details, submits or
 * repays an order, confirms receipt and checks payment signatures for two pay methods. Every
 * method shows the view's loading state before its single api call and hides it in each
 * LoadCallback branch, so no method needs another to run first. Success replies go to the view as
 * raw strings and failures as the api's message. Empty replies only hide loading.
 */
package com.garvevel.mksupplier.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.api.OrderDetailsApi;
import com.garvevel.mksupplier.view.OrderDetailsView;

public class OrderPresenter {

    OrderDetailsView view;
    /**
     * Created once in the constructor and used for every request. The presenter keeps no other
     * state between calls.
     */
    OrderDetailsApi model;

    public OrderPresenter(OrderDetailsView view) {
        this.view = view;
        model = new OrderDetailsApi();
    }

    /**
     * 请求订单详情数据
     */
    public void getOrderDetails(String orderId) {
        view.showLoading();
        model.getOrderDetails(orderId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.setOrderDetailsData(result);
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
     * 请求处理订单
     */
    public void handleOrder(String addressId, String propertyJson, String shopIds) {
        view.showLoading();
        // propertyJson and shopIds are passed through unchanged. The reply goes to
        // handlerOrderSuccess unparsed.
        model.handlerOrder(addressId, propertyJson, shopIds, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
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


    /**
     * 重新付款
     */
    public void orderHandlerAgain(String orderId) {
        // Shares handlerOrderSuccess with handleOrder, so a repayment reply reaches the view
        // through the same callback as a new order reply. Here that callback runs before
        // hideLoading.
        view.showLoading();
        model.orderPayAgain(orderId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.handlerOrderSuccess(result);
                view.hideLoading();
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
     * 确认收货
     */
    public void confirmReceiver(String orderId){
        // Success calls takeSuccess with no data, unlike OrderListPresenter, which calls
        // confirmRecievedGoods and shows a notice.
        view.showLoading();
        model.confirmReceiver(orderId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.takeSuccess();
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

    public void checkAlipaySign(String orderNo) {
        view.showLoading();
        // The raw reply goes to checkAlipayWign. On an empty reply the view gets no call except
        // hideLoading.
        model.checkAliPyaSign(orderNo, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.checkAlipayWign(result);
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


    public void checkWxPaySign(String orderNo) {
        view.showLoading();
        // Works like checkAlipaySign, but calls checkWxPaySign on the api and checkWxSign on the
        // view.
        model.checkWxPaySign(orderNo, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.checkWxSign(result);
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

}
