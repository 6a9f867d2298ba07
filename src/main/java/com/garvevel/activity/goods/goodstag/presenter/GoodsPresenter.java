/*
 * Drives a GoodsView through GoodsApi: a paged, filtered goods listing, top-type changes, shelve
 * and unshelve calls, classification data, and a current-plus-history load. Most methods show
 * loading, start one request and map the outcome to view calls, and recoveryView follows the
 * listing, shelving and history results. getGoodsData is the one chained flow. Its result, success
 * or failure, triggers getHistoryGoodsData, and only that second request hides the loading
 * indicator.
 */
package com.garvevel.activity.goods.goodstag.presenter;

import com.garvevel.activity.goods.goodstag.data.GoodsApi;
import com.garvevel.activity.goods.goodstag.view.GoodsView;
import com.garvevel.apilistener.LoadCallback;

public class GoodsPresenter {

    GoodsView view;
    GoodsApi api;

    public GoodsPresenter(GoodsView view) {
        this.view = view;
        api=new GoodsApi();
    }

    /**
     * The four filters go to the API unchanged. recoveryView runs on both outcomes, after
     * hideLoading and before the data or error reaches the view.
     */
    public void showGoodsListData(String classifyId,int pageNum,String goodsState,String hasInventory){
        view.showLoading();
        api.showGoodsList(classifyId, pageNum, goodsState, hasInventory, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.recoveryView();
                view.setGoodsData(data);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.recoveryView();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * On success the view gets setGoodsShelveSuccess with an empty string rather than the reply,
     * so one success handler serves both top-type changes and shelve changes.
     */
    public void setGodsTop(int goodsId,int topType){
        view.showLoading();
        api.setGoodsTop(goodsId, topType, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsShelveSuccess("");
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * Success passes the reply data to setGoodsShelveSuccess and then restores the view;
     * setGoodsUnShelve below follows the same sequence.
     */
    public void setGoodsShelve(int goodsId){
        view.showLoading();
        api.setGoodsShelve(goodsId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsShelveSuccess(data);
                view.recoveryView();
            }

            @Override
            public void loadFailed(String message) {
                view.showErrorMsg(message);
                view.hideLoading();
                view.recoveryView();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void setGoodsUnShelve(int goodsId){
        view.showLoading();
        api.setGoodsUnShelve(goodsId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsShelveSuccess(data);
                view.recoveryView();
            }

            @Override
            public void loadFailed(String message) {
                view.showErrorMsg(message);
                view.hideLoading();
                view.recoveryView();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void getGoodsClassifyData(){
        view.showLoading();
        api.getGoodsClassifyData(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setLeftData(data);
                view.hideLoading();
            }

            @Override
            public void loadFailed(String message) {
                view.showErrorMsg(message);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * Loading shown here stays up through two requests. Neither branch hides it, both call
     * getHistoryGoodsData, and that method's callbacks hide it.
     */
    public void getGoodsData(){
        view.showLoading();
        api.getGoodsData(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setGoodsData(data);
                getHistoryGoodsData();
            }

            @Override
            public void loadFailed(String message) {
                view.showErrorMsg(message);
                getHistoryGoodsData();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * Shows no loading of its own. When reached from getGoodsData, its callbacks close the loading
     * that method opened, and the history data goes to setHistoryGoodsData.
     */
    public void getHistoryGoodsData(){
        api.getHistoryGoodsData(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.recoveryView();
                view.setHistoryGoodsData(data);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.recoveryView();
                view.showErrorMsg(message);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
