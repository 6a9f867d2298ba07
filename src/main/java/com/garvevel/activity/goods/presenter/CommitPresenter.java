/*
 * Wraps WarehouseBatchCreator for the commit screen. CommitsBtn shows loading and forwards the
 * batch JSON and warehouse id. When the request ends, it calls the view first with the response or
 * error message and hides loading after that.
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.WarehouseBatchCreator;
import com.garvevel.activity.goods.callback.GoodsCommitView;
import com.garvevel.apilistener.LoadCallback;

/**
 * Submits a batch, given as JSON, to a warehouse.
 */
public class CommitPresenter {
    private final WarehouseBatchCreator model;
    private final GoodsCommitView view;

    public CommitPresenter(GoodsCommitView view) {
        this.view = view;
        this.model = new WarehouseBatchCreator();
    }

    public void CommitsBtn(String batchJson, String warehouseId) {
        view.showLoading();
        // Both strings reach the model unchanged. An empty result makes no view call.
        model.CommitsBtn(batchJson, warehouseId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setOnGoodsCommitListener(data);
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
}
