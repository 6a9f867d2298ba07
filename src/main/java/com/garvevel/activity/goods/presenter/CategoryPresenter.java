/*
 * Feeds a two-pane category screen from GoodsApi. getLeftData loads the left-hand list, and
 * getRightData loads one page of the right-hand list for a given id. Each success hands the raw
 * response string to the matching view method. Neither request shows a loading indicator, and
 * failed or empty results make no view call.
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.GoodsApi;
import com.garvevel.activity.goods.callback.SplitDataView;
import com.garvevel.apilistener.LoadCallback;

public class CategoryPresenter {
    private final GoodsApi model;
    private final SplitDataView view;

    public CategoryPresenter(SplitDataView view) {
        this.view = view;
        this.model = new GoodsApi();
    }

    public void getLeftData() {
        model.getLeftData(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.getLeftDataSuccess(data);
            }

            @Override
            public void loadFailed(String msg) {
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void getRightData(int page, int id) {
        // page and id are forwarded unchanged to the model.
        model.getRightData(page, id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.getRightDataSuccess(data);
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
