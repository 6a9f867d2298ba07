/*
 * Extends LoadingView with callbacks for editing goods: goods data, add results, image upload
 * results and failures, mostly as raw strings.
 */
package com.garvevel.activity.goods.callback;

import com.garvevel.apilistener.LoadingView;

public interface GoodsEditView extends LoadingView {
    void getGoodsData(String data);

    void addGoodsSuccess(int goodId);

    void uoLoadImg(String img);

    void upLoadImgFail();

    void addGoodsFail(String msg);

    void getGoodsDataFail(String goodsState);

    void setGoodsData(String data);
}
