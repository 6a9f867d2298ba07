/*
 * Categories screen contract: LoadingView's loading and error calls plus list data, deletion and
 * edit notices.
 */
package com.garvevel.activity.goods.goodsclassify.view;

import com.garvevel.apilistener.LoadingView;

public interface GoodsClassifyView extends LoadingView {
    void setGoodsClassifyData(String data);
    void deleteGoodsClassify();
    void editClassifySuccess();
}
