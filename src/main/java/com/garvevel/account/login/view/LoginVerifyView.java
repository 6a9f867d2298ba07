/*
 * Callbacks VerifyPresenter sends: account check results and the brand id that ends the login.
 */
package com.garvevel.account.login.view;

import com.garvevel.apilistener.LoadingView;

public interface LoginVerifyView extends LoadingView {
    void verifySuccess(String json);  //验证登录账号接口回调

    void verifyFailed(String error);  //验证登录账号接口回调

    void getBrandIdSuccess(String brandId);    //获取连锁品牌id接口成功回调

}
