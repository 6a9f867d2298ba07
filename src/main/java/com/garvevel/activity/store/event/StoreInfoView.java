/*
 * View callbacks for brand delivery info, a free-distribution result and a store-info success
 * signal.
 */
package com.garvevel.activity.store.event;

public interface StoreInfoView extends com.garvevel.apilistener.LoadingView{
    void setBrandDelieverInfo(String data);

    void setFreeDistriSuccess(String result);

    void setStoreInfoSuccess();
}
