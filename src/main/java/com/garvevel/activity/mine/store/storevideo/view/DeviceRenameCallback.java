/*
 * Result callback for a rename request: either success, or failure with a message.
 */
package com.garvevel.activity.mine.store.storevideo.view;

public interface DeviceRenameCallback {

    void upDataDeviceNameSuccess();

    void upDataDeviceNameFail(String message);

}
