/*
 * Sends a coupon add or edit request through CouponSaveRemote and reflects the outcome on the
 * view. The loading indicator is shown before the call and hidden in every callback. Success calls
 * commitSuccess, and failure passes the returned text to showErrorMsg.
 */
package com.garvevel.activity.store.promotion.presenter;

import com.garvevel.activity.store.promotion.contract.CouponCommitView;
import com.garvevel.activity.store.promotion.remote.CouponSaveRemote;
import com.garvevel.apilistener.LoadCallback;

/**
 * 添加、编辑优惠券
 */
public class CouponEditPresenter {
    CouponCommitView couponEditView;
    CouponSaveRemote couponModel;

    public CouponEditPresenter(CouponCommitView couponEditView) {
        this.couponEditView = couponEditView;
        // The remote is created here, so each presenter holds its own instance for the life of the
        // view.
        this.couponModel = new CouponSaveRemote();
    }

    public void addEditCoupon(String couponid, int promoTypeId, String startTime, String endTime, String value, String limitValue, String needCredits) {
        couponEditView.showLoading();
        couponModel.addCoupon(couponid, promoTypeId, startTime, endTime, value, limitValue, needCredits, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                couponEditView.hideLoading();
                couponEditView.commitSuccess();
            }

            @Override
            public void loadFailed(String result) {
                couponEditView.hideLoading();
                couponEditView.showErrorMsg(result);
            }

            @Override
            public void loadEmpty() {
                couponEditView.hideLoading();
            }
        });
    }
}
