/*
 * Connects the face access-control screen to AccessDeviceApi: each method starts one request and
 * routes its callback outcome to the view. The list load never calls showLoading. It ends with
 * stopRefresh on success and failure, but calls hideLoading when empty. Adding a device shows a
 * loading indicator first and hides it on every outcome.
 */
package com.garvevel.activity.mine.store.presenter;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.api.AccessDeviceApi;
import com.garvevel.activity.mine.store.view.AccessControlView;
import com.garvevel.apilistener.LoadCallback;

/**
 * description: 人脸门禁presenter
 */
public class AccessControlPresenter {

    AccessControlView view;
    /**
     * Created in the constructor and held for the presenter's lifetime; each call gets its own
     * anonymous callback.
     */
    AccessDeviceApi model;

    public AccessControlPresenter(AccessControlView view){
        this.view = view;
        model = new AccessDeviceApi();
    }

    public void loadAccessControlList(StoreBean storeBean){
        model.loadAccessControlList(storeBean, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.stopRefresh();
                view.setAccessControlList(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.stopRefresh();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    public void addFaceValidateDevice(HttpParams params){
        view.showLoading();
        model.addFaceValidateDevice(params, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.addFaceValidateDevice(data);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }
        });
    }
}
