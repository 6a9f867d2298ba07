/*
 * Wraps two store-device HTTP calls for the store manager side: one publishes a restart command to
 * a single device, and the other pages through a device status list. Each method builds an
 * HttpParams set and fires an asynchronous OkGo GET. It returns before any result exists and
 * reports the outcome only through the passed LoadCallback. Both methods follow the same outcome
 * rules: the body's boolean success field chooses between loadSuccess with the raw body and
 * loadFailed, any parse error falls to a fixed failure text, and transport errors report the
 * network-error string when the device has no connection.
 */
package com.garvevel.activity.mine.store.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 * 站长--我的设备
 */

public class DeviceApi2 {
    /**
     * Sends a restart command to one device through the MQTT publish endpoint. deviceType must not
     * be null, because it both picks the command and forms part of the topic.
     */
    public void onRestart(String storeId, String deviceType, String mDeviceNo, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        // Type "4" gets the balance-app reset command, and every other type, including unknown
        // ones, gets the face-app reset command.
        if(deviceType .equals("4")){
            params.put("command","{\"cmd\":\"resetBalanceApp\"}");
        }else {
            params.put("command","{\"cmd\":\"resetFaceApp\"}");
        }
        // The topic path is brand id / store id / device type / device number. For example, brand
        // 12, store 34, device type "4" and device "D1" give server/notice/12/34/4/D1.
        params.put("topic","server/notice/"+PreferenceStore.getInstance().getBrandId()+"/"+storeId+"/"+deviceType+"/"+mDeviceNo);
        // Unlike OpenListData, this request sends no brand token and no shared headers, so the
        // brand appears only inside the topic.
        OkGo.<String>get("https://api.store.example/api/Market/Device/AppMqttPublish").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("重新启动结算台： " + response.getUrl());
                    JSONObject json = new JSONObject(response.body());
                    // A body that is not JSON, or that lacks a success field, throws here and
                    // lands in the catch, which gives the same failure text as success=false.
                    if (json.getBoolean("success")){
                        callback.loadSuccess(response.body());
                    }else {
                        callback.loadFailed("重启失败");
                    }
                }catch (Exception ex){
                    callback.loadFailed("重启失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The network state is read when the error arrives. With no connection the
                // localized network-error string is sent, and any other transport error gets the
                // fixed restart-failed text.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                else callback.loadFailed("重启失败");
            }
        });
    }

    /**
     * 打开结算台
     * @param id 列表状态
     * @param page 分页
     * @param callback 回调
     */
    public void OpenListData(int id, int page, final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("id", id);
        // Page size is fixed at five, so page selects which block of five entries comes back.
        params.put("limit", "5");
        params.put("page", page);
        OkGo.<String>get("https://gateway.store.example/v1/device.api/getstatuslist").params(params).headers(XHttpHeaderUtils.getHttpHeader()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject json = new JSONObject(response.body());
                    if (json.getBoolean("success")){
                        callback.loadSuccess(response.body());
                    }else {
                        // The failure text prefers the server's error field, then msg, then a
                        // fixed fallback. In org.json, isNull is also true for an absent key, so
                        // each test passes only when the key exists with a non-null value.
                        if (!json.isNull("error") && json.has("error")){
                            callback.loadFailed(json.getString("error"));
                        }else if (!json.isNull("msg") && json.has("msg")){
                            callback.loadFailed(json.getString("msg"));
                        }else {
                            callback.loadFailed("打开失败");
                        }
                    }
                }catch (Exception ex){
                    callback.loadFailed("打开失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                else callback.loadFailed("获取失败");
            }
        });
    }
}
