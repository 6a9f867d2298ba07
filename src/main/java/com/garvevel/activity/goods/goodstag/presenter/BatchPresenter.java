/*
 * Loads batch data for a GS1 number into a BatchDataView, either as the full batch list or as the
 * default batch. Both paths hand their data to the same setBatchData, so the view receives both
 * through one setter.
 */
package com.garvevel.activity.goods.goodstag.presenter;

import com.garvevel.activity.goods.goodstag.data.BatchApi;
import com.garvevel.activity.goods.goodstag.view.BatchDataView;
import com.garvevel.apilistener.LoadCallback;

public class BatchPresenter {

    BatchDataView view;
    BatchApi api;

    public BatchPresenter(BatchDataView view) {
        this.view = view;
        api=new BatchApi();
    }

    public void getBatchList(String gs1Num){
        view.showLoading();
        api.getBatchList(gs1Num, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setBatchData(data);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            // An empty batch list is shown to the user as an error message. For the default batch
            // below, an empty result only hides loading.
            @Override
            public void loadEmpty() {
                view.hideLoading();
                view.showErrorMsg("暂无批次数据");
            }
        });
    }

    public void getDefaultBatch(String gs1Num){
        view.showLoading();
        api.getBatchDefault(gs1Num, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setBatchData(data);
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
}
