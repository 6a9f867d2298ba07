/*
 * Fetches the device list for the signed-in user's brand, optionally narrowed to one store, and
 * reports the outcome to a ListenerView. The userid, token and brandid come from PreferenceStore
 * on every call. The reply arrives asynchronously through OkGo, and each reply leads to exactly
 * one of loadEmpty, loadSuccess or loadFailed.
 */
package com.garvevel.activity.store.presenter;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.store.event.ListenerView;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class DevicePresenter {

    /**
     * Receives every outcome of getDeviceList and is set once by the constructor.
     */
    ListenerView view;

    public DevicePresenter(ListenerView view) {
        this.view = view;
    }

    public void getDeviceList(int mch_id) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("type", "1");
        // A mch_id of 0 means no store filter, so storeid is sent as an empty string instead of
        // the number. For example, 0 gives storeid="" and 42 gives storeid=42.
        if (mch_id == 0)
            params.put("storeid", "");
        else
            params.put("storeid", mch_id);
        OkGo.<String>get("https://api.store-service.example/api/Market/Device/GetDeviceList").params(params)
                .execute(new com.lzy.okgo.callback.StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            LogUtils.e("获取摄像头： " + response.body());
                            JSONObject object = new JSONObject(response.body());
                            // Success with an empty "list" array goes to loadEmpty. A non-empty
                            // array is passed on as its JSON string. When success is false, the
                            // server's "error" text is passed on.
                            if (object.getBoolean("success")) {
                                if (object.getJSONArray("list").length() <= 0) {
                                    view.loadEmpty();

                                } else {
                                    view.loadSuccess(object.getJSONArray("list").toString());

                                }
                            } else {
                                view.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            // Any exception ends here with the same generic failure message,
                            // including a malformed body or a missing "success", "list" or "error"
                            // key.
                            view.loadFailed("获取失败");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);

                        // When getNetWorkState returns NETWORK_NONE, the network error string resource is
                        // shown. Any other failure gets the generic message.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            view.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            view.loadFailed("获取失败");
                        }
                    }
                });
    }

}
