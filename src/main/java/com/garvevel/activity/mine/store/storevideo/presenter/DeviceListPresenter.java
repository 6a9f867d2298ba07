/*
 * Loads a store's device list through the API model and drives the view. Loading is shown before
 * the request. Each outcome (data, failure or empty) hides the loading, hands its result to the
 * view, and then calls recoveryView as the last step.
 */
package com.garvevel.activity.mine.store.storevideo.presenter;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.storevideo.model.DeviceListApi;
import com.garvevel.activity.mine.store.storevideo.view.DeviceListView;
import com.garvevel.apilistener.LoadCallback;

public class DeviceListPresenter {

    DeviceListView view;

    DeviceListApi model;

    public DeviceListPresenter(DeviceListView view) {
        this.view = view;
        this.model = new DeviceListApi();
    }

    public void getDeviceList(StoreBean bean) {
        view.showLoading();
        model.getDeviceList(bean, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // The raw result string goes to the view without being parsed.
                view.getDeviceList(result);
                view.recoveryView();
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
                view.recoveryView();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
                view.setEmptyDeviceList();
                view.recoveryView();
            }
        });

    }

}
