/*
 * Drives the promotion screen. Each public method starts one request through a client built in the
 * constructor, then routes the raw JSON result or error text to the PromotionStateView. Loading is
 * shown before the type and state requests only when asked, always before a close, and never
 * before a list page or the member list. hideLoading runs on every success and failure path except
 * those of the member list. Replies arrive asynchronously and the methods do not wait on one
 * another, so callers choose the order.
 */
package com.garvevel.activity.store.promotionview.presenter;

import android.content.Context;

import com.garvevel.activity.store.event.PromotionStateView;
import com.garvevel.activity.store.promotionview.api.PromotionActionClient;
import com.garvevel.activity.store.promotionview.api.PromotionListClient;
import com.garvevel.activity.store.promotionview.api.PromotionStateClient;
import com.garvevel.activity.store.promotionview.api.PromotionTypeClient;
import com.garvevel.apilistener.LoadCallback;

public class PromotionPresenter {

    private final PromotionTypeClient typeClient;
    private final PromotionStateClient stateClient;
    private final PromotionListClient listClient;
    private final PromotionActionClient actionClient;

    PromotionStateView view;
    Context context;

    /**
     * The four clients are created once and reused. Their constructors take the context but keep
     * nothing from it.
     */
    public PromotionPresenter(Context context, PromotionStateView view) {
        this.context = context;
        this.view = view;
        typeClient = new PromotionTypeClient(context);
        stateClient = new PromotionStateClient(context);
        listClient = new PromotionListClient(context);
        actionClient = new PromotionActionClient(context);
    }

    public void getPromotionTypeList(final boolean showLoading, final String tag) {
        if (showLoading)
            view.showLoading();
        typeClient.getPromotionTypeList(context, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // The tag is handed back unchanged, so the view can match the result to the call
                // that asked for it.
                view.setPromotionTypeList(result, tag);
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void getPromotionStateList(final boolean showLoading) {
        if (showLoading)
            view.showLoading();
        stateClient.getPromotionStateList(context, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // showLoading is passed back with the result, so the view receives the same flag
                // it was called with.
                view.setPromotionStateList(result, showLoading);
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }


    /**
     * No loading is shown here, but hideLoading runs on both outcomes, so a loading state started
     * by another call is cleared when the page arrives.
     */
    public void getPromotionList(int typeId, int state, int page) {
        listClient.getPromotionList(context, typeId, state, page, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                // Unlike the other methods, this one sets the data before hiding the loading
                // state.
                view.setPromotionList(result);
                view.hideLoading();
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void closePromotion(int promotion_id) {
        // Loading is always shown. The client calls back when the server reports success, and
        // through loadFailed for a network failure or an unreadable reply; a refusal carrying a
        // msg or error is only toasted by the client.
        view.showLoading();
        actionClient.closePromotion(context, promotion_id, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // The view receives the raw close reply only when the server's success flag is
                // true.
                view.setClosePromotion(result);
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * Only a success reaches the view, through getListSuccess. No loading is shown for this call,
     * so a failure leaves nothing to clear.
     */
    public void GetCustomerList() {
        actionClient.GetCustomerList(new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.getListSuccess(result);
            }

            @Override
            public void loadFailed(String error) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
