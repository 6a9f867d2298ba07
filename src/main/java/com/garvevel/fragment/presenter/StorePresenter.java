/*
 * Fetches store-level data, namely the goods warning count and the store list, from StoreApi and
 * passes the raw strings to StoreView. Neither method shows a loading indicator.
 */
package com.garvevel.fragment.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.fragment.goods.StoreApi;
import com.garvevel.fragment.view.StoreView;

public class StorePresenter {

    StoreView view;

    /**
     * Created together with the presenter, before the constructor body runs.
     */
    StoreApi api = new StoreApi();

    public StorePresenter(StoreView view) {
        this.view = view;
    }

    /**
     * 获取商品预警数量
     */
    public void getGoodsErrorCount(){
        api.getErrorGoodsCount(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                // The count arrives as a string and is handed over unparsed, without touching the
                // loading indicator.
                view.setGoodsWarnCount(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.hideLoading();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }


    public void getStoreList(){
        api.getStoreList(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                // Only a successful result reaches the view; failure and empty results leave it
                // unchanged.
                view.getStoreListData(data);
            }

            @Override
            public void loadFailed(String msg) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
