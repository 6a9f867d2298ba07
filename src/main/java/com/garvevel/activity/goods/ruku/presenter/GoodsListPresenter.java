/*
 * Drives a goods-picking screen: each public method asks GoodsListApi for data and hands the reply
 * string, or the error message, to the GoodsListView2 given to the constructor. The classification
 * and goods-list requests wrap their call in showLoading and hideLoading. The last-price lookup
 * shows no loading indicator and passes back the Goods object it was given, so the view can tell
 * which item a price belongs to. The only state is the view and the model, both fixed at
 * construction.
 */
package com.garvevel.activity.goods.ruku.presenter;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.ruku.inbound.GoodsListApi;
import com.garvevel.activity.goods.ruku.view.GoodsListView2;
import com.garvevel.apilistener.LoadCallback;

public class GoodsListPresenter {
    GoodsListView2 view;
    GoodsListApi model;

    public GoodsListPresenter(GoodsListView2 view) {
        this.view = view;
        model = new GoodsListApi();
    }

    public void getGoodsClassifyData() {
        view.showLoading();
        model.getGoodsClassifyData(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                // The reply goes to the view as a raw string, and any parsing is left to the view.
                view.setLeftData(data);
                view.hideLoading();
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * The classification, page, goods state and inventory filter are passed to showGoodsList
     * unchanged. Paging depends on what the caller puts in page.
     */
    public void showGoodsListData(String classifyId, int page, String goodsState, String hasInventory) {
        view.showLoading();
        model.showGoodsList(classifyId, page, goodsState, hasInventory, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsData(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
            }
        });
    }

    /**
     * The success, failure and empty callbacks each call setLastPrice exactly once. Failure and
     * empty both send an empty price string, so the view gets an answer for goodsBean whatever the
     * outcome.
     */
    public void getLastRkPrice(String id, final Goods goodsBean) {
        model.selectGoodsInPrice(id, new LoadCallback() {

            @Override
            public void loadSuccess(String data) {
                view.setLastPrice(data, goodsBean);
            }

            @Override
            public void loadFailed(String msg) {
                view.setLastPrice("", goodsBean);
            }

            @Override
            public void loadEmpty() {
                view.setLastPrice("", goodsBean);
            }
        });
    }
}
