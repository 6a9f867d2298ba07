/*
 * Loads the income list for an IncomeView. It shows loading, then IncomeListRepository fetches the
 * data, and the raw JSON string goes to setIncomeData or the failure message goes to showErrorMsg.
 */
package com.garvevel.mkrider.myaccount.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mkrider.myaccount.view.IncomeView;
import com.garvevel.mkrider.myaccount.remote.IncomeListRepository;

public class IncomePresenter {
    IncomeView view;
    IncomeListRepository model;
    public IncomePresenter(IncomeView incomeView){
        this.view = incomeView;
        model = new IncomeListRepository();
    }
    /**
     * The success and failure callbacks both finish with stopRefresh, so a refresh the view
     * started ends whichever way the request goes.
     */
    public void getIncomeList(){
        view.showLoading();
        model.getIncomeList(new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.hideLoading();
                view.setIncomeData(json);
                view.stopRefresh();
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
                view.stopRefresh();
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
