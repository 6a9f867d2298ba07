/*
 * Reports how binding a device ended: success, or failure with a message.
 */
package com.garvevel.activity.mine.store.view;

public interface BindingDeviceListener {
    void bindingDeviceSuccess();

    void bindingDeviceFail(String msg);
}
