/*
 * Loads a filtered, paged goods list and adds items to the cart through GoodsApi, passing each
 * LoadCallback outcome to the GoodsView. Both requests show the loading state first and hide it in
 * every callback branch. The list request also ends the view's refresh in each branch, and its
 * empty branch may hand the view an empty string to clear the rows.
 */
package com.garvevel.mksupplier.presenter;

import android.text.TextUtils;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.api.GoodsApi;
import com.garvevel.mksupplier.view.GoodsView;

/**
 * Presenter for the goods list with keyword, product type, barcode and region filters.
 */
public class GoodsListPresenter {
    GoodsView view;
    GoodsApi model;

    public GoodsListPresenter(GoodsView view) {
        this.view = view;
        model = new GoodsApi();
    }

    /**
     * All five filters go to the api unchanged. They are final because the anonymous callback
     * reads keyword and barcode after the reply arrives.
     */
    public void getGoodsList(final int page,final String keyword,final String productType,final String barcode,final String regionCode){
        view.showLoading();
        model.getGoodsList(page, keyword,productType,barcode,regionCode, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.setGoodsData(result);
                view.stopRefresh();
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
                view.stopRefresh();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
                view.stopRefresh();

                // The list is cleared with "" only when a keyword or barcode is set;
                // regionCode alone does not count. An unfiltered empty reply leaves the rows
                // already shown.
                if (!TextUtils.isEmpty(keyword)||!TextUtils.isEmpty(barcode)){  //搜素结果为空
                    view.setGoodsData("");
                }
            }
        });
    }


    public void addShopCart(String propertyMapId,int count){
        view.showLoading();
        model.addShopCart(propertyMapId, count, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // On success the view is told first, and then the fixed text is shown through
                // showErrorMsg, which here carries a success notice and not an error.
                view.addShopCartSuccess();
                view.showErrorMsg("添加成功");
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
}
