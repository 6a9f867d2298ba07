/*
 * Loads and updates store device settings for PrinterSettingView through StoreDeviceApi. Fetching
 * store setting info chains into getPrinterList on each of its three outcomes, so the printer list
 * is always requested once the settings request finishes. Binding and config updates share the
 * BindingDeviceListener shape and differ only in which API and view methods they call.
 */
package com.garvevel.activity.mine.store.presenter;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.api.StoreDeviceApi;
import com.garvevel.activity.mine.store.view.BindingDeviceListener;
import com.garvevel.activity.mine.store.view.PrinterSettingView;
import com.garvevel.apilistener.LoadCallback;

public class DeviceSettingPresenter {

    PrinterSettingView view;
    StoreDeviceApi model ;

    public DeviceSettingPresenter(PrinterSettingView view){
        this.view = view;
        this.model = new StoreDeviceApi();
    }

    /**
     * storeBean is final so the anonymous callback can pass it on to getPrinterList. The empty
     * outcome goes straight to getPrinterList without calling hideLoading.
     */
    public void getStoreSettingInfo(final StoreBean storeBean){
        view.showLoading();
        model.getStoreSettingInfo(storeBean.getStore_id(), new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreSettinginfo(data);
                getPrinterList(storeBean);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
                getPrinterList(storeBean);
            }

            @Override
            public void loadEmpty() {
                getPrinterList(storeBean);
            }
        });
    }

    /**
     * storeId goes to the API unchanged; on an empty result no view method is called.
     */
    public void getDeviceTypeList(int storeId){
        view.showLoading();
        model.getDeviceTypeList(storeId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.getDeviceTypeList(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }


    /**
     * storeBean is not passed on; the API call takes only the callback. No loading indicator is
     * shown or hidden here, and an empty result calls nothing on the view.
     */
    public void getPrinterList(StoreBean storeBean){
        model.getPrinterList(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setPrinterList(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {

            }
        });


    }

    public void bindingDevice(String device,StoreBean store,int deviceTypeId){
        view.showLoading();
        model.bindingDevice(device, store, deviceTypeId, new BindingDeviceListener() {
            @Override
            public void bindingDeviceSuccess() {
                view.hideLoading();
                view.bindingSuccess();
            }

            @Override
            public void bindingDeviceFail(String msg) {
                // On failure the error is shown before the indicator is hidden, the reverse order
                // of the success path.
                view.showErrorMsg(msg);
                view.hideLoading();
            }
        });


    }
    /**
     * Same flow and arguments as bindingDevice, but it calls updateDeviceCfg on both the API and
     * the view.
     */
    public void updateDeviceCfg(String device,StoreBean store,int deviceTypeId){
        view.showLoading();
        model.updateDeviceCfg(device, store, deviceTypeId, new BindingDeviceListener() {
            @Override
            public void bindingDeviceSuccess() {
                view.hideLoading();
                view.updateDeviceCfg();
            }

            @Override
            public void bindingDeviceFail(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
            }
        });
    }
}
