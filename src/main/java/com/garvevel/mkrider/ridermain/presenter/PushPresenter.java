/*
 * Reads and saves a push state through PushApi for a PushView. The loading indicator is shown
 * around each request and hidden on every outcome, including an empty result. Reading passes the
 * raw JSON to getPushState. Saving sends only value to the API, and the view gets state and value
 * back through setState only after the save succeeds.
 */
package com.garvevel.mkrider.ridermain.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mkrider.ridermain.api.PushApi;
import com.garvevel.mkrider.ridermain.view.PushView;

public class PushPresenter {
    PushView view;
    PushApi model;

    public PushPresenter(PushView view) {
        this.view = view;
        model = new PushApi();
    }

    public void getPushState() {
        view.showLoading();
        model.getPushState(new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.hideLoading();
                view.getPushState(json);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * state never reaches PushApi; it is captured in the callback only to be echoed to the view.
     */
    public void setPushState(final int state, final String value) {
        view.showLoading();
        model.setPushState(value, new LoadCallback() {
            @Override
            public void loadSuccess(String json) {
                view.hideLoading();
                view.setState(state, value);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
