/*
 * Drives the goods ranking screen. Each call shows a loading state and asks GoodsModel for
 * categories or the sales ranking, then hides loading and passes the data or an error message to
 * SalesListView. The model is created once in the constructor and shared by both requests.
 */
package com.garvevel.activity.home.presenter;

import com.garvevel.activity.home.model.GoodsModel;
import com.garvevel.activity.home.view.SalesListView;
import com.garvevel.apilistener.LoadCallback;

/**
 * content 商品表Presenter
 **/
public class SalesListPresenter {

    SalesListView view;
    GoodsModel model;

    public SalesListPresenter(SalesListView view) {
        this.view = view;
        model = new GoodsModel();
    }

    /**
     * 获取商品分类数据
     */
    public void getGoodsClassify() {
        view.showLoading();
        model.getGoodsClassifyData(new LoadCallback() {
            @Override
            public void loadSuccess(String jsonData) {
                view.hideLoading();
                view.loadClassifySuccess(jsonData);
            }

            // GoodsModel only calls loadSuccess or loadFailed, so this is never reached from these
            // requests.
            @Override
            public void loadEmpty() {

            }

            @Override
            public void loadFailed(String info) {
                // hideLoading runs on both paths, so a failed request does not leave the loading
                // indicator up.
                view.hideLoading();
                view.showErrorMsg(info);
            }
        });
    }

    /**
     * 获取商品销售排名
     */
    public void getGoodsSalesRankList(String startTime, String endTime, String classId, String order) {
        view.showLoading();
        model.getGoodsSalesRankList(startTime, endTime, classId, order, new LoadCallback() {
            @Override
            public void loadSuccess(String jsonData) {
                view.hideLoading();
                view.setGoodsList(jsonData);
            }

            @Override
            public void loadEmpty() {

            }

            @Override
            public void loadFailed(String info) {
                view.hideLoading();
                view.showErrorMsg(info);
                // A failed ranking also calls loadEmptyList, so rows from an earlier filter are
                // not left on screen; a failed category load does not.
                view.loadEmptyList();
            }
        });
    }
}
