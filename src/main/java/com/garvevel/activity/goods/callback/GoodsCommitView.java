/*
 * Extends LoadingView and adds one callback that receives a commit state as a string.
 */
package com.garvevel.activity.goods.callback;

import com.garvevel.apilistener.LoadingView;

public interface GoodsCommitView extends LoadingView {

    void setOnGoodsCommitListener(String state);
}
