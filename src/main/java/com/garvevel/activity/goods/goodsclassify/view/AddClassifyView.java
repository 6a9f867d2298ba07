/*
 * Add-category screen contract: LoadingView's loading and error calls plus a success notice.
 */
package com.garvevel.activity.goods.goodsclassify.view;

import com.garvevel.apilistener.LoadingView;

public interface AddClassifyView extends LoadingView{
    void addClassifySuccess();
}
