/*
 * Declares a single success callback on top of the loading-state methods inherited from
 * LoadingView.
 */
package com.garvevel.activity.store.promotion.contract;

import com.garvevel.apilistener.LoadingView;

public interface DiscountCommitView extends LoadingView {

    /** 提交成功的回调 */
    void commitSuccess();

}
