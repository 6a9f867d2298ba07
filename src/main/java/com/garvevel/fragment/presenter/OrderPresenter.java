/*
 * Drives the order screen: it loads a filtered, paged order list and performs cancel,
 * confirm-or-reject and complete actions through OrderApi, reporting to OrderView. The three
 * actions share one pattern. They show loading, then on takeSuccess hide it, fire the matching
 * success hook and show a success text, or on takeFailed hide it and show the message.
 */
package com.garvevel.fragment.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.fragment.goods.OrderApi;
import com.garvevel.fragment.goods.OrderCallback;
import com.garvevel.fragment.view.OrderView;

public class OrderPresenter {

    OrderView view;

    OrderApi api;

    public OrderPresenter(OrderView view) {
        this.view = view;
        api = new OrderApi();
    }

    /**
     * 获取所有订单
     */
    public void getOrderList(int orderType,String startTime,String endTime,int pageIndex,String key,int storeId,int orderState) {
        // All filters go to the api unchanged and no loading indicator is shown; every outcome
        // ends in recoveryView.
        api.loadOrderList(orderType,startTime, endTime, pageIndex, key, storeId, orderState, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {

                view.recoveryView();
                view.setOrderData(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                // A failure is treated like an empty result: setEmptyData is called as well as
                // showing the error message.
                view.setEmptyData();
                view.recoveryView();

            }

            @Override
            public void loadEmpty() {
                view.setEmptyData();
                view.recoveryView();
            }
        });
    }

    /**
     * 取消订单
     */
    public void cancelOrder(int order_id) {
        view.showLoading();
        // OrderCallback carries no payload, so success is signalled only through the
        // onCancleOrderSuccess hook.
        api.cancelOrder(order_id, new OrderCallback() {
            @Override
            public void takeSuccess() {
                view.hideLoading();
                view.onCancleOrderSuccess();
                view.showErrorMsg("操作成功");
            }

            @Override
            public void takeFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }
        });
    }

    /**
     * 确认或拒单订单
     */
    public void confirmOrder(int order_id, String reason, int action) {
        view.showLoading();

        // reason and action are passed to the api as given; the presenter does not check them
        // against each other.
        api.confirmOrder(order_id, reason, action, new OrderCallback() {
            @Override
            public void takeSuccess() {
                view.hideLoading();
                view.onConfirmOrderSuccess();
                view.showErrorMsg("操作成功");
            }

            @Override
            public void takeFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }
        });
    }

    /**
     * 完成订单
     */
    public void completeOrder(int order_id) {
        view.showLoading();
        // Same flow as cancelOrder, ending in onCompleteOrderSuccess.
        api.completeOrder(order_id, new OrderCallback() {
            @Override
            public void takeSuccess() {
                view.hideLoading();
                view.onCompleteOrderSuccess();
                view.showErrorMsg("操作成功");
            }

            @Override
            public void takeFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }
        });
    }
}
