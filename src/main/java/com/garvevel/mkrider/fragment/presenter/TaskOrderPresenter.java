/*
 * Connects a TaskOrderView to an OrderModel it creates itself, turning each model callback into
 * view calls. takeOrder and updataTaskState wrap their requests in the view's loading dialog.
 * getTaskList instead calls stopRefresh on every callback path, so the refresh indicator is
 * released whether the load succeeds, fails or comes back empty.
 */
package com.garvevel.mkrider.fragment.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mkrider.fragment.callback.TakeOrderCallback;
import com.garvevel.mkrider.fragment.callback.TaskOrderView;
import com.garvevel.mkrider.fragment.callback.UpdateOrderStateCallback;
import com.garvevel.mkrider.fragment.order.OrderModel;

public class TaskOrderPresenter {
    TaskOrderView view;
    OrderModel model;

    public TaskOrderPresenter(TaskOrderView view) {
        this.view = view;
        model = new OrderModel();
    }

    /**
     * No loading dialog here; the raw response string goes straight to setTaskList for the view to
     * parse.
     */
    public void getTaskList(String taskState) {
        model.getTaskList(taskState, new LoadCallback() {
            @Override
            public void loadSuccess(String loadMsg) {
                view.setTaskList(loadMsg);
                view.stopRefresh();
            }

            @Override
            public void loadFailed(String errorMsg) {
                view.showErrorMsg(errorMsg);
                view.stopRefresh();
            }

            @Override
            public void loadEmpty() {
                view.stopRefresh();
            }
        });
    }

    public void takeOrder(int orderId){
        // Shown before the request so that both callbacks below can close it; each path calls
        // hideLoading once.
        view.showLoading();
        model.takeOrder(orderId, new TakeOrderCallback() {
            @Override
            public void takeOrderSuccess() {
                view.hideLoading();
                view.upDataOrderState();
            }

            @Override
            public void takeOrderFail(String errorMsg) {
                // The view is told of the failure before the dialog is dismissed and the error tip
                // is shown.
                view.upDataFailed();
                view.hideLoading();
                view.showErrorMsg(errorMsg);
            }
        });
    }

    public void updataTaskState(int orderId, int mapId){
        view.showLoading();
        model.updataTaskState(orderId, mapId, new UpdateOrderStateCallback() {
            @Override
            public void upDataOrderStateSuccess() {
                view.hideLoading();
                view.upDataOrderState();
            }

            @Override
            public void upDataOrderStateFail(String errorMsg) {
                // Unlike takeOrderFail, this failure path does not call upDataFailed; only the
                // dialog and the error tip change.
                view.hideLoading();
                view.showErrorMsg(errorMsg);
            }
        });
    }
}
