/*
 * Declares its own loading and error callbacks instead of extending LoadingView, plus two string
 * data setters.
 */
package com.garvevel.activity.store.promotion.contract;

public interface PromotionGoodsView {

    void showLoading();

    void hideLoading();

    void showErrorMsg(String msg);

    /** 设置商品数据  */
    void setGoodsData(String data);

    /** 设置左边的数据  */
    void setLeftData(String data);
}
