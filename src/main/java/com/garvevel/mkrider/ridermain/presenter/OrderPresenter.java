/*
 * Drives order screens through an OrderView and an OrderApi. Each call shows the loading indicator
 * and issues one OrderApi request. Its callback hides the indicator before handing data or an
 * error message to the view. The two detail lookups pass raw JSON to the view, while taking an
 * order and updating its task state both end in upDataOrderState. A failed order-details lookup
 * shows its error and then tries the distribution-details lookup for the same id.
 */
package com.garvevel.mkrider.ridermain.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mkrider.fragment.callback.TakeOrderCallback;
import com.garvevel.mkrider.fragment.callback.UpdateOrderStateCallback;
import com.garvevel.mkrider.ridermain.api.OrderApi;
import com.garvevel.mkrider.ridermain.view.OrderView;

public class OrderPresenter {
    OrderView view;
    OrderApi model;

    public OrderPresenter(OrderView view) {
        this.view = view;
        model = new OrderApi();
    }

    public void getOrderDetails(final String orderId) {
        view.showLoading();
        model.getOrderDetails(orderId, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.hideLoading();
                view.setOrderDetailsData(json);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
                // Falls back to distribution details for the same id; that call shows the loading
                // indicator again, and if it also fails it only shows a second error, with no
                // further retry.
                getDistributionDetails(orderId);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void getDistributionDetails(final String orderId) {
        view.showLoading();
        model.getDistributionDetails(orderId, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.hideLoading();
                view.setDistributionDetailsData(json);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void takeOrder(final String orderId) {
        view.showLoading();
        model.takeOrder(orderId, new TakeOrderCallback() {
            @Override
            public void takeOrderSuccess() {
                view.hideLoading();
                view.upDataOrderState();
            }

            @Override
            public void takeOrderFail(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }
        });
    }

    /**
     * state is forwarded to OrderApi exactly as given, with no range check here.
     */
    public void updataTaskState(final String orderId, int state) {
        view.showLoading();
        model.updataTaskState(orderId, state, new UpdateOrderStateCallback() {
            @Override
            public void upDataOrderStateSuccess() {
                view.hideLoading();
                view.upDataOrderState();
            }

            @Override
            public void upDataOrderStateFail(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }
        });
    }
}
