/*
 * Loads the store list and deletes stores through StoreListApi, calling showLoading before each
 * request and hideLoading on every outcome. An empty list gets its own view call,
 * setStoreEmptyList, separate from the path that delivers data.
 */
package com.garvevel.activity.mine.store.presenter;

import com.garvevel.activity.mine.store.api.StoreListApi;
import com.garvevel.activity.mine.store.view.StoreListView;
import com.garvevel.apilistener.LoadCallback;

/**
 * Description:集合店铺列表Presenter
 */

public class StoreListPresenter {

    StoreListView view;
    StoreListApi model ;
    public StoreListPresenter(StoreListView managerListView){
        this.view = managerListView;
        this.model = new StoreListApi();
    }

    public void getStoreList(){
        view.showLoading();
        model.loadList(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                   view.setStoreList(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
                view.setStoreEmptyList();
            }
        });
    }

    /**
     * position is final so the callback can use it. It is the caller's row index and reaches
     * view.deleteStore only on success, with no check that the row still matches storeId when the
     * response arrives.
     */
    public void deleteStore(String storeId, final int position){
        view.showLoading();
        model.deleteStore(storeId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.deleteStore(position);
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
