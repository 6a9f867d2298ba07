/*
 * Backs the stock-in form, with each action going through InboundOrderApi while loading is shown.
 * It can submit a new inbound bill, look up the last inbound price of a goods item and load the
 * supplier list. The price lookup carries the Goods object through to lastInGoodsPrice, so
 * concurrent lookups stay tied to their items.
 */
package com.garvevel.activity.goods.ruku.presenter;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.goods.ruku.inbound.InboundOrderApi;
import com.garvevel.activity.goods.ruku.view.StockInView;
import com.garvevel.activity.mine.bean.SupplierBean;
import com.garvevel.activity.mine.listener.SupplierListCallback;
import com.garvevel.apilistener.LoadCallback;

import java.util.List;

public class StockInPresenter {
    InboundOrderApi model = new InboundOrderApi();
    StockInView view;

    public StockInPresenter(StockInView view) {
        this.view = view;
    }

    public void addRuKu(String billNumber, String billRemark, String billTime, String supplierId, String supplierName, String goodsJson) {
        view.showLoading();
        // goodsJson is forwarded exactly as the caller built it. Success reports only addSuccess,
        // and the reply data is dropped.
        model.addRuKu(billNumber, billRemark, billTime, supplierId, supplierName, goodsJson, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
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
                view.hideLoading();
            }
        });
    }

    public void selectGoodsInPrice(final Goods goods) {
        view.showLoading();
        // Prefixing an empty string turns the id into its text form, so an id of 42 is sent as
        // "42".
        model.selectGoodsInPrice("" + goods.getGoods_id(), new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.lastInGoodsPrice(data, goods);
            }

            @Override
            public void loadFailed(String msg) {
                // On failure the view still gets a price, "0", for this goods item. An empty reply
                // calls lastInGoodsPrice not at all.
                view.lastInGoodsPrice("0", goods);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    public void getSupplier(){
        view.showLoading();
        model.getSupplierList(new SupplierListCallback() {
            @Override
            public void OnSucess(List<SupplierBean> suppliers) {
                view.hideLoading();
                view.setSupplier(suppliers);
            }

            @Override
            public void OnError() {
                view.hideLoading();
                // The supplier callback's error method carries no message, so a fixed text is
                // shown instead.
                view.showErrorMsg("数据有误");
            }

            @Override
            public void OnEmpty() {
                view.hideLoading();
            }
        });
    }
}
