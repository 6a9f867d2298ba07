/*
 * Goods screen contract used by GoodsListPresenter; loading and error display come from
 * LoadingView.
 */
package com.garvevel.fragment.view;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.apilistener.LoadingView;

public interface GoodsView extends LoadingView{

    void setGoodsData(String result);

    void setLeftData(String result);

    void setGoodsShelveSuccess(String result);

    void recoveryView();

    void lastInGoodsPrice(String result, Goods goods);
}
