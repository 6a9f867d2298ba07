/*
 * Callbacks that give a view raw string results for promotion lists, type and state lists and
 * closing a promotion, with a tag or a show flag where the method has one.
 */
package com.garvevel.activity.store.event;

public interface PromotionStateView extends com.garvevel.apilistener.LoadingView{
    void setPromotionList(String data);
    void getListSuccess(String data);
    void setPromotionTypeList(String data, String tag);
    void setPromotionStateList(String data, boolean show);
    void setClosePromotion(String data);
}
