/*
 * Connects a PhoneView to AccountApi. Each public method starts one request and turns the callback
 * into view calls. In the success and failure branches the loading indicator is hidden before data
 * or an error is shown.
 */
package com.garvevel.activity.goods.goodstag.presenter;

import com.garvevel.activity.goods.goodstag.data.AccountApi;
import com.garvevel.activity.goods.goodstag.view.PhoneView;
import com.garvevel.activity.mine.mobilebind.model.BindCallback;
import com.garvevel.apilistener.LoadCallback;

public class AccountPresenter {

    AccountApi api;
    PhoneView view;

    public AccountPresenter(PhoneView view) {
        this.view = view;
        api=new AccountApi();
    }

    /**
     * Does not call showLoading itself. The account info arrives as the UserBean JSON string and
     * is passed to setPhone as it is.
     */
    public void getUserData(){
        api.getUserData(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setPhone(data);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * The mobile_verify value from the server reaches the view through requestCodeSuccess.
     */
    public void requestCode(String mobile){
        view.showLoading();
        api.getMsgCode(mobile, new BindCallback() {
            @Override
            public void success(String data) {
                view.hideLoading();
                view.requestCodeSuccess(data);
            }

            @Override
            public void failed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }
        });
    }

    /**
     * On success only setVerification is called, and the empty string from the API is dropped.
     */
    public void checkCofde(String mobile,String mobileCode,String verify){
        view.showLoading();
        api.checkCode(mobile, mobileCode, verify, new BindCallback() {
            @Override
            public void success(String data) {
                view.hideLoading();
                view.setVerification();
            }

            @Override
            public void failed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }
        });
    }
}
