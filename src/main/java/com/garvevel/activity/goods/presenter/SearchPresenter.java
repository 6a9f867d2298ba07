/*
 * Runs keyword searches through GoodsSearchApi for the search screen, one request per page. Each
 * successful response string is passed to getSearchData. Failed and empty searches make no view
 * call, so nothing reaches the screen from this presenter in those cases.
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.GoodsSearchApi;
import com.garvevel.activity.goods.callback.SearchView;
import com.garvevel.apilistener.LoadCallback;

public class SearchPresenter {
    private final GoodsSearchApi model;
    private final SearchView view;

    public SearchPresenter(SearchView view) {
        this.view = view;
        this.model = new GoodsSearchApi();
    }

    /**
     * page and keywords are forwarded unchanged. Results reach getSearchData as a raw
     * string, with no loading indicator.
     */
    public void SearchData(int page, String keywords) {
        model.SearchData(page, keywords, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {

                view.getSearchData(data);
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
