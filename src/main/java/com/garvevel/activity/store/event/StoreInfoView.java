package com.garvevel.activity.store.event;

public interface StoreInfoView extends com.garvevel.apilistener.LoadingView{
    void setBrandDelieverInfo(String event);

    void setFreeDistriSuccess(String type);

    void setStoreInfoSuccess();
}
