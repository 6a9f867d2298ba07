/*
 * Callbacks StoreApplyPresenter sends for the store application submission and the image upload.
 */
package com.garvevel.account.login.view;

import com.garvevel.apilistener.LoadingView;

public interface StoreApplyView extends LoadingView {

    //开店申请提交成功
    void submitSuccess();

    //图片上传成功
    void upLoadImgSuccess(String url);

    //图片上传失败
    void upLoadImgFail();
}
