/*
 * Drives the order list screen through OrderListApi: it pages the orders by state, repays an
 * order, checks payment signatures for two pay methods and confirms receipt, and each LoadCallback
 * outcome goes to OrderListView2. The list fetch never touches the loading state and ends the
 * view's refresh instead. The four single-order actions show loading before the call and hide it
 * in every branch. Reply strings reach the view unparsed.
 */
package com.garvevel.mksupplier.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.api.OrderListApi;
import com.garvevel.mksupplier.view.OrderListView2;

public class OrderListPresenter {
    OrderListView2 view;
    OrderListApi model;

    public OrderListPresenter(OrderListView2 view) {
        this.view = view;
        model = new OrderListApi();
    }

    /**
     * index and state are forwarded as given. An empty reply only ends the refresh, so the view
     * receives no data, and rows already shown for an earlier page are left as they are.
     */
    public void getOrderList(final int index, final int state) {

        model.getOrdersList(index, state, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.setOrderListData(result);
                view.stopRefresh();
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.stopRefresh();
            }

            @Override
            public void loadEmpty() {
                view.stopRefresh();
            }
        });
    }

    /**
     * 重新付款
     */
    public void orderHandlerAgain(String orderId) {
        view.showLoading();
        model.orderPayAgain(orderId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                // Unlike the other actions here, the view gets the reply before the loading state
                // is hidden.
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
     * Success passes the raw reply to checkAlipayWign, failure shows the api's message, and an
     * empty reply only hides loading.
     */
    public void checkAlipaySign(String orderNo) {
        view.showLoading();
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

    public void confirmReceiver(String orderId){
        view.showLoading();
        model.confirmReceiver(orderId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // On success the view is told first and then a fixed notice is shown through
                // showErrorMsg. An empty reply only hides loading, so the view is not told that
                // the order changed.
                view.confirmRecievedGoods();
                view.showErrorMsg("操作成功");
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
