/*
 * Loads pages of coupons and deletes single coupons through CouponListRemote, and reports each
 * result to a CouponListView. Listing never shows the loading indicator, but every outcome ends
 * with stopRefresh. Deleting shows the loading indicator and hides it on every outcome.
 */
package com.garvevel.activity.store.promotion.presenter;

import com.garvevel.activity.store.promotion.contract.CouponListView;
import com.garvevel.activity.store.promotion.remote.CouponListRemote;
import com.garvevel.apilistener.LoadCallback;

/**
 * 优惠券列表
 */
public class CouponListPresenter {
    CouponListView couponListView;
    CouponListRemote couponListModel;

    public CouponListPresenter(CouponListView couponListView) {
        this.couponListView = couponListView;
        this.couponListModel = new CouponListRemote();
    }

    /**
     * The page number is forwarded unchanged. On success the raw response string is handed to
     * loadCouponList without parsing. On an empty result the view gets the fixed message 暂无数据
     * instead of a list.
     */
    public void getCouponList(int page) {
        couponListModel.getCouponList(page, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                couponListView.loadCouponList(result);
                couponListView.stopRefresh();
            }

            @Override
            public void loadFailed(String result) {
                couponListView.showErrorMsg(result);
                couponListView.stopRefresh();
            }

            @Override
            public void loadEmpty() {
                couponListView.showErrorMsg("暂无数据");
                couponListView.stopRefresh();
            }
        });
    }

    /**
     * 删除
     */
    public void deleteItme(String hid, final int positon) {
        // The position is captured so that deleteSuccess receives the same value once the server
        // confirms. The hid is forwarded as is. An empty reply is reported as 删除失败, and a failure
        // shows the server text.
        couponListView.showLoading();
        couponListModel.deleteItem(hid, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                couponListView.hideLoading();
                couponListView.deleteSuccess(positon);
            }

            @Override
            public void loadFailed(String result) {
                couponListView.showErrorMsg(result);
                couponListView.hideLoading();
            }

            @Override
            public void loadEmpty() {
                couponListView.hideLoading();
                couponListView.showErrorMsg("删除失败");
            }
        });
    }

    public void getPromotionList(int position) {
    }
}
