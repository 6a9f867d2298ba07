/*
 * Connects the goods search screen to GoodsSearchClient. Each search starts one request, and on
 * success the raw JSON body is handed to the GoodsDataCallback view. Failures and empty results
 * are dropped, so the view hears nothing when a search fails.
 */
package com.garvevel.activity.store.promotionview.presenter;

import android.content.Context;

import com.garvevel.activity.store.promotionview.api.GoodsSearchClient;
import com.garvevel.activity.store.promotionview.callback.GoodsDataCallback;
import com.garvevel.apilistener.LoadCallback;

public class GoodsSearchPresenter {

    private final GoodsSearchClient goodsClient;
    GoodsDataCallback view;
    Context context;

    public GoodsSearchPresenter(Context context, GoodsDataCallback view) {
        this.context = context;
        this.view = view;
        // One client is created per presenter and reused for every search.
        goodsClient = new GoodsSearchClient();
    }

    public void searchGoodsList(int index, int pageSize, String keys) {
        goodsClient.search(index, pageSize, keys, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.setGoodsData(result);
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
