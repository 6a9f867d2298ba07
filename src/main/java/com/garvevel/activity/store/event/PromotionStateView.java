package com.garvevel.activity.store.event;

public interface PromotionStateView extends com.garvevel.apilistener.LoadingView{
    void setPromotionList(String data);
    void getListSuccess(String data);
    void setPromotionTypeList(String data, String msg);
    void setPromotionStateList(String data, boolean isHeader);
    void setClosePromotion(String data);
}
