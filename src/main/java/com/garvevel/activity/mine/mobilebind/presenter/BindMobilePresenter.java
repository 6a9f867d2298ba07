package com.garvevel.activity.mine.mobilebind.presenter;

import com.garvevel.activity.mine.mobilebind.model.BindCallback;
import com.garvevel.activity.mine.mobilebind.model.BindMobileModel;
import com.garvevel.activity.mine.mobilebind.view.BindMobileView;

/**
 * Drives BindMobileView around BindMobileModel. Loading is shown before each request and hidden on
 * either outcome.
 */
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
                // The value handed to the view is the server's "mobile_verify" from getBindCode.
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
     * @param mobile
     */
    public void checkBindCode(String mobile){
        view.showLoading();
        model.checkBindCode(mobile,new BindCallback(){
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
     * @param verifyCode
     * @param mobileCode
     */
    public void updateBindMobile(String verifyCode,String mobileCode){
        view.showLoading();
        // Arguments pass through by position: verifyCode becomes the model's code (sent as
        // "mobilecode"), and mobileCode becomes mobileVerify (sent as "verify").
        model.upDateBindMobile(verifyCode, mobileCode, new BindCallback() {
            @Override
            public void success(String body) {
                view.hideLoading();
                // Update success reuses checkCodeSuccess; the view has no separate callback for
                // it.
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
