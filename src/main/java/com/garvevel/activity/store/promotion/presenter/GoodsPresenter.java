/*
 * Loads the goods list for a category, and separately the goods classification data, through one
 * GoodsRemote. The view's loading indicator is shown at the start of each request. List results go
 * to setGoodsData and classification results go to setLeftData. Failures in both requests hide the
 * indicator and show the returned message.
 */
package com.garvevel.activity.store.promotion.presenter;

import com.garvevel.activity.store.promotion.contract.PromotionGoodsView;
import com.garvevel.activity.store.promotion.remote.GoodsRemote;
import com.garvevel.apilistener.LoadCallback;

/**
 * 商品（参与活动）
 */
public class GoodsPresenter {
    private final PromotionGoodsView goodsView;
    private final GoodsRemote goodsModel;

    public GoodsPresenter(PromotionGoodsView goodsView) {
        this.goodsView = goodsView;
        this.goodsModel = new GoodsRemote();
    }

    /***
     * @param goodsClassId 分类ID
     * @param page
     * @param goodsState 商品状态
     * @param hasInventory 是否有库存
     */
    public void showGoodsListData(String goodsClassId, int page, String goodsState, String hasInventory) {
        goodsView.showLoading();
        // The category id, page number, goods state and inventory flag are forwarded unchanged. An
        // empty reply calls no view method at all, including hideLoading.
        goodsModel.showGoodsList(goodsClassId, page, goodsState, hasInventory, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                goodsView.hideLoading();
                goodsView.setGoodsData(result);
            }

            @Override
            public void loadFailed(String result) {
                goodsView.hideLoading();
                goodsView.showErrorMsg(result);
            }

            @Override
            public void loadEmpty() {

            }
        });

    }

    /**
     * 获取商品分类
     */
    public void getGoodsClassifyData() {
        goodsView.showLoading();
        goodsModel.getGoodsClassifyData(new LoadCallback() {

            @Override
            public void loadSuccess(String result) {
                // Here the data is handed over before the indicator is hidden, the reverse of the
                // list request's order. Both calls still run on success.
                goodsView.setLeftData(result);
                goodsView.hideLoading();
            }

            @Override
            public void loadFailed(String result) {
                goodsView.showErrorMsg(result);
                goodsView.hideLoading();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

}
