/*
 * Connects a goods-upload screen to a warehouse batch lookup. The constructor pairs the given view
 * with a new WarehouseBatchQuery. getBatchList shows loading and asks the query for batches
 * matching a name. It then hides loading and passes either the raw response string or the error
 * message back to the view.
 */
package com.garvevel.activity.goods.presenter;

import com.garvevel.activity.goods.api.WarehouseBatchQuery;
import com.garvevel.activity.goods.callback.GoodsUploadView;
import com.garvevel.apilistener.LoadCallback;

public class BatchPresenter {
    public GoodsUploadView view ;
    private WarehouseBatchQuery model ;
    public BatchPresenter(GoodsUploadView view) {
        this.view = view;
        this.model = new WarehouseBatchQuery();
    }

    //获取批次号

                public void getBatchList(String name) {
                    view.showLoading();
                    // The name is forwarded unchanged. The view gets uoLoadView with the raw data
                    // or showErrorMsg with the failure text.
                    model.getBatchList(name, new LoadCallback() {
                        @Override
                        public void loadSuccess(String data) {
                            view.hideLoading();
                            view.uoLoadView(data);
                        }

                        @Override
                        public void loadFailed(String msg) {
                            view.hideLoading();
                            view.showErrorMsg(msg);
                        }

                        // An empty result makes no view call.
                        @Override
                        public void loadEmpty() {

                        }
                    });
                }

}
