/*
 * Passes door-opening and device-list requests from a camera door screen to DeviceApi and hands
 * each raw response string to CameraDoorView. Neither method shows a loading indicator, and
 * failures go to showErrorMsg.
 */
package com.garvevel.activity.mine.store.presenter;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.api.DeviceApi;
import com.garvevel.activity.mine.store.view.CameraDoorView;
import com.garvevel.apilistener.LoadCallback;

public class DoorPresenter {
    private final CameraDoorView view;
    /**
     * Both references are final and set once in the constructor, so each presenter stays bound to
     * one view.
     */
    private final DeviceApi model;


    public DoorPresenter(CameraDoorView view){
        this.view = view;
        model = new DeviceApi();
    }

    /**
     * No loading indicator is shown first, and only the empty outcome calls hideLoading.
     * deviceType is passed through unchanged.
     */
    public void OpenDoor(String storeId,String deviceNo,int deviceType){
        model.OpenDoore(storeId, deviceNo, deviceType,new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setOnOpenDoorListener(data);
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
     * The store bean goes to the API unchanged; on an empty response no view method is called, so
     * setCameraList is skipped.
     */
    public void getDeviceList(StoreBean storeBean){
        model.getDeviceList(storeBean,new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setCameraList(data);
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
}
