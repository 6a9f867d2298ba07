/*
 * Declares a single success callback on top of the loading-state methods inherited from
 * LoadingView.
 */
package com.garvevel.activity.store.promotion.contract;

import com.garvevel.apilistener.LoadingView;

public interface CouponCommitView extends LoadingView {

    /** 提交成功的 回调 */
    void commitSuccess();
}
