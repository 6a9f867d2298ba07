/*
 * Sends the store's delivery-setting requests. Each method puts userid, token and brandid from
 * PreferenceStore into HttpParams, adds its own fields, and issues an OkGo GET with a
 * StringCallback. The boolean "success" in the JSON response body decides between
 * callback.loadSuccess and callback.loadFailed, and a body that fails to parse also ends in
 * loadFailed. On a transport error, the no-network state gives the net_error_info string, and any
 * other state gives the method's generic failure text. Results reach the callback only after the
 * request completes, not before the method returns.
 */
package com.garvevel.activity.store.api;

import android.content.Context;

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

import org.json.JSONException;
import org.json.JSONObject;

public class StoreApi {


    /**
     * 获取配送方式、配送费：GetBrandDelieverInfo
     */
    public void getBrandDelieverInfo(Context context, final LoadCallback callback){
        HttpParams params = new HttpParams();
        // The three identity parameters are read from PreferenceStore on every call, so each
        // request carries the values stored at the moment it is built.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());

        OkGo.<String>get("https://api.shop.example/api/Market/Store/GetBrandDelieverInfo")
                .params(params)//添加公共参数
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取配送方式、配送费： ");
                            // The whole body is parsed as one JSON object. A non-JSON body, or a
                            // "success" that is missing or not boolean, throws and is reported
                            // with the same failure text as a false flag.
                            JSONObject json = new JSONObject(response.body());
                            if (json.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed("获取失败");
                            }
                        } catch (Exception e) {
                            callback.loadFailed("获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // super.onError runs first. The network state then picks the message:
                        // NETWORK_NONE gives the net_error_info resource, and any other state
                        // gives the generic text.
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取失败");
                        }

                    }
                });
    }


    /**
     * 设置门店配送方式：SetStoreExpressType
     */
    public void SetStoreExpressType(Context context,String express,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        params.put("express",express);

        OkGo.<String>get("https://api.shop.example/api/Market/Store/SetStoreExpressType")
                .params(params)//添加公共参数
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("设置门店配送方式： ");
                            JSONObject json = new JSONObject(response.body());
                            if (json.getBoolean("success")) {
                                // Passes an empty string; the response body is dropped once the
                                // success flag has been read.
                                callback.loadSuccess("");
                            } else {
                                callback.loadFailed("修改失败");
                            }
                        } catch (Exception e) {
                            callback.loadFailed("修改失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("修改失败");
                        }

                    }
                });
    }

    /**
     * 设置自己配送的配送费：SetMchPostage
     */
    public void setMchPostage(String price,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        params.put("price",price);

        OkGo.<String>get("https://api.shop.example/api/Market/Store/SetMchPostage")
                .params(params)//添加公共参数
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("设置自己配送的配送费： ");
                            JSONObject json = new JSONObject(response.body());
                            if (json.getBoolean("success")) {
                                callback.loadSuccess("");
                            } else {
                                callback.loadFailed("修改失败");
                            }
                        } catch (Exception e) {
                            callback.loadFailed("修改失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("修改失败");
                        }

                    }
                });
    }

    /**
     * 设置基础起步价：SetStartingPrice
     */
    public void setStartPrice(String startingPrice,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        params.put("starting_price",startingPrice);

        OkGo.<String>get("https://api.shop.example/api/Market/Store/SetStartingPrice")
                .params(params)//添加公共参数
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("设置自己配送的配送费： ");
                            JSONObject json = new JSONObject(response.body());
                            if (json.getBoolean("success")) {
                                callback.loadSuccess("");
                            } else {
                                callback.loadFailed("修改失败");
                            }
                        } catch (Exception e) {
                            callback.loadFailed("修改失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("修改失败");
                        }

                    }
                });
    }

    /**
     * 设置门店配送时间：SetStoreDeliveryTime
     */
    public void setStoreDeliveryTime(String startTime,String endTime,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        params.put("starttime",startTime);
        params.put("endtime",endTime);

        OkGo.<String>get("https://api.shop.example/api/Market/Store/SetStoreDeliveryTime")
                .params(params)//添加公共参数
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("设置门店配送时间： ");
                            JSONObject json = new JSONObject(response.body());
                            if (json.getBoolean("success")) {
                                callback.loadSuccess("");
                            } else {
                                callback.loadFailed("修改失败");
                            }
                        } catch (Exception e) {
                            callback.loadFailed("修改失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("修改失败");
                        }

                    }
                });
    }
    /**
     * 设置包邮规则：SetPostageOff
     */
    public void setFreeDistribution(String postage_off,String postage_off_limit,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        params.put("postage_off",postage_off);
        params.put("postage_off_limit",postage_off_limit);
        OkGo.<String>get("https://api.shop.example/api/Market/Store/SetPostageOff")
                .params(params)  //添加公共参数
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is read once and reused, both for parsing and as the payload
                        // given to loadSuccess.
                        String data = response.body();
                        try {

                            JSONObject json = new JSONObject(data);
                            if (json.getBoolean("success")) {
                                callback.loadSuccess(data);

                            } else {
                                callback.loadFailed("失败");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.loadFailed("失败");

                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            callback.loadFailed( MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("修改失败");
                        }

                    }

                });
    }

}
