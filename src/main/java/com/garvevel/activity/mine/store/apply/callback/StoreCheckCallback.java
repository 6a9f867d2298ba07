/*
 * View contract that combines the check-detail and application results with uoLoadImg, which
 * receives a URL string, plus the loading methods from LoadingView.
 */
package com.garvevel.activity.mine.store.apply.callback;

import com.garvevel.apilistener.LoadingView;

public interface StoreCheckCallback  extends LoadingView {
    void getStoreCheckDetailsSuccess(String jsonResult);
    void getStoreCheckDetailsFail(String error);
    void storeApplySuccess();
    void storeApplyFail(String error);
    void uoLoadImg(String url);
}
