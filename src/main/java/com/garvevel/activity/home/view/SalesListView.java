package com.garvevel.activity.home.view;

import com.garvevel.apilistener.LoadingView;

/**
 * content 排行榜View
 **/
public interface SalesListView extends LoadingView {

    //加载空列表
    void loadEmptyList();

    //加载分类数据
    void loadClassifySuccess(String data);

    //加载商品列表
    void setGoodsList(String data);

}
