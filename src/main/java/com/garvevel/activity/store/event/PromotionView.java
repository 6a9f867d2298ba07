/*
 * View callbacks for a promotion list result, for stopping the refresh and for a cancellation at a
 * list position.
 */
package com.garvevel.activity.store.event;

public interface PromotionView extends com.garvevel.apilistener.LoadingView{
    void setPromotionList(String data);

    void stopRefresh();

    void setManjianCancleSucess(String data, int position);
}
