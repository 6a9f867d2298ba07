/*
 * Adds list delivery, refresh stop and position-based cancel notification to LoadingView's
 * loading-state methods.
 */
package com.garvevel.activity.store.promotion.contract;

import com.garvevel.apilistener.LoadingView;

public interface DiscountListView extends LoadingView {

    /** 获取折扣列表的回调 */
    void loadDiscountList(String data);

    /** 停止刷新数据 */
    void stopRefresh();

    /** 取消成功的回调 */
    void cancleSuccess(int position);
}
