/*
 * Fetches one customer's details and a page of that customer's orders from the store API, and
 * reports each outcome through a LoadCallback. Each request reads the user id, token and brand id
 * from PreferenceStore at call time, so a session must already be stored before either method is
 * called. Replies arrive asynchronously. When the success flag is true, the body is reduced to its
 * list array, and an empty list becomes loadEmpty. Any parse problem or transport error becomes
 * loadFailed with a message.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerApi {

    /**
     * 获取客户详情信息
     * @param customerid
     * @param callback
     */
    public void getCusDetails(int customerid,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("customerid",customerid);
        OkGo.<String>get("https://api.store.example/api/Market/Customer/GetCustomerDetail")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            LogUtils.e("获取详情数据： "+response.getUrl());
                            JSONObject json = new JSONObject(response.body());
                            // getBoolean throws when the key is absent or not a boolean, which
                            // lands in the catch below and reports the generic failure message.
                            boolean success = json.getBoolean("success");
                            if(success){
                                // A missing list key makes getJSONArray throw and go to the catch;
                                // a present but empty array ends in loadEmpty instead.
                                JSONArray list = json.getJSONArray("list");
                                if(list!=null&&list.length()>0){



                                    callback.loadSuccess(list.getJSONObject(0).toString());
                                }else{
                                    callback.loadEmpty();
                                }
                            }else{
                                callback.loadFailed(json.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("获取失败");
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // Tells an offline device apart from other errors: with no network the
                        // localized net_error_info text is reported, otherwise a fixed failure
                        // message.
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }

    /**
     * 获取客户的订单记录数据
     * @param cusId
     * @param index
     * @param callback
     */
    public void getCusOrderList(int cusId, int index, final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("customerid",cusId);
        params.put("index",index);
        params.put("size", 20);
        OkGo.<String>get("https://api.store.example/api/Market/Customer/GetCustomerOrderList")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            LogUtils.e("获取客户消费记录数据： "+response.getUrl());
                            JSONObject json = new JSONObject(response.body());
                            boolean success = json.getBoolean("success");
                            if(success){
                                JSONArray list = json.getJSONArray("list");
                                if(list!=null&&list.length()>0){
                                    callback.loadSuccess(list.toString());
                                }else{
                                    callback.loadEmpty();
                                }
                            }else{
                                callback.loadFailed(json.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("获取失败");
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }

}
