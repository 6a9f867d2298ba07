/*
 * Sends the account requests of the login flow over OkGo and turns each JSON reply into a call on
 * the caller's listener. Every method builds its parameters, fires an asynchronous request and
 * reports only through the listener, so none of them returns a value. A reply counts as success
 * only when its boolean success field is true. A parsed reply with success false is reported with
 * its error text, while a body that cannot be parsed or lacks a needed key falls into the catch
 * block with a fixed message. PreferenceStore is the shared state: oldLogin writes the user id and
 * token there, and getBrandId and getMemberState read them back, so login must succeed first.
 */
package com.garvevel.account.login.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.account.login.view.LoginListener;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountApi {

    //查询用户密码是否正确
    public void oldLogin(String loginName, String pswd, LoginListener callBack) {
        HttpParams params = new HttpParams();
        params.put("loginname", loginName);//手机号
        params.put("nloginpwd", pswd);//密码

        // tag(this) marks each request with this instance, so OkGo can cancel all of this object's
        // requests together by tag.
        OkGo.<String>post("https://passport.store.example/api/member/login")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            // getBoolean throws when success is missing or not a boolean. That
                            // case ends in the catch block and reports 网络异常 rather than any server
                            // message.
                            if (object.getBoolean("success")) {
                                MobclickAgent.onProfileSignIn(object.getString("user_id"));
                                // The writes run in order, and each getString throws if its key is
                                // absent. A reply with user_id but no token therefore leaves the
                                // id stored and still reports failure from the catch block.
                                PreferenceStore.getInstance().setUserId(object.getString("user_id"));
                                PreferenceStore.getInstance().setToken(object.getString("token"));
                                //2、登录成功
                                callBack.loginSuccess();
                            } else {

                                //3、登录失败
                                callBack.loginFail(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callBack.loginFail("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // onError chooses the message by the device's network state when the error
                        // arrives. With no network the localized net_error_info string is shown,
                        // otherwise a fixed login-failed text, so the listener never receives the
                        // raw error.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callBack.loginFail(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callBack.loginFail("登录失败");
                        }
                    }
                });
    }

    /**
     * 检测手机号是否已经被注册
     */
    public void ifExistUser(String mobile, LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("mobile", mobile);

        OkGo.<String>get("https://api.store.example/api/Market/Account/IfExistUser")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("登录页面 检测手机是否注册： " + response.getUrl());
                            JSONObject object = new JSONObject(response.body());
                            // A false flag passes the server's error text. If error is missing,
                            // getString throws and the catch reports 网络异常.
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(response.body());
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
     * Sends both ids in the query string. A true success flag calls loadSuccess with an empty
     * string because no payload is carried, and any other flag passes the server's error text.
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
     * Reads the user id and token from PreferenceStore at call time, so it must run after oldLogin
     * has stored them.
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
                                // Hands back the whole parsed reply, re-serialized by toString, so
                                // the caller extracts the brand id itself.
                                callback.getBrandIdSuccess(object.toString());
                            } else {
                                callback.getBrandIdFail(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.getBrandIdFail("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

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

    /**
     * Sends user id, token, brand id and the stored employee id upper-cased, all read from
     * PreferenceStore at call time. All four must therefore be stored before this call.
     */
    public void getMemberState(LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("employeeid", PreferenceStore.getInstance().getEmployeeMd5Id().toUpperCase());
        params.put("requesttype", 1);
        OkGo.<String>get("https://api.store.example/api/Market/Account/GetExployeeInfo")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // 请求地址中带有token，不写入日志
                            LogUtils.e("根据人脸获取员工身份");
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                // Only the first record of the data array is delivered, as a JSON
                                // string. An empty array is treated as failure and reports the
                                // reply's error text even though success was true. If that error
                                // key is absent, getString throws and the catch reports 网络异常.
                                JSONArray jsonArray = object.getJSONArray("data");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    callback.loadSuccess(jsonArray.getJSONObject(0).toString());
                                } else {
                                    callback.loadFailed(object.getString("error"));
                                }
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            // Unlike the other handlers in this class, this catch does not log the
                            // exception.
                            callback.loadFailed("网络异常");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // As in the other methods, only the current network state decides between
                        // the localized no-network message and the fixed 网络异常 text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("网络异常");
                        }
                    }
                });
    }

}
