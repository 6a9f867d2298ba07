/*
 * Callbacks used by GoodsListPresenter. Data arrives as raw strings, and loading and error methods
 * come from LoadingView.
 */
package com.garvevel.activity.goods.ruku.view;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.apilistener.LoadingView;

public interface GoodsListView2 extends LoadingView {

    void setLeftData(String data);

    void setGoodsData(String data);

    void setLastPrice(String price, Goods goodsBean);

    void stopRefresh();
}
