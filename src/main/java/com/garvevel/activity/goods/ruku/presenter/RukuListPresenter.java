/*
 * Fetches one page of inbound and outbound stock records for a RukuListView through
 * InboundListApi. Page, keyword and the extra params map are forwarded unchanged.
 */
package com.garvevel.activity.goods.ruku.presenter;

import com.garvevel.activity.goods.ruku.inbound.InboundListApi;
import com.garvevel.activity.goods.ruku.view.RukuListView;
import com.garvevel.apilistener.LoadCallback;

import java.util.HashMap;

/**
 * @描述 出入库记录Presenter
 */
public class RukuListPresenter {
    InboundListApi model = new InboundListApi();
    RukuListView view;

    public RukuListPresenter(RukuListView view) {
        this.view = view;
    }

    public void getRukuList(int page, String keyword, HashMap<String, String> params) {
        view.showLoading();
        model.getRuKuList(page, keyword, params, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setRukuList(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
                // stopRefresh runs on failure and on an empty reply, but the success path does not
                // call it, so the view must end its refresh state itself after setRukuList.
                view.stopRefresh();
            }

            @Override
            public void loadEmpty() {
                view.stopRefresh();
                view.hideLoading();
            }
        });
    }
}
