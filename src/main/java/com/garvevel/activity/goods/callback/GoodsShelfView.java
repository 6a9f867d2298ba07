/*
 * Extends LoadingView with callbacks for shelving: a state change by list position, shelve state,
 * batch, goods and repertory data as strings, and a last-in price paired with its Goods.
 */
package com.garvevel.activity.goods.callback;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.apilistener.LoadingView;

public interface GoodsShelfView extends LoadingView {
    void setStateSuccess(int position);

    void setGoodsShelveSuccess(String state);

    void setBatchData(String data);

    void setGoodsData(String data);

    void upGoodsRepertory(String data);

    void lastInGoodsPrice(String data, Goods goods);

}
