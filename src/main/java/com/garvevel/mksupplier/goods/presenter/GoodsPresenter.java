/*
 * Connects GoodsView to GoodsModel: each action shows the loading indicator and starts the model
 * request, and every callback branch hides the indicator before handing the result or error text
 * to the view.
 */
package com.garvevel.mksupplier.goods.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.goods.model.GoodsModel;
import com.garvevel.mksupplier.goods.view.GoodsView;

public class GoodsPresenter {
    GoodsModel model;
    GoodsView view;

    public GoodsPresenter(final GoodsView view) {
        model = new GoodsModel();
        this.view = view;
    }

    /**
     * Success passes the raw details JSON straight to the view; loadEmpty only hides the indicator
     * and shows nothing.
     */
    public void getGoodsDetails(String productId, String mapId){
        view.showLoading();
        model.getGoodsDetails(productId, mapId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsDetails(data);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * The int count is widened to the model's long; on success the view gets back the same count
     * it requested, followed by a fixed confirmation shown through showErrorMsg.
     */
    public void addShopCart(String propertyMapId, final int shopCount){
        view.showLoading();
        model.addShopCart(propertyMapId, shopCount, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.addShopCartSuccess(shopCount);
                view.showErrorMsg("添加成功");
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
