/*
 * Sends two kinds of customer edit, a name change and a level change, through CustomerEditApi and
 * reports to CustomerEditView. Both methods show the loading indicator before the request.
 */
package com.garvevel.activity.mine.customer.presenter;

import com.garvevel.activity.mine.customer.model.CustomerEditApi;
import com.garvevel.activity.mine.customer.view.CustomerEditView;
import com.garvevel.apilistener.LoadCallback;

public class CustomerEditPresenter {

    CustomerEditView view;
    CustomerEditApi model;

    public CustomerEditPresenter(CustomerEditView view) {
        this.view = view;
        model = new CustomerEditApi();
    }

    /**
     * The returned JSON is ignored; the view only learns that the edit succeeded.
     */
    public void editCusName(String cusId,String name){
        view.showLoading();
        model.editCusName(cusId,name, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.hideLoading();
                view.onEditSuccess();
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

    public void setCusLevel(String cusId,int level){
        view.showLoading();
        // The outcome reaches setLevel as a boolean, and each branch also shows a fixed message.
        // On failure the server's message is shown first and the fixed one second.
        model.setUserLevel(cusId, level, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.hideLoading();
                view.setLevel(true);
                view.showErrorMsg("设置成功");
            }

            @Override
            public void loadFailed(String errorMsg) {
                view.hideLoading();
                view.showErrorMsg(errorMsg);
                view.setLevel(false);
                view.showErrorMsg("设置失败");
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
