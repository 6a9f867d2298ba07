/*
 * Screen callbacks on top of LoadingView that receive access-control device lists and face-device
 * results as raw strings.
 */
package com.garvevel.activity.mine.store.view;

import com.garvevel.apilistener.LoadingView;

/**
 * desc: 门禁设备
 */
public interface AccessControlView extends LoadingView {


    void setAccessControlList(String list);

    void stopRefresh();

    void addFaceValidateDevice(String string);

}
