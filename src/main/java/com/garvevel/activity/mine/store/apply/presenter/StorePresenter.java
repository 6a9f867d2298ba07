/*
 * Connects a StoreCheckCallback view to StoreApi. The apply, resubmit and detail calls show a
 * loading indicator before the request. Both callback branches hide it before passing the result
 * to the view. Image upload shows no indicator and forwards only a success result, to uoLoadImg.
 */
package com.garvevel.activity.mine.store.apply.presenter;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.mine.store.apply.api.StoreApi;
import com.garvevel.activity.mine.store.apply.callback.StoreApplyCallback;
import com.garvevel.activity.mine.store.apply.callback.StoreCheckCallback;
import com.garvevel.activity.mine.store.apply.callback.StoreCheckDetailsCallback;
import com.garvevel.apilistener.LoadCallback;

import java.io.File;

public class StorePresenter {

    StoreCheckCallback view;
    StoreApi api;

    public StorePresenter(StoreCheckCallback view) {
        this.view = view;
        this.api = new StoreApi();
    }

    /**
     * 门店申请
     */
    public void storeApply(HttpParams params){
        // Loading is shown before the call because the result arrives asynchronously. Each
        // callback branch hides it again before notifying the view.
        view.showLoading();
        api.storeApply(params, new StoreApplyCallback() {
            @Override
            public void storeApplySuccess() {
                view.hideLoading();
                view.storeApplySuccess();
            }

            @Override
            public void storeApplyFail(String error) {
                view.hideLoading();
                view.storeApplyFail(error);
            }
        });
    }

    /**
     * 获取门店审核详情
     */
    public void getStoreCheckDetails(int store_id){
        view.showLoading();
        api.getStoreCheckDetails(store_id, new StoreCheckDetailsCallback() {
            @Override
            public void getStoreCheckDetailsSuccess(String data) {
                view.hideLoading();
                view.getStoreCheckDetailsSuccess(data);
            }

            @Override
            public void getStoreCheckDetailsFail(String error) {
                view.hideLoading();
                view.getStoreCheckDetailsFail(error);
            }
        });
    }

    /**
     * 重新提交门店申请
     */
    public void updataStoreApply(HttpParams params){
        view.showLoading();
        // Uses the same StoreApplyCallback shape as storeApply, so the view cannot tell a first
        // submission from a resubmission by its callback.
        api.updataStoreApply(params, new StoreApplyCallback() {
            @Override
            public void storeApplySuccess() {
                view.hideLoading();
                view.storeApplySuccess();
            }

            @Override
            public void storeApplyFail(String error) {
                view.hideLoading();
                view.storeApplyFail(error);
            }
        });
    }

    /**
     * 图片上传
     */
    public void upLoadImg(File file){
        // No loading indicator is shown here. The upload response string reaches uoLoadImg exactly
        // as StoreApi.upLoadImg returns it, and arrives on OkHttp's worker thread rather than the
        // main thread.
        api.upLoadImg(file, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.uoLoadImg(data);
            }

            @Override
            public void loadFailed(String error) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
