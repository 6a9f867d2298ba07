/*
 * Uploads a chosen image and submits the store-opening form parameters through StoreApplyApi,
 * passing each result to a StoreApplyView. Only the upload shows and hides loading; submission
 * reports success or an error message without any loading state.
 */
package com.garvevel.account.login.presenter;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.account.login.request.StoreApplyApi;
import com.garvevel.account.login.view.StoreApplyView;
import com.garvevel.account.login.view.SubmitListener;
import com.garvevel.apilistener.LoadCallback;

public class StoreApplyPresenter {

    StoreApplyView view;
    StoreApplyApi model;

    public StoreApplyPresenter(StoreApplyView view) {
        this.view = view;
        model = new StoreApplyApi();
    }

    //开店申请提交
    public void openStoreApplySubmit(HttpParams params) {
        // The presenter adds nothing to params, so the caller must build the complete form.
        model.openStoreApplySubmit(params, new SubmitListener() {
            @Override
            public void submitSuccess() {
                view.submitSuccess();
            }
            @Override
            public void submitFail(String error) {
                view.showErrorMsg(error);
            }
        });
    }

    //图像上传
    public void upLoadImg(String imgPath) {
        view.showLoading();
        model.upLoadImg(imgPath, new LoadCallback() {
            @Override
            public void loadSuccess(String image) {
                view.hideLoading();
                // The string from the upload callback is passed to the view as the uploaded
                // image's value.
                view.upLoadImgSuccess(image);
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                // Failure sends upLoadImgFail first and then the error text, so the view hears of
                // both.
                view.upLoadImgFail();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

}
