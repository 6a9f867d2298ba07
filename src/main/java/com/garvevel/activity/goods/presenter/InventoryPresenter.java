/*
 * Serves the inventory screen from one InventoryApi. It loads goods for a warehouse and a set of
 * filters, loads warehouses by type, and submits a list of counted items. Each request shows the
 * loading indicator first, and each failure shows the message and then hides the indicator.
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.InventoryApi;
import com.garvevel.activity.goods.bean.InventComitBean;
import com.garvevel.activity.goods.callback.InventoryView;
import com.garvevel.apilistener.LoadCallback;

import java.util.List;

public class InventoryPresenter {
    private final InventoryApi model;
    private final InventoryView view;

    public InventoryPresenter(InventoryView view) {
        this.view = view;
        this.model = new InventoryApi();
    }

    public void getGoodsHttpData(String expiryTime, String gs1Num, int page, int warehouseId) {
        view.showLoading();
        // Expiry time, gs1Num, page and warehouse id are forwarded unchanged. The response goes to
        // the view's getCommpanyHttpData, not to getInventoryData.
        model.getGoodsHttpData(expiryTime, gs1Num, page, warehouseId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.getCommpanyHttpData(data);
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

    public void getCommpanyHttpData(int type) {
        view.showLoading();
        // type is passed to the model's getCommpanyHttpData as is. The result lands in the view's
        // getInventoryData.
        model.getCommpanyHttpData(type, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.getInventoryData(data);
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

    public void gotoCommitHttpData(List<InventComitBean> commitList, int warehouseId, String warehouseName) {
        view.showLoading();
        // Sends the whole list together with the warehouse id and name. The response is handed to
        // getCommitSuccess.
        model.gotoCommitHttpData(commitList, warehouseId, warehouseName, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                // Success calls only getCommitSuccess. hideLoading is called in this method only
                // on failure.
                view.getCommitSuccess(data);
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
