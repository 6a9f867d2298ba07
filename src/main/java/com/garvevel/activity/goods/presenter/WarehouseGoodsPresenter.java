/*
 * Backs a warehouse goods list with InventoryApi2. getWarehouse fetches the warehouses for a
 * status, and getGoodListData fetches one page of goods in a chosen warehouse. Both show loading
 * first and hide it before handing success data to the view. On failure they show the message
 * before hiding loading. An empty result makes no view call.
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.InventoryApi2;
import com.garvevel.activity.goods.callback.WarehouseGoodsView;
import com.garvevel.apilistener.LoadCallback;

public class WarehouseGoodsPresenter {
    private final InventoryApi2 model;
    private final WarehouseGoodsView view;

    public WarehouseGoodsPresenter(WarehouseGoodsView view) {
        this.view = view;
        this.model = new InventoryApi2();
    }

    public void getWarehouse(int status) {
        view.showLoading();
        // status goes to the model's getCommpanyHttpData, and the result arrives at
        // view.getWarehouse.
        model.getCommpanyHttpData(status, new LoadCallback() {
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
        // page and warehouseID are forwarded unchanged, and the result goes to view.getGoodsData.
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
