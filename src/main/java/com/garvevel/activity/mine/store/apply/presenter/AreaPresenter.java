/*
 * Forwards an area request to AreaApi and relays the result to the AreaCallback view: the raw JSON
 * on success, or the error message on failure. The view is held from construction, and each call
 * creates a new LoadCallback bound to it.
 */
package com.garvevel.activity.mine.store.apply.presenter;

import com.garvevel.activity.mine.store.apply.api.AreaApi;
import com.garvevel.activity.mine.store.apply.callback.AreaCallback;
import com.garvevel.apilistener.LoadCallback;

public class AreaPresenter {
    AreaCallback view;
    AreaApi api;

    public AreaPresenter(AreaCallback view) {
        this.view = view;
        this.api = new AreaApi();
    }

    /**
     * 获取地区数据
     */
    public void getAreaData(String parendid){
        api.getAreaData(parendid, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.getAreaData(data);
            }

            @Override
            public void loadFailed(String error) {
                view.getAreaDataFail(error);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
