/*
 * Supplies a warehouse stock screen from one WarehouseApi. getWarehouse loads the warehouses for a
 * type, and getStockData loads a filtered page of stock records for one goods id. Both show
 * loading first. On success they hide it before passing the raw string to the view, and on failure
 * they show the message before hiding it.
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.WarehouseApi;
import com.garvevel.activity.goods.callback.StockWarehouseView;
import com.garvevel.apilistener.LoadCallback;

public class StockPresenter {
    private final WarehouseApi model;
    private final StockWarehouseView view;

    public StockPresenter(StockWarehouseView view) {
        this.view = view;
        this.model = new WarehouseApi();
    }

    public void getWarehouse(int type) {
        view.showLoading();
        // The warehouse list comes from the model's getCommpanyHttpData, keyed by type alone.
        model.getCommpanyHttpData(type, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {

                view.hideLoading();
                view.getWarehouseData(data);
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
     * All filter arguments go straight to the model and are not checked here.
     */
    public void getStockData(int goodsId, int page, String endTime, String startTime, final int warehouseId, String expiryTime) {
        view.showLoading();
        // Note the argument order: endTime comes before startTime, and warehouseId before
        // expiryTime. This matches the order the model call takes them in.
        model.getStockData(goodsId, page, endTime, startTime, warehouseId, expiryTime, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.getStockData(data);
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
