/*
 * Sends the phone-binding requests as HTTP GETs through OkGo and turns each JSON reply into a
 * BindCallback call. Each method builds its query from its arguments and, in most methods, the
 * user id, token or brand id read from PreferenceStore, so those session values must be stored
 * before these methods run. When the reply's success flag is true, success is called with the
 * mobile_verify value for the code-sending requests and with an empty string for the checks and
 * the update. Otherwise the reply's error text goes to failed. Parse problems and transport errors
 * also end in failed, with either a fixed message for that method or the no-network text.
 */
package com.garvevel.activity.mine.mobilebind.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.garvevel.MyApplication;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class BindMobileModel {


    /**
     * Asks for a verification SMS for phone under the stored brand. The request is tagged with
     * this model so OkGo can cancel it by tag.
     */
    public void getMsgCode(String phone, final BindCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobile", phone);
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        GetRequest request = OkGo.<String>get("https://api.shop.example/api/Market/Account/SendBindMobile").tag(this).params(httpParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("请求信息1111： " + response.getUrl());
                    LogUtils.e("获取短信验证码：  " + response.isSuccessful() + "    " + response.body());
                    // A body that is not JSON, or that lacks the success, mobile_verify or error
                    // key it needs, throws here and is reported through the catch below with the
                    // fixed failure text.
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")) {
                        callback.success(object.getString("mobile_verify"));
                    } else {
                        callback.failed(object.getString("error"));
                    }
                } catch (Exception e) {
                    // The catch also covers exceptions thrown from inside callback.success, in
                    // which case the caller receives failed after success.
                    callback.failed("获取失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // Transport failures are split by current connectivity: no network gives the app's
                // network-error string, and anything else gives the same fixed text as a parse
                // failure.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.failed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.failed("获取失败");
                }
            }
        });
    }

    /**
     * Checks a code against a mobile_verify value. Unlike the other calls it goes to a different
     * host, sends no session fields and is not tagged, so cancelling by tag does not reach it.
     */
    public void checkCode(String phoneCode, String verifyCode, final BindCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("mobilecode", phoneCode);
        httpParams.put("mobile_verify", verifyCode);
        GetRequest request = OkGo.<String>get("https://passport.shop.example/api/txmember/checkcode").params(httpParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("检测验证码是否正确：  " + response.isSuccessful() + "    ");
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")) {
                        // The reply carries nothing further, so success gets an empty string.
                        callback.success("");
                    } else {
                        callback.failed(object.getString("error"));
                    }
                } catch (Exception e) {
                    callback.failed("验证失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.failed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.failed("验证失败");
                }
            }
        });
    }

    /**
     * Uses the same endpoint as getMsgCode but identifies the caller by stored user id and token
     * instead of brand id. This is the send call that the presenter uses.
     */
    public void getBindCode(String mobile, final BindCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("mobile", mobile);
        GetRequest request = OkGo.<String>get("https://api.shop.example/api/Market/Account/SendBindMobile").params(httpParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("获取绑定手机验证码：  " + response.body());
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")) {
                        callback.success(object.getString("mobile_verify"));
                    } else {
                        callback.failed(object.getString("error"));
                    }
                } catch (Exception e) {
                    callback.failed("获取失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.failed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.failed("获取失败");
                }
            }
        });
    }

    /**
     * Verifies the typed code for the signed-in user. Only the success flag matters, and failure
     * text comes from the reply's error field.
     */
    public void checkBindCode(String code, final BindCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("mobilecode", code);
        GetRequest request = OkGo.<String>get("https://api.shop.example/api/Market/Account/CheckMobileCode").tag(this).params(httpParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("验证验证码是否正确：  " + response.isSuccessful() + "    " + response.body());
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")) {
                        callback.success("");
                    } else {
                        callback.failed(object.getString("error"));
                    }
                } catch (Exception e) {
                    callback.failed("验证失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.failed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.failed("验证失败");
                }
            }
        });
    }


    /**
     * Commits the new binding with the typed code and mobileVerify plus user id, token and brand
     * id. Its failures use their own fixed text.
     */
    public void upDateBindMobile(String code, String mobileVerify, final BindCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        httpParams.put("mobilecode", code);
        httpParams.put("verify", mobileVerify);
        GetRequest request = OkGo.<String>get("https://api.shop.example/api/Market/Account/UpdateBindMobile").tag(this).params(httpParams);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    LogUtils.e("修改绑定手机操作：  " + response.body());
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")) {
                        callback.success("");
                    } else {
                        callback.failed(object.getString("error"));
                    }
                } catch (Exception e) {
                    callback.failed("修改失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.failed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.failed("修改失败");
                }
            }
        });
    }
}
