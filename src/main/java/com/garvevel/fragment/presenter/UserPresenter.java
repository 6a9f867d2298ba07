/*
 * Loads the current user's profile through UserApi and hands the raw result string to UserView.
 */
package com.garvevel.fragment.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.fragment.goods.UserApi;
import com.garvevel.fragment.view.UserView;

public class UserPresenter {

    UserView view;

    UserApi api= new UserApi();

    public UserPresenter(UserView view) {
        this.view = view;
    }

    /**
     * 获取用户信息
     */

    public void getUserData(){

        // recoveryView runs on all three outcomes. Only the empty case also hides the loading
        // indicator, and no indicator is shown before the request.
        api.getUserData(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setUserData(data);
                view.recoveryView();
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                view.recoveryView();
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
                view.recoveryView();
            }
        });
    }

}
