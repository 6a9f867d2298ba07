/*
 * Callbacks for a goods screen: goods, left-side and history data arrive as strings, along with
 * shelving success, view reset and error messages.
 */
package com.garvevel.activity.goods.goodstag.view;

import com.garvevel.apilistener.LoadingView;

public interface GoodsView extends LoadingView {
    void setGoodsData(String goodsData);

    void setLeftData(String goodsData);
    void recoveryView();
    void setGoodsShelveSuccess(String successMsg);

    void setHistoryGoodsData(String historyGoodsData);

    /**
     * Re-declares the inherited error callback so that every implementer must handle it here.
     */
    @Override
    void showErrorMsg(String message);
}
