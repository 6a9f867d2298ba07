/*
 * Passes a promotion form, including its rule list, to PromotionCommitModel and updates a
 * PostCommitView around the request. Loading is shown first and hidden on success or failure. On
 * success the raw response reaches postCommit.
 */
package com.garvevel.activity.store.promotion.presenter;

import com.garvevel.activity.store.promotion.contract.PostCommitView;
import com.garvevel.activity.store.promotion.remote.PromotionCommitModel;
import com.garvevel.activity.store.promotion.CommitBean;
import com.garvevel.apilistener.LoadCallback;

import java.util.List;

public class PromotionCommitPresenter {
    private final PostCommitView promotionCommitView;
    private final PromotionCommitModel promotionCommitModel;

    public PromotionCommitPresenter(PostCommitView promotionCommitView) {
        this.promotionCommitView = promotionCommitView;
        this.promotionCommitModel = new PromotionCommitModel();
    }

    /***
     *  post请求
     */

    public void commit(int member_level, int acced_type, String end_time, String good_ids, String name, String start_time, String store_id, String words, List<CommitBean> list, String type_id, String employee_id, String employee_name, String rang_type) {
        promotionCommitView.showLoading();
        // Every argument is forwarded in the same order, and the model serialises the rule list
        // and signs the request. Failure only hides the indicator. For replies whose success flag
        // is false, the model itself toasts the server message.
        promotionCommitModel.postCommit(member_level, acced_type, end_time, good_ids, name, start_time, store_id, words, list, type_id, employee_id, employee_name, rang_type, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                promotionCommitView.hideLoading();
                promotionCommitView.postCommit(result);
            }

            @Override
            public void loadFailed(String result) {
                promotionCommitView.hideLoading();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
