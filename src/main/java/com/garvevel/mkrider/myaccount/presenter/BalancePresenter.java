/*
 * Loads the account balance for a BalanceView. It shows the loading state, asks a
 * MyBalanceRepository that this presenter creates and owns, and then passes the raw response
 * string to setMyBalance on success or the message to showErrorMsg on failure. Loading is hidden
 * before either result is shown.
 */
package com.garvevel.mkrider.myaccount.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mkrider.myaccount.view.BalanceView;
import com.garvevel.mkrider.myaccount.remote.MyBalanceRepository;

public class BalancePresenter {


    BalanceView view;
    MyBalanceRepository model;

    public BalancePresenter(BalanceView balanceView) {
        this.view = balanceView;
        model = new MyBalanceRepository();
    }

    public void getMyBalance() {
        view.showLoading();
        model.getMyBalance(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setMyBalance(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

}
