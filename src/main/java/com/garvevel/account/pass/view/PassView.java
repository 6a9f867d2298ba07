/*
 * Callbacks the forgot-password presenter uses to report a sent code or to move on to password
 * reset.
 */
package com.garvevel.account.pass.view;

import com.garvevel.apilistener.LoadingView;

/**
 * 忘记密码的 View 层
 */
public interface PassView extends LoadingView {
    void requestCodeSuccess(String codeId);
    void toResetPass(String verifyToken , String mobileCode);
}
