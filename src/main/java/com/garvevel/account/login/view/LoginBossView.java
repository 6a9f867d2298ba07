/*
 * Callbacks for the code-login screen from BossLoginPresenter, added to the inherited loading and
 * error methods.
 */
package com.garvevel.account.login.view;

import com.garvevel.apilistener.LoadingView;

public interface LoginBossView extends LoadingView {
    void requestCodeSuccess(String code);   //获取验证码接口成功回调

    void loginSuccess();  //登录成功回调

    void loginFail(String error);//登录失败回调

}
