/*
 * Loads pages of price-warning data from PriceWarningApi and passes each successful response
 * string to the DataView. Failed and empty requests make no view call, so neither a message nor a
 * callback reaches the screen from here.
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.PriceWarningApi;
import com.garvevel.activity.goods.callback.DataView;
import com.garvevel.apilistener.LoadCallback;

public class ListPresenter {
    private final PriceWarningApi model;
    private final DataView view;

    public ListPresenter(DataView view) {
        this.view = view;
        this.model = new PriceWarningApi();
    }

    /**
     * page is forwarded unchanged. Success passes the raw string to getDataSuccess, and no loading
     * indicator is shown.
     */
    public void getListData(final int page) {
        model.getListData(page, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.getDataSuccess(data);
            }

            // A failure makes no view call.
            @Override
            public void loadFailed(String msg) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
