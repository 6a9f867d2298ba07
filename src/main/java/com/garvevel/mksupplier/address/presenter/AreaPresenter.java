/*
 * Passes an area lookup from the view to AreaModel and shows the loading indicator until the model
 * answers. It then hands the JSON array text to setAreaList or the message to showErrorMsg.
 */
package com.garvevel.mksupplier.address.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mksupplier.address.model.AreaModel;
import com.garvevel.mksupplier.address.view.AreaView;

public class AreaPresenter {
    AreaView view;
    AreaModel model = new AreaModel();

    public AreaPresenter(AreaView view) {
        this.view = view;
    }

    public void getAreaList(String parentId){
        view.showLoading();
        model.getAreaList(parentId, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setAreaList(data);
            }

            @Override
            public void loadFailed(String message) {
                view.hideLoading();
                view.showErrorMsg(message);
            }

            // An empty level only hides the indicator, so setAreaList is not called and the view
            // keeps what it showed before.
            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
