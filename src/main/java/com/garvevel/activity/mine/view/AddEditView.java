/*
 * View contract extending LoadingView that reports a successful add or edit and a successful
 * validate-code request.
 */
package com.garvevel.activity.mine.view;

import com.garvevel.apilistener.LoadingView;

public interface AddEditView extends LoadingView {
    /**
     * 添加或编辑成功
     */
    void addOrEditSuccess();

    /**
     * 获取验证码成功
     */
    void getPrintValidateCodeSuccess();
}
