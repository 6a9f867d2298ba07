/*
 * Wraps three account requests as asynchronous GET calls through OkGo: loading the account info,
 * asking the server to send a verification code for a mobile number, and checking a submitted
 * code. Each method reads the user id and token from the PreferenceStore singleton, and for two of
 * them the brand id too. It sends them with its own arguments as query parameters and reports the
 * outcome only through the callback it is given. Every reply body is parsed as a JSON object whose
 * success flag picks the callback branch. Transport errors are split by whether the device has any
 * network at all.
 */
package com.garvevel.activity.goods.goodstag.data;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.UserBean;
import com.garvevel.activity.mine.mobilebind.model.BindCallback;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class AccountApi {

    /**
     * Calls one of loadSuccess, loadEmpty or loadFailed per reply. loadSuccess receives the parsed
     * UserBean serialized again by Gson, so only the fields UserBean maps reach the string.
     */
    public void getUserData(final LoadCallback callback){
        HttpParams p = new HttpParams();
        p.put("userid", PreferenceStore.getInstance().getUserId());
        p.put("brandId", PreferenceStore.getInstance().getBrandId());
        p.put("token", PreferenceStore.getInstance().getToken());

        OkGo.<String>get("https://api.store.example/api/Market/Account/GetAccountInfo")
                .params(p)
                .execute(new com.lzy.okgo.callback.StringCallback(){
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try{
                            LogUtils.e("加载用户信息： "+response.getUrl());
                            // Parsing into a JSONObject first makes a body that is not a JSON
                            // object throw here, which lands in the catch below; obj.toString()
                            // then hands the same content to Gson.
                            JSONObject obj=new JSONObject(response.body());
                            UserBean bean= GsonUtils.parseJsonWithGson(obj.toString(),UserBean.class);

                            // A successful reply with a null or empty list is reported as empty,
                            // not as success; for example success true with list [] calls
                            // loadEmpty.
                            if (bean.isSuccess()){
                                if (bean.getList()!=null&&bean.getList().size()>0){
                                    callback.loadSuccess(new Gson().toJson(bean));
                                }else{
                                    callback.loadEmpty();
                                }
                            }else{
                                // If the failure reply has no error field, getString throws before
                                // loadFailed runs, and the catch reports the fixed data-error
                                // message instead.
                                callback.loadFailed(obj.getString("error"));
                            }
                        }catch (Exception e){
                            // Any exception inside the try ends here, including one thrown from a
                            // callback method, so loadFailed can follow a loadSuccess or loadEmpty
                            // call that threw.
                            callback.loadFailed("数据异常");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Only the no-network state gets the localized string resource; any other
                        // error reported to onError gets a fixed message.
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

    /**
     * Requests a verification code for the given mobile number. On success the callback receives
     * the reply's mobile_verify value as a string; on any failure it receives a message.
     */
    public void getMsgCode(String mobile,final BindCallback callback){
        HttpParams p=new HttpParams();
        p.put("mobile",mobile);
        p.put("userid", PreferenceStore.getInstance().getUserId());
        p.put("token", PreferenceStore.getInstance().getToken());
        p.put("brandid", PreferenceStore.getInstance().getBrandId());

        // tag(this) marks the request with this AccountApi instance, so OkGo can cancel it by that
        // tag.
        OkGo.<String>get("https://api.store.example/api/Market/Account/SendBindMobile")
                .tag(this)
                .params(p)
                .execute(new com.lzy.okgo.callback.StringCallback(){
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try{
                            LogUtils.e("请求信息1111： "+response.getUrl());
                            LogUtils.e("获取短信验证码： "+" "+response.isSuccessful()+"    "+response.body());
                            JSONObject obj=new JSONObject(response.body());

                            // getBoolean throws when success is missing or not boolean-like, and
                            // the catch turns that into the data-error message.
                            if (obj.getBoolean("success")){
                                callback.success(obj.getString("mobile_verify"));
                            }else{
                                callback.failed(obj.getString("error"));
                            }
                        }catch (Exception e){
                            callback.failed("数据异常");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.failed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.failed("获取验证码失败");
                        }
                    }
                });
    }

    /**
     * Sends the code, the number and the verify value together with the user id and token. Success
     * passes an empty string, so callers learn only which callback method fired.
     */
    public void checkCode(String mobile,String mobileCode,String verify,final BindCallback callback){
        HttpParams p=new HttpParams();
        p.put("mobilecode",mobileCode);
        p.put("mobile",mobile);
        p.put("verify",verify);
        p.put("userid", PreferenceStore.getInstance().getUserId());
        p.put("token", PreferenceStore.getInstance().getToken());

        OkGo.<String>get("https://api.store.example/api/Market/Account/CheckMobileCode")
                .params(p)
                .execute(new com.lzy.okgo.callback.StringCallback(){
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try{
                            LogUtils.e("检测验证码是否正确： "+" "+response.isSuccessful()+"    ");
                            JSONObject obj=new JSONObject(response.body());
                            if (obj.getBoolean("success")){
                                callback.success("");
                            }else{
                                callback.failed(obj.getString("error"));
                            }
                        }catch (Exception e){
                            callback.failed("数据异常");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.failed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.failed("验证码校验失败");
                        }
                    }
                });
    }
}
