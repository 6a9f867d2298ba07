/*
 * Posts the session's userid, token and brandid to the shopping-track endpoint. The whole parsed
 * reply object then goes to a ScreenDataView. Outcomes reach the view only through getScreenData
 * or loadFailed, with one message for bad data and another for network failure.
 */
package com.garvevel.activity.store.presenter;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.store.event.ScreenDataView;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenPresenter {


    private Context context;
    private ScreenDataView view;

    public ScreenPresenter(Context context, ScreenDataView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Returns before the reply arrives. Each outcome reaches the view later, through the OkGo
     * callback.
     */
    public void screen(HashMap map) {

        // The credentials are read from PreferenceStore at call time, so a changed login is picked
        // up by the next call.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());

        // Tagged with this presenter for OkGo's tag-based cancellation.
        OkGo.<String>post("https://api.store-service.example/api/market/store/getusershoppingtrack")
                .tag(this)
                .params(params)
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            LogUtils.e("获取记录详情数据： " + response.body());
                            // The whole JSONObject is passed on, so reading the records is left to
                            // the view. When success is false, the view gets a failure callback.
                            if (object.getBoolean("success")) {
                                view.getScreenData(object);
                            } else {
                                view.loadFailed("数据异常");
                            }
                        } catch (JSONException e) {
                            // A JSON parse error is logged and the view gets a failure callback.
                            LogUtils.e("异常=" + e);
                            view.loadFailed("数据异常");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Any transport or HTTP failure gives the fixed network message. Unlike
                        // the other presenters, this one does not check for a missing connection
                        // first.
                        super.onError(response);
                        view.loadFailed("网络异常");
                    }
                });
    }
}
