/*
 * Forwards Manjian save and detail requests to one ManjianApi, created in the constructor, and
 * relays each result to a MainjianDetailView. Both calls are asynchronous. Empty results are
 * dropped without any view callback.
 */
package com.garvevel.activity.store.presenter;

import android.content.Context;

import com.garvevel.activity.store.api.ManjianApi;
import com.garvevel.activity.store.event.MainjianDetailView;
import com.garvevel.apilistener.LoadCallback;

public class ManjianPresenter {
    MainjianDetailView view;
    Context context;
    private final ManjianApi model;

    public ManjianPresenter(Context context, MainjianDetailView view) {
        this.view = view;
        this.context = context;
        model = new ManjianApi();
    }

    /**
     * The four values go to ManjianApi.setDate unchanged. Success passes the returned data to
     * SaveSucess, and failure passes the message to SaveFaile.
     */
    public void saveDate(int manjianType, String start_time, String end_time, String rules) {

        model.setDate(manjianType, start_time, end_time, rules, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.SaveSucess(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.SaveFaile(msg);
            }

            @Override
            public void loadEmpty() {

            }

        });


    }

    /**
     * Success hands the data to setMainjianDetailSucess and failure hands the message to
     * setMainjianDetailfalse.
     */
    public void getManjianDetail(String id) {

        // id is a String here. It is passed to the api as given.
        model.getManjianDetail(id, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setMainjianDetailSucess(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.setMainjianDetailfalse(msg);
            }

            @Override
            public void loadEmpty() {
            }

        });
    }
}
