/*
 * Connects the categories screen with GoodsClassifyApi for listing, deleting, editing and
 * reordering categories. Each action except reordering first shows the loading state. The reply
 * then reaches GoodsClassifyView as data, a completion notice or an error message, and loading is
 * hidden on both success and failure.
 */
package com.garvevel.activity.goods.goodsclassify.presenter;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.goods.goodsclassify.model.GoodsClassifyApi;
import com.garvevel.activity.goods.goodsclassify.view.GoodsClassifyView;
import com.garvevel.apilistener.LoadCallback;

public class GoodsClassifyPresenter {

    GoodsClassifyView view;
    GoodsClassifyApi api;
    public GoodsClassifyPresenter(GoodsClassifyView view){
        this.view=view;
        this.api=new GoodsClassifyApi();
    }

    public void getGoodsClassifyData(){
        view.showLoading();
        api.getGoodsClassifyData(new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                // The view receives the category list as a JSON array string, not as parsed
                // objects.
                view.setGoodsClassifyData(result);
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

    public void deleteGoodsClassify(int classId){
        view.showLoading();
        api.deleteGoodsClassify(classId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                // The view is only told that deletion succeeded; no data comes back, and this
                // presenter does not fetch the list again.
                view.hideLoading();
                view.deleteGoodsClassify();
            }

            @Override
            public void loadFailed(String result) {
                view.hideLoading();
                view.showErrorMsg(result);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * Editing sends the same request as adding. Only the params the caller builds and the view
     * callback differ.
     */
    public void editGoodsClassify(HttpParams params){
        view.showLoading();
        api.addGoodsClassify(params, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.editClassifySuccess();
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

    /**
     * Reordering does not show the loading state here, while its callbacks still hide it. The body
     * of a success reply is not used.
     */
    public void SetGoodsClassSort(String classIds){
        api.setGoodsClassSort(classIds, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
            }

            @Override
            public void loadFailed(String result) {
                view.showErrorMsg(result);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
