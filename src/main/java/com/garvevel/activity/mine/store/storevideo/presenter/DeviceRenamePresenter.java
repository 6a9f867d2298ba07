/*
 * Sends a rename request either for a device record or for one camera channel, and shows loading
 * while it runs. Both kinds of request end in the same view callbacks, so the callback does not
 * tell the view which kind finished. Both success and failure hide the loading before reporting.
 */
package com.garvevel.activity.mine.store.storevideo.presenter;

import com.garvevel.activity.mine.store.storevideo.model.DeviceNameApi;
import com.garvevel.activity.mine.store.storevideo.view.DeviceRenameCallback;
import com.garvevel.activity.mine.store.storevideo.view.DeviceRenameView;

public class DeviceRenamePresenter {

    DeviceRenameView view;

    DeviceNameApi model;

    public DeviceRenamePresenter(DeviceRenameView view) {
        this.view = view;
        this.model = new DeviceNameApi();
    }


    /**
     * Identifies the device by its record id.
     */
    public void upDataDeviceName(String newName, int deviceRecordId) {
        view.showLoading();
        model.upDataDeviceName(newName, deviceRecordId,new DeviceRenameCallback() {
            @Override
            public void upDataDeviceNameSuccess() {
                view.hideLoading();
                view.upDataDeviceNameSuccess();
            }

            @Override
            public void upDataDeviceNameFail(String error) {
                view.hideLoading();
                view.upDataDeviceNameFail(error);
            }
        });

    }

    /**
     * Identifies the camera by its device serial plus channel number; the model takes the serial
     * first and the new name second.
     */
    public void upDataCameraName(String deviceSerial, String newName, int channelNo) {
        view.showLoading();
        model.upDataCameraName( deviceSerial,newName, channelNo, new DeviceRenameCallback() {
            @Override
            public void upDataDeviceNameSuccess() {
                view.hideLoading();
                view.upDataDeviceNameSuccess();
            }

            @Override
            public void upDataDeviceNameFail(String error) {
                view.hideLoading();
                view.upDataDeviceNameFail(error);
            }
        });

    }
}
