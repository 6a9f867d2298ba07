/*
 * Feeds a warehouse goods screen from ExpiryGoodsApi. getWarehouse loads warehouses for a type,
 * and getGoodListData loads one page of goods for a given warehouse id. Both calls show loading
 * and hide it before passing the raw success string on. On failure they show the message before
 * hiding loading, and empty results make no view call.
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.ExpiryGoodsApi;
import com.garvevel.activity.goods.callback.GoodsWarehouseView;
import com.garvevel.apilistener.LoadCallback;

public class WarehousePresenter {
    private final ExpiryGoodsApi model;
    private final GoodsWarehouseView view;

    public WarehousePresenter(GoodsWarehouseView view) {
        this.view = view;
        this.model = new ExpiryGoodsApi();
    }

    public void getWarehouse(int type) {
        view.showLoading();
        // type is forwarded to the model's getCommpanyHttpData, whose response reaches
        // view.getWarehouse.
        model.getCommpanyHttpData(type, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {

                view.hideLoading();
                view.getWarehouse(data);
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

    public void getGoodListData(int page, int warehouseID) {
        view.showLoading();
        // page and warehouseID go to the model unchanged, and the result goes to
        // view.getGoodsData.
        model.getGoodListData(page,warehouseID, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.getGoodsData(data);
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
}
