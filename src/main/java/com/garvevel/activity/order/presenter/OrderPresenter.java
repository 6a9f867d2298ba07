/*
 * Connects an OrderView to OrderApi: each public method shows the loading indicator, starts one
 * request and hides the indicator again in every success and failure callback. Successful state
 * changes call the view's matching hook and then reuse showErrorMsg to display a success message,
 * while failures show the text OrderApi supplied.
 */
package com.garvevel.activity.order.presenter;

import com.garvevel.activity.order.api.OrderApi;
import com.garvevel.activity.order.callback.OrderView;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.fragment.goods.OrderCallback;

public class OrderPresenter {

    /**
     * The view is held for the presenter's lifetime and called from every callback, including ones
     * that arrive after the screen has moved on.
     */
    OrderView view;
    OrderApi orderApi;

    public OrderPresenter(OrderView view) {
        this.view = view;
        orderApi = new OrderApi();
    }

    /**
     * The details JSON is handed to the view before the indicator is hidden; on failure the
     * indicator goes first, then the message.
     */
    public void getOrderDetails(String orderId) {
        view.showLoading();
        orderApi.getOrderDetails(orderId, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.setOrderDetails(json);
                view.hideLoading();
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            // OrderApi.getOrderDetails calls only loadSuccess or loadFailed, so nothing reaches
            // here from that path.
            @Override
            public void loadEmpty() {

            }
        });
    }
    /**
     * The four action methods share one shape and differ only in the OrderApi call and the view
     * hook invoked on success, which tells the view which operation finished.
     */
    public void cancelOrder(int orderId){
        view.showLoading();
        orderApi.cancelOrder(orderId, new OrderCallback() {
            @Override
            public void takeSuccess() {
                view.hideLoading();
                view.onCancleOrderSuccess();
                view.showErrorMsg("操作成功");
            }

            @Override
            public void takeFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }
        });
    }
    public void confirmRefundOrder(String orderId){
        view.showLoading();
        orderApi.confirmRefundOrder(orderId, new OrderCallback() {
            @Override
            public void takeSuccess() {
                view.hideLoading();
                view.onConfirmRefundSuccess();
                view.showErrorMsg("操作成功");
            }

            @Override
            public void takeFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }
        });
    }
    public void confirmOrder(int orderId,String code, int state){
        view.showLoading();
        orderApi.confirmOrder(orderId, code, state, new OrderCallback() {
            @Override
            public void takeSuccess() {
                view.hideLoading();
                view.onConfirmOrderSuccess();
                view.showErrorMsg("操作成功");
            }

            @Override
            public void takeFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }
        });
    }
    public void completeOrder(int orderId){
        view.showLoading();
        orderApi.completeOrder(orderId, new OrderCallback() {
            @Override
            public void takeSuccess() {
                view.hideLoading();
                view.onCompleteOrderSuccess();
                view.showErrorMsg("操作成功");
            }

            @Override
            public void takeFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }
        });
    }
}
