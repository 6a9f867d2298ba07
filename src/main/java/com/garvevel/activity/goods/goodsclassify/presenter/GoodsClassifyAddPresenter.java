/*
 * Drives the add-category screen. It shows the loading state, hands the form params to
 * GoodsClassifyAddApi, and passes the reply to AddClassifyView. The view is told either that the
 * category was added or which error to show, and loading is hidden in both cases.
 */
package com.garvevel.activity.goods.goodsclassify.presenter;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.goods.goodsclassify.model.GoodsClassifyAddApi;
import com.garvevel.activity.goods.goodsclassify.view.AddClassifyView;
import com.garvevel.apilistener.LoadCallback;

public class GoodsClassifyAddPresenter {

    AddClassifyView view;
    GoodsClassifyAddApi addApi;
    public GoodsClassifyAddPresenter(AddClassifyView view){
        this.view=view;
        this.addApi=new GoodsClassifyAddApi();
    }

    /**
     * showLoading comes before the request because the success and failure branches each end with
     * hideLoading.
     */
    public void addGoodsClassify(HttpParams params){
        view.showLoading();
        addApi.addGoodsClassify(params, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.addClassifySuccess();
                view.hideLoading();
            }

            @Override
            public void loadFailed(String result) {
                view.showErrorMsg(result);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
