/*
 * Fetches pages of discounts and cancels single discounts through DiscountListRemote, and passes
 * the results to a DiscountListView. Listing uses only the refresh state, which stopRefresh ends
 * on each outcome. Cancelling uses the loading indicator, which is hidden on each outcome. Both
 * operations share the same remote and view fields.
 */
package com.garvevel.activity.store.promotion.presenter;

import com.garvevel.activity.store.promotion.contract.DiscountListView;
import com.garvevel.activity.store.promotion.remote.DiscountListRemote;
import com.garvevel.apilistener.LoadCallback;

public class DiscountPresenter {
    DiscountListView discountView;
    DiscountListRemote discountModel;

    public DiscountPresenter(DiscountListView discountView) {
        this.discountView = discountView;
        this.discountModel = new DiscountListRemote();
    }

    /**
     * 获取列表数据
     */
    public void getDiscountList(int pageIndex) {
        // The page index is forwarded unchanged to the list request. All outcomes call stopRefresh,
        // and an empty result changes neither the list nor the message.
        discountModel.getDiscountList(pageIndex, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                // The raw response string is passed on unparsed before refreshing stops.
                discountView.loadDiscountList(result);
                discountView.stopRefresh();
            }

            @Override
            public void loadFailed(String result) {
                discountView.showErrorMsg(result);
                discountView.stopRefresh();
            }

            @Override
            public void loadEmpty() {
                discountView.stopRefresh();
            }
        });
    }

    /**
     * The position is captured so that cancleSuccess receives the same value once the server
     * confirms; the discount id is forwarded as is. An empty reply hides the indicator without
     * calling cancleSuccess or showing any message.
     */
    public void cancleDisItem(String discountId, final int position) {
        discountView.showLoading();
        discountModel.cancleItem(discountId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                discountView.hideLoading();
                discountView.cancleSuccess(position);
            }

            @Override
            public void loadFailed(String result) {
                discountView.hideLoading();
                discountView.showErrorMsg(result);
            }

            @Override
            public void loadEmpty() {
                discountView.hideLoading();
            }
        });
    }


}
