/*
 * Adds list delivery, refresh stop and position-based delete notification to LoadingView's
 * loading-state methods.
 */
package com.garvevel.activity.store.promotion.contract;

import com.garvevel.apilistener.LoadingView;

public interface CouponListView extends LoadingView {

    /** 获取优惠券列表接口数据回调 */
    void loadCouponList(String data);

    /** 停止刷新数据 */
    void stopRefresh();

    /** 删除成功的回调 */
    void deleteSuccess(int position);
}
