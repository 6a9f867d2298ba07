/*
 * Wraps three GET requests to the store backend, each run asynchronously through OkGo and answered
 * through a callback interface rather than a return value. The version check sends the app type
 * and package name and turns the reply into a mandatory update, an optional update or no update.
 * The unconfirmed-order count sends the stored user id, token and brand id. The CBO check sends
 * the stored bound mobile number. Each reply is parsed as a JSON object whose boolean success
 * field decides the outcome, and results reach the caller only after these methods have returned.
 */
package com.garvevel.activity.mytab.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.bianligou.R;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class MyTabRepository {

    /**
     * Compares the running versionName with the first entry of the server's list and reports
     * either an update through toUpdateVersion or noUpdate.
     */
    public void testingUpdate(final String versionName, final UpdateCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("apptype", "1");
        httpParams.put("app_package", AppUtils.getPackerName(MyApplication.getInstance()));
        OkGo.<String>get("https://api.store.example/api/Market/Account/CheckAppVersion").params(httpParams).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("检测版本更新： " + response.getUrl());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        // Only the first element of list is read; an empty array throws into the
                        // catch, which reports noUpdate.
                        JSONObject object = jsonObject.getJSONArray("list").getJSONObject(0);
                        // A result of 1 against old_version makes the update mandatory; this check
                        // runs first, so when both comparisons would return 1 the update is
                        // reported as mandatory rather than optional.
                        if (AppUtils.compareVersion(object.getString("old_version"), versionName) == 1) {
                            callback.toUpdateVersion(true, object.getString("version_info"), object.getString("download_url"));
                        } else if (AppUtils.compareVersion(object.getString("new_version"), versionName) == 1) {
                            callback.toUpdateVersion(false,object.getString("version_info"), object.getString("download_url"));
                        } else {
                            callback.noUpdate();
                        }
                    } else {
                        callback.noUpdate();
                    }
                } catch (Exception e) {
                    // A false success flag, a malformed body and a transport error all end in
                    // noUpdate, so the caller cannot tell them apart.
                    callback.noUpdate();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                callback.noUpdate();
            }
        });
    }


    /**
     * Every failure path reports 0, so a 0 means either no unconfirmed orders or a failed request.
     */
    public void getUnConfirmedO2OCount(final OrderCountCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.store.example/api/Market/Order/GetUnConfirmedO2OCount").params(httpParams).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        // count is read as a string and parsed, so {"success":true,"count":"3"}
                        // gives 3, while a non-numeric count throws into the catch and reports 0.
                        callback.getNoConfirmOrderNum(Integer.valueOf(jsonObject.getString("count")));
                    } else {
                        callback.getNoConfirmOrderNum(0);
                    }
                } catch (Exception e) {
                    callback.getNoConfirmOrderNum(0);
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                callback.getNoConfirmOrderNum(0);
            }
        });
    }

    /**
     * Success passes the raw response body on; failure passes a message the view can show
     * directly.
     */
    public void checkCbo(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("mobile", PreferenceStore.getInstance().getString("bindMobile"));
        OkGo.<String>get("https://api.store.example/api/Market/Account/IsMobileCbo")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed("您还没有CBO权限");
                            }
                        } catch (Exception e) {
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // With no network the localized net_error_info text is sent; any other
                        // transport error gets the same message as a false success flag.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            LogUtils.e("您还没有CBD权限；  " + response.getException());
                            callback.loadFailed("您还没有CBO权限");
                        }
                    }
                });
    }
}
