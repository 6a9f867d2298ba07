/*
 * Fetches the store list through StoreApi, decodes it into StoreBean objects and passes them to a
 * StoreListView. A loading indicator runs around the request.
 */
package com.garvevel.activity.store.presenter;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.courier.model.StoreApi;
import com.garvevel.activity.store.promotion.contract.StoreListView;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.library.utils.GsonUtils;

import java.util.List;

/**
 * 逻辑处理 Presenter
 */

public class StoreListPresenter {
    private final StoreListView view;
    /**
     * The StoreApi from the courier model package, created once per presenter.
     */
    private final StoreApi courierModel;

    public StoreListPresenter(StoreListView view) {
        this.view = view;
        courierModel = new StoreApi();
    }


    /**
     * 获取门店列表
     */
    public void getStoreList() {
        view.showLoading();
        courierModel.getStoreList(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {

                // The indicator closes before decoding, so it is already gone if decoding throws.
                view.hideLoading();

                //解析返回数据
                List<StoreBean> list = GsonUtils.jsonToArrayList(data, StoreBean.class);
                view.LoadStoreList(list);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
                // An empty reply is shown as an error message saying there is no store data, not
                // as an empty list.
                view.showErrorMsg("暂无门店数据");
            }
        });
    }
}
