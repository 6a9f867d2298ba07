/*
 * Result callback the code-login model uses to report success or an error message.
 */
package com.garvevel.account.login.view;

public interface LoginListener {

    void loginSuccess();  //登录成功回调

    void loginFail(String error);//登录失败回调

}
