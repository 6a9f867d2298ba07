/*
 * Connects a MainView to a UserApi; each public method starts one UserApi request and sends its
 * callback to the view. For user data, success passes the raw JSON to setUserData, failure passes
 * the message to getUserFail, and an empty result does nothing. The version check passes on only
 * an offered update and ignores noUpdate.
 */
package com.garvevel.mkrider.ridermain.presenter;

import com.garvevel.activity.mytab.model.UpdateCallback;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mkrider.ridermain.api.UserApi;
import com.garvevel.mkrider.ridermain.view.MainView;

public class MainPresenter {
    MainView view;
    UserApi model;

    public MainPresenter(MainView view) {
        this.view = view;
        // The model is created here, so each presenter owns its own UserApi.
        model = new UserApi();
    }

    public void getUserData() {
        model.getUserData(new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.setUserData(json);
            }

            @Override
            public void loadFailed(String msg) {
                view.getUserFail(msg);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    public void testingUpdate(String versionName) {
        model.testingUpdate(versionName, new UpdateCallback() {
            @Override
            public void toUpdateVersion(boolean forced, String msg, String url) {
                view.updateVersion(forced,msg,url);
            }

            @Override
            public void noUpdate() {

            }
        });
    }
}
