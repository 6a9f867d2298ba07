/*
 * View for the device list: it receives raw data, shows an empty state, and restores itself after
 * a load.
 */
package com.garvevel.activity.mine.store.storevideo.view;

import com.garvevel.apilistener.LoadingView;

public interface DeviceListView extends LoadingView {

    void getDeviceList(String data);

    void setEmptyDeviceList();

    void recoveryView();
}
