/*
 * Sends a discount add or edit request through DiscountSaveRemote. The loading indicator is shown
 * first and hidden in every callback. Success calls commitSuccess, and failure shows the returned
 * text.
 */
package com.garvevel.activity.store.promotion.presenter;

import com.garvevel.activity.store.promotion.contract.DiscountCommitView;
import com.garvevel.activity.store.promotion.remote.DiscountSaveRemote;
import com.garvevel.apilistener.LoadCallback;

/**
 * 添加、编辑折扣
 */
public class DiscountEditPresenter {
    DiscountCommitView discountEditView;
    DiscountSaveRemote discountEditModel;

    public DiscountEditPresenter(DiscountCommitView discountEditView) {
        this.discountEditView = discountEditView;
        this.discountEditModel = new DiscountSaveRemote();
    }

    public void addOrEditDiscount(String discountId, String discount, String starttime, String endtime) {
        discountEditView.showLoading();
        // The discount id and the discount, start and end strings are forwarded unchanged to the
        // remote.
        discountEditModel.addOrEditDiscount(discountId, discount, starttime, endtime, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                discountEditView.hideLoading();
                discountEditView.commitSuccess();
            }

            @Override
            public void loadFailed(String result) {
                discountEditView.hideLoading();
                discountEditView.showErrorMsg(result);
            }

            @Override
            public void loadEmpty() {
                discountEditView.hideLoading();
            }
        });
    }
}
