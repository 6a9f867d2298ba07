/*
 * Sends two customer edits to the store API as POST requests: a new remark for a customer, and a
 * level value for a customer. Both attach the session's user id, token and brand id from
 * PreferenceStore. Both forward the raw response body to the caller when the server's success flag
 * is true. A false flag forwards the server's error text, and any parse failure or transport error
 * is reported through loadFailed with a fixed or localized message.
 */
package com.garvevel.activity.mine.customer.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class CustomerEditApi {

    /**
     * 编辑顾客备注
     * @param cusId
     * @param cusRemark
     * @param callback
     */
    public void editCusName(String cusId, String cusRemark,final LoadCallback callback){

        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("customerid",cusId);
        params.put("remark",cusRemark);
        OkGo.<String>post("https://api.store.example/api/Market/Customer/UpdateCustomerRemark")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            LogUtils.e("编辑指定员工人脸数据： "+response.body());
                            JSONObject json = new JSONObject(response.body());
                            boolean success = json.getBoolean("success");
                            // The full body, not a parsed field, goes to loadSuccess, so the
                            // caller must parse it again to read anything beyond the success flag.
                            if (success){
                                callback.loadSuccess(response.body());
                            }else {
                                callback.loadFailed(json.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("编辑失败");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {

                        // Only the online branch logs the exception, so an offline failure leaves
                        // no log entry from this callback.
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            LogUtils.e("编辑提交异常；  "+response.getException());
                            callback.loadFailed("编辑失败");
                        }
                    }
                });
    }

    /**
     * Posts the given level for one customer; which values are accepted and what each means is
     * decided by the server, not checked here.
     */
    public void setUserLevel(String customerid,int level, final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("customerid",customerid);
        params.put("level",level);

        // Log only the request's own values, never the session token
        LogUtils.e("设置黑名单： customerid="+ customerid + " level=" + level);
        OkGo.<String>post("https://api.store.example/api/Market/Customer/SetUserLevel")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            LogUtils.e("设置黑名单url： "+response.getUrl());
                            // These logs run before parsing, so the URL and raw reply are recorded
                            // even when the body later fails to parse.
                            LogUtils.e("设置黑名单结果： "+response.body().toString());
                            JSONObject json = new JSONObject(response.body());
                            boolean success = json.getBoolean("success");
                            if (success){
                                callback.loadSuccess(response.body());
                            }else {
                                callback.loadFailed(json.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("编辑失败");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {

                        // Same offline check as editCusName: without a network the localized
                        // net_error_info text is returned, otherwise the exception is logged and
                        // the fixed edit-failure message is returned.
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            LogUtils.e("编辑提交异常；  "+response.getException());
                            callback.loadFailed("编辑失败");
                        }
                    }
                });
    }

}
