/*
 * Runs the verification-code login flow. Each public method shows the view's loading state, makes
 * an asynchronous call on the VerifyCodeLogin model and, in its callback, hides loading and passes
 * either the result or the error text to the LoginBossView. The model is created together with the
 * presenter, so one request object serves every call.
 */
package com.garvevel.account.login.presenter;

import com.garvevel.account.login.request.VerifyCodeLogin;
import com.garvevel.account.login.view.LoginBossView;
import com.garvevel.account.login.view.LoginListener;
import com.garvevel.activity.mine.mobilebind.model.BindCallback;

public class BossLoginPresenter {
    /**
     * Every callback writes to this view, so it must still be non-null when a request completes.
     */
    LoginBossView view;
    VerifyCodeLogin model = new VerifyCodeLogin();

    public BossLoginPresenter(LoginBossView view) {
        this.view = view;
    }

    //获取验证码接口
    public void requestCode(String mobile) {
        view.showLoading();
        model.getMsgCode(mobile, new BindCallback() {
            @Override
            public void success(String verification_token) {
                view.hideLoading();
                view.requestCodeSuccess(verification_token);
            }

            @Override
            public void failed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }
        });
    }

    //登录接口
    public void login(String mobile, String code) {
        view.showLoading();
        model.login(mobile, code, new LoginListener() {
            @Override
            public void loginSuccess() {
                view.hideLoading();
                view.loginSuccess();
            }

            @Override
            public void loginFail(String error) {
                // On failure the error reaches the view before loading is hidden; the success path
                // hides loading first.
                view.loginFail(error);
                view.hideLoading();
            }
        });
    }

}
