/*
 * Loads paged promotion lists and cancels a Manjian entry through one PromotionListApi, passing
 * results to a PromotionView. Every request is asynchronous. Both outcomes of a list load also
 * stop the view's refresh indicator.
 */
package com.garvevel.activity.store.presenter;

import android.content.Context;

import com.garvevel.activity.store.api.PromotionListApi;
import com.garvevel.activity.store.event.PromotionView;
import com.garvevel.apilistener.LoadCallback;

public class PromotionPresenter {

    Context context;
    PromotionView view;
    private final PromotionListApi model;

    public PromotionPresenter(Context context, PromotionView view) {
        this.context = context;
        this.view = view;
        model = new PromotionListApi();
    }

    /**
     * pageIndex is passed straight to getPromotionListDate. The raw data string goes to
     * setPromotionList.
     */
    public void getPromotionList(int pageIndex) {
        model.getPromotionListDate(pageIndex, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setPromotionList(data);
                // Only a successful load reaches setPromotionList. A failed reply shows its
                // message and stops the refresh indicator; empty replies are ignored here.
                view.stopRefresh();
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.stopRefresh();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * 设置取消满减
     *
     * @param id
     */
    public void SetManjianCanceled(int id, final int position) {
        // position is final so the anonymous callback can carry it back. On success, the view gets
        // the reply data together with the same position value the caller passed. Failure and
        // empty replies make no view call.
        model.SetManjianCanceled(id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setManjianCancleSucess(data, position);
            }

            @Override
            public void loadFailed(String msg) {

            }

            @Override
            public void loadEmpty() {

            }

        });
    }


}
