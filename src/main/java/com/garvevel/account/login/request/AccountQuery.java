/*
 * Runs three account lookups over OkGo, each an asynchronous GET whose JSON reply becomes a call
 * on the caller's listener. A reply counts as success only when its boolean success field is true.
 * Other parsed replies pass server text to the failure method, and unparsable bodies or missing
 * keys end in the catch block with a fixed message. getBrandId reads the user id and token from
 * PreferenceStore, so a login that stores them must come first. Network failures show the
 * localized no-network string when the device is offline and a fixed text otherwise.
 */
package com.garvevel.account.login.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class AccountQuery {

    /**
     * 检测手机号是否已经被注册
     */
    public void ifExistUser( String mobilePhone,LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobilePhone);

        OkGo.<String>get("https://api.store.example/api/Market/Account/IfExistUser")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("根据手机号  品牌ID 获取userid  token : " + response.getUrl());
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                // has plus isNull skips a key that is absent or JSON null, so
                                // getString is reached only for a real value. For example,
                                // {"success":false,"msg":"x"} reports x, and a reply with neither
                                // key reports 网络异常.
                                if (object.has("error") && !object.isNull("error")) {
                                    callback.loadFailed(object.getString("error"));
                                } else if (object.has("msg") && !object.isNull("msg")) {
                                    callback.loadFailed(object.getString("msg"));
                                } else {
                                    callback.loadFailed("网络异常");
                                }
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("网络异常");
                        }
                    }
                });
    }

    /**
     * Success yields an empty string because no payload is carried. A false flag passes the
     * server's error, and if error is missing, getString throws into the catch, which reports
     * 网络异常.
     */
    public void checkComId(String appcomid, String servercomid, LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("appcomid", appcomid);
        params.put("servercomid", servercomid);
        OkGo.<String>get("https://api.store.example/api/Market/Account/IfComIdSame")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("检测comID是否正确：     " + response.getUrl());
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess("");
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("网络异常");
                        }
                    }
                });
    }

    /**
     * Reads the user id and token at call time, so it must follow a login that stored them. On
     * success it passes the whole reply re-serialized, so the caller extracts the brand id itself.
     */
    public void getBrandId(BrandIdCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        OkGo.<String>get("https://api.store.example/api/Market/Account/GetBrandId")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            // 请求地址中带有token，不写入日志
                            LogUtils.e("获取品牌id");
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.getBrandIdSuccess(object.toString());
                            } else {
                                callback.getBrandIdFail(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.getBrandIdFail("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    // The message depends on the device's network state when the error arrives,
                    // not on the failed response. Offline gives net_error_info, and anything else
                    // gives 网络异常.
                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.getBrandIdFail(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.getBrandIdFail("网络异常");
                        }
                    }
                });
    }

}
