/*
 * Declares one callback that receives submitted data as a string, plus LoadingView's loading-state
 * methods.
 */
package com.garvevel.activity.store.promotion.contract;

import com.garvevel.apilistener.LoadingView;

public interface PostCommitView extends LoadingView {

    /** 提交数据 */
    void postCommit(String data);

}
