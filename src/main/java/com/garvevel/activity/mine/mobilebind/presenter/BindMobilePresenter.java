/*
 * Drives the bind-mobile screen. Each method shows the view's loading state, calls the matching
 * BindMobileModel request and, when the BindCallback fires, hides loading and forwards the result.
 * Errors from each step reach showErrorMsg with the model's text. One model instance is created
 * with the presenter and shared by all calls.
 */
package com.garvevel.activity.mine.mobilebind.presenter;

import com.garvevel.activity.mine.mobilebind.model.BindCallback;
import com.garvevel.activity.mine.mobilebind.model.BindMobileModel;
import com.garvevel.activity.mine.mobilebind.view.BindMobileView;

public class BindMobilePresenter {
    BindMobileModel model  = new BindMobileModel();
    BindMobileView view ;

    public BindMobilePresenter(BindMobileView view){
        this.view = view;
    }

    /**
     * 获取换绑验证码
     * @param mobile
     */
    public void getBindMsgCode(String mobile) {
        view.showLoading();
        model.getBindCode(mobile, new BindCallback() {
            @Override
            public void success(String body) {
                // The returned mobile_verify value is handed to the view before loading is hidden,
                // the reverse of the order on the other success paths.
                view.getCodeSuccess(body);
                view.hideLoading();
            }

            @Override
            public void failed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }
        });
    }

    /**
     * 检测验证码
     * @param code
     */
    public void checkBindCode(String code){
        view.showLoading();
        model.checkBindCode(code,new BindCallback(){
            @Override
            public void success(String body) {
                view.hideLoading();
                view.checkCodeSuccess();
            }

            @Override
            public void failed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }
        });
    }

    /**
     * 修改换绑手机号
     * @param code
     * @param mobileVerify
     */
    public void updateBindMobile(String code,String mobileVerify){
        view.showLoading();
        // code is sent as "mobilecode" and mobileVerify as "verify".
        model.upDateBindMobile(code, mobileVerify, new BindCallback() {
            @Override
            public void success(String body) {
                view.hideLoading();
                // A completed update also reports through checkCodeSuccess, so the view gets the
                // same signal for a passed check and a finished update.
                view.checkCodeSuccess();
            }

            @Override
            public void failed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }
        });
    }
}
