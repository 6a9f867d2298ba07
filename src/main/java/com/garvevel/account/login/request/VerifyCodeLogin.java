/*
 * Runs SMS-code login in two steps that share the verifyCode field. getMsgCode asks the server to
 * send a code to the mobile number and keeps the mobile_verify value from the reply. login refuses
 * to send anything until that value is non-empty, then submits it along with the code the user
 * typed. One instance must therefore serve both calls. A new getMsgCode clears the stored value
 * before its request, so login fails at once until the new reply arrives.
 */
package com.garvevel.account.login.request;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.account.login.view.LoginListener;
import com.garvevel.activity.mine.mobilebind.model.BindCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class VerifyCodeLogin {

    /**
     * Empty means there is no usable code request. It is set only by a successful getMsgCode reply
     * and read by login.
     */
    String verifyCode = "";


    //获取短信验证码
    public void getMsgCode(String mobilePhone, BindCallback callback) {
        // Cleared first so a failed or still-pending request leaves login blocked instead of
        // reusing an earlier value.
        verifyCode = "";
        HttpParams params = new HttpParams();
        params.put("mobile", mobilePhone);
        // The brand id comes from PreferenceStore, so it must be stored before this call.
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.store.example/api/Market/Account/SendMobileCodeForValidateUser")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("请求信息1111： " + response.getUrl());
                            // 返回内容中带有验证信息，不写入日志
                            LogUtils.e("获取短信验证码：  " + response.isSuccessful());
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                // Stored before the callback, so a login started from success
                                // already sees it. A reply without mobile_verify throws and
                                // reports 获取失败.
                                verifyCode = object.getString("mobile_verify");
                                callback.success(verifyCode);
                            } else {
                                callback.failed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.failed("获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.failed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.failed("获取失败");
                        }
                    }
                });
    }

    /**
     * Sends the phone, the typed code and the stored verify value. Success only notifies the
     * listener and writes nothing to PreferenceStore.
     */
    public void login(String phone, String mobileCode, LoginListener callBack) {
        HttpParams params = new HttpParams();
        params.put("mobile", phone);
        params.put("mobilecode", mobileCode);

        if (!TextUtils.isEmpty(verifyCode)) {
            params.put("verify", verifyCode);
            OkGo.<String>get("https://api.store.example/api/Market/Account/LoginWithValidateCode")
                    .tag(this)
                    .params(params)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            try {
                                JSONObject object = new JSONObject(response.body());
                                LogUtils.e("验证码登录： " + response.body());
                                if (object.getBoolean("success")) {

                                    callBack.loginSuccess();
                                } else {
                                    callBack.loginFail(object.getString("error"));
                                }
                            } catch (Exception e) {
                                callBack.loginFail("网络异常");
                                LogUtils.e("异常=" + e);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                                callBack.loginFail(MyApplication.getInstance().getString(R.string.net_error_info));
                            } else {
                                callBack.loginFail("登录失败");
                            }
                        }
                    });
        } else {
            // No request is made when verifyCode is empty, for example when login is called before
            // getMsgCode or while a new code request is still pending.
            callBack.loginFail("请先获取验证码");
        }
    }
}
