/*
 * Callbacks LoginPresenter drives: account check, multi-account failure, member status body and
 * brand id, along with inherited loading methods.
 */
package com.garvevel.account.login.view;

import com.garvevel.apilistener.LoadingView;

public interface LoginView extends LoadingView {
    void verifySuccess(String json);  //验证账号接口回调

    void verifyFailed(String error);  //验证账号接口回调

    void checkComIdFailed(String error);  //查询多账号具体信息接口回调失败

    void checkMemberStatus(String bodyString);//checkMemberState接口

    void getBrandIdSuccess(String brandId);    //获取连锁品牌id接口成功回调
}
