/*
 * Sends device restart and open-record list requests through DeviceApi2 and forwards each raw
 * response string to RestartView. Neither method calls showLoading, but both call hideLoading on
 * an empty result, and failures go to showErrorMsg.
 */
package com.garvevel.activity.mine.store.presenter;

import com.garvevel.activity.mine.store.api.DeviceApi2;
import com.garvevel.activity.mine.store.view.RestartView;
import com.garvevel.apilistener.LoadCallback;

public class RestartPresenter {
    private final RestartView view;
    /**
     * Final and created in the constructor, so one API instance serves every call on this
     * presenter.
     */
    private final DeviceApi2 model;

    public RestartPresenter(RestartView view){
        this.view = view;
        model = new DeviceApi2();
    }

    /**
     * All three ids are strings, passed through in the order storeId, deviceType, deviceId;
     * nothing is parsed or checked before the request.
     */
    public void onRestart(String storeId,String deviceType,String deviceId){
        model.onRestart(storeId, deviceType, deviceId,new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setOnRestartListener(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * deviceId and page pass through unchanged, and successful data goes to
     * setOpenListData.
     */
    public void getOpenListData(int deviceId,int page){
        model.OpenListData(deviceId, page,new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setOpenListData(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
