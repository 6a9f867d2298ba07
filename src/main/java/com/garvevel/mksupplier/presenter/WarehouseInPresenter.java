package com.garvevel.mksupplier.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.api.WarehouseApi;
import com.garvevel.mksupplier.view.AddDetailsView;

/**
 * Presenter for adding stock in. Success and failure both hide the loading indicator before
 * updating the view.
 */
public class WarehouseInPresenter {

    AddDetailsView view;
    WarehouseApi model;

    public WarehouseInPresenter(AddDetailsView view) {
        this.view = view;
        model = new WarehouseApi();
    }

    public void getGoodsId(String orderJson) {
        view.showLoading();
        // The order JSON is sent as given. A found item reaches setDetailsData as the raw reply
        // string.
        model.getRukuGoods(orderJson, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.setDetailsData(result);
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


    public void supAddRuku(String supplierId, String batchNumber, String addTime, String remark, String goodsInfoJson, String zhuanOrderId, String stockNumber) {
        view.showLoading();
        // All fields are strings passed in this order with no checks here. The success reply is
        // not used; addSuccess gets no data.
        model.addRuKu(supplierId, batchNumber, addTime, remark, goodsInfoJson, zhuanOrderId, stockNumber, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.addSuccess();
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
}
