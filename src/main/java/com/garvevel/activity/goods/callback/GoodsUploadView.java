/*
 * Extends LoadingView and adds one callback that receives an upload state as a string.
 */
package com.garvevel.activity.goods.callback;

import com.garvevel.apilistener.LoadingView;

public interface GoodsUploadView extends LoadingView {
    void uoLoadView(String state);
}
