/*
 * Loading-aware view that is told whether a device or camera rename succeeded.
 */
package com.garvevel.activity.mine.store.storevideo.view;

import com.garvevel.apilistener.LoadingView;

public interface DeviceRenameView extends LoadingView {

    void upDataDeviceNameSuccess();

    void upDataDeviceNameFail(String message);

}
