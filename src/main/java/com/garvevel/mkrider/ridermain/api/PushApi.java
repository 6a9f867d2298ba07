/*
 * Reads and sets the rider's push-notification switch through two GET endpoints, called directly
 * with OkGo instead of HttpUtils. Both methods build the same identity parameters from
 * PreferenceStore, choose employeeid by employee type and report through a LoadCallback. A true
 * "success" field passes the re-serialized JSON object, a false one passes the server's "error"
 * text, and a parse error or request error passes a fixed message. Unlike the order calls, no
 * network-state check is made, so offline failures get the generic text.
 */
package com.garvevel.mkrider.ridermain.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class PushApi {

    /**
     * @Description:获取推送状态
     */
    public void getPushState(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Employee type 0 sends the user id itself as employeeid; every other type sends the
        // stored MD5 employee id.
        if (PreferenceStore.getInstance().getEmployeeType() == 0) {
            params.put("employeeid", PreferenceStore.getInstance().getUserId());
        } else {
            params.put("employeeid", PreferenceStore.getInstance().getEmployeeMd5Id());
        }
        OkGo.<String>get("https://api.market.example/api/Market/Account/GetPushOffDetail").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("获取推送状态：" + response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        // jsonObject.toString() writes the parsed object out again, so the caller
                        // gets compact JSON that may differ in spacing from the raw body.
                        callback.loadSuccess(jsonObject.toString());
                    } else {
                        // If the reply has no "error" string, getString throws, and the catch
                        // below passes the generic "获取信息失败" instead.
                        callback.loadFailed(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取信息失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Every request error, including having no network, ends here with the same fixed
                // message.
                callback.loadFailed("获取信息失败");
            }
        });
    }

    /**
     * @Description:设置推送
     */
    public void setPushState(String state, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Same employeeid rule as getPushState, so both calls name the same employee for the
        // server.
        if (PreferenceStore.getInstance().getEmployeeType() == 0) {
            params.put("employeeid", PreferenceStore.getInstance().getUserId());
        } else {
            params.put("employeeid", PreferenceStore.getInstance().getEmployeeMd5Id());
        }
        // state is sent as switch_type unchanged; no check is made here, so an empty or unexpected
        // value reaches the server as is.
        params.put("switch_type", state);
        OkGo.<String>get("https://api.market.example/api/Market/Account/SetPushOff").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("设置推送状态： " + response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        callback.loadSuccess(jsonObject.toString());
                    } else {
                        callback.loadFailed(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取信息失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                callback.loadFailed("获取信息失败");
            }
        });
    }
}
