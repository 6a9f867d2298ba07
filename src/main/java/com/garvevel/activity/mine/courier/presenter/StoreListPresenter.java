/*
 * Fetches the store list with a loading dialog around the request. A successful response is parsed
 * as a JSON array of StoreBean and handed to the view; failures and empty results become messages
 * instead.
 */
package com.garvevel.activity.mine.courier.presenter;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.courier.view.StoreListView;
import com.garvevel.activity.mine.courier.model.StoreApi;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.library.utils.GsonUtils;

import java.util.List;

/**
 * 门店列表
 */
public class StoreListPresenter {

    StoreListView view;
    StoreApi model;

    public StoreListPresenter(StoreListView view) {
        this.view = view;
        model = new StoreApi();
    }

    public void getStoreList() {
        view.showLoading();
        model.getStoreList(new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                // Unlike the courier list, parsing happens here, so the view receives typed beans
                // rather than raw JSON.
                List<StoreBean> list = GsonUtils.jsonToArrayList(result, StoreBean.class);
                view.LoadStoreList(list);

            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
                view.showErrorMsg("暂无门店数据");
            }
        });
    }
}
