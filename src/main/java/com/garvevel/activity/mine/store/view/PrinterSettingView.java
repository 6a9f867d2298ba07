/*
 * Screen callbacks on top of LoadingView for printer and device-type lists, store settings JSON,
 * and bind or config-update completion.
 */
package com.garvevel.activity.mine.store.view;

import com.garvevel.apilistener.LoadingView;

/**
 * desc: 打印设备
 */
public interface PrinterSettingView extends LoadingView {


    void setPrinterList(String list);

    void bindingSuccess();

    void getDeviceTypeList(String list);

    void setStoreSettinginfo(String json);

    void updateDeviceCfg();

}
