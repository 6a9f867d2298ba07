/*
 * Drives the forgot-password flow between a PassView and a PassModel that inherits the
 * mobile-binding requests. Each request shows the view's loading state first and hides it in both
 * callback branches before reporting the result or the error message. checkCofde passes the code
 * and token on to the reset screen only after the server accepts them.
 */
package com.garvevel.account.pass.presenter;

import com.garvevel.account.pass.model.PassModel;
import com.garvevel.account.pass.view.PassView;
import com.garvevel.activity.mine.mobilebind.model.BindCallback;

/**
 * 忘记密码的 Presenter 层
 */
public class PassPresenter  {
    PassModel model;
    PassView view;

    public PassPresenter(PassView v) {
        view = v;
        model = new PassModel();
    }

    public void requestCode(String phone) {
        view.showLoading();
        model.getMsgCode(phone, new BindCallback() {
            @Override
            public void success(String result) {
                view.hideLoading();
                view.requestCodeSuccess(result);
            }

            @Override
            public void failed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }
        });
    }

    public void checkCofde(final String verifyToken , final String mobileCode){
        view.showLoading();
        // The model takes the code first and the token second, the reverse of this method's
        // parameter order.
        model.checkCode(mobileCode, verifyToken, new BindCallback() {
            @Override
            public void success(String result) {
                view.hideLoading();
                view.toResetPass(verifyToken, mobileCode);
            }

            @Override
            public void failed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }
        });
    }
}
