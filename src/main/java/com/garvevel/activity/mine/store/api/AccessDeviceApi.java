/*
 * Calls the store backend's device endpoints with OkGo GET requests: one lists a store's
 * access-control devices and the other binds a face-recognition device. Both requests add the
 * signed-in user id, token and brand id from PreferenceStore. Each reads the JSON "success" flag
 * in the reply and reports through the caller's LoadCallback with loadSuccess or loadFailed.
 * Network errors are split in two: the offline case gets the localized net_error_info text, and
 * any other error gets a fixed message. withoutQuery cuts the query off request URLs before they
 * are logged.
 */
package com.garvevel.activity.mine.store.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.AppConstants;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class AccessDeviceApi {
    /**
     * 获取门禁列表
     */
    public void loadAccessControlList(StoreBean model, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // The three type constants are joined with commas, so one request returns devices of any
        // of those types.
        params.put("type", AppConstants.typeTwo + "," + AppConstants.typeFive + "," + AppConstants.typeSeven);
        // model must be non-null, because getStore_id is called on it directly.
        params.put("storeid", model.getStore_id());
        OkGo.<String>get("https://api.shop.example/api/Market/Device/GetDeviceList").params(params).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("获取门禁列表： " + withoutQuery(response.getUrl()));
                    // A body that is not JSON, or that lacks "success" or "list", throws here and
                    // ends in the catch with the same fetch-failed message as a false flag.
                    JSONObject jsonObject = new JSONObject(response.body());
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // Only the "list" array goes to the caller, serialized back into a JSON
                        // string that the caller parses again.
                        callback.loadSuccess(jsonObject.getJSONArray("list").toString());
                    } else {
                        callback.loadFailed("获取失败");
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // The connection state is checked when the error arrives, so the network message
                // appears only when the device has no connection at that moment.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }

    /**
     * 绑定刷脸设备
     */
    public void addFaceValidateDevice(HttpParams params, final LoadCallback callback) {
        // The session values are put into the caller's own HttpParams, so the object passed in is
        // changed by this call.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.shop.example/api/Market/Device/AddFaceValidateDevice").params(params).execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    String data = response.body().toString();
                    // The raw body is logged before it is parsed, so a reply that fails to parse
                    // still shows up in the log.
                    LogUtils.e("刷脸设备 指定门禁绑定返回数据："+data);
                    LogUtils.e("APP绑定刷脸设备并选择指定门： " + withoutQuery(response.getUrl()));
                    JSONObject jsonObject = new JSONObject(data);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        // Success carries an empty string, and nothing from the reply is passed
                        // on.
                        callback.loadSuccess("");
                    } else {
                        // The server's "error" text is forwarded as is; if that key is missing,
                        // getString throws and the catch reports the generic bind-failed message
                        // instead.
                        callback.loadFailed(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("绑定失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("绑定失败");
                }
            }
        });
    }

    // Drops the query string so the token sent in it does not reach the log
    private static String withoutQuery(Object url) {
        String text = String.valueOf(url);
        int queryStart = text.indexOf('?');
        return queryStart < 0 ? text : text.substring(0, queryStart);
    }
}
