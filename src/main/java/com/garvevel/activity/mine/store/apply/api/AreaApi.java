/*
 * Fetches the child areas under a given parent id from the store backend and reports the outcome
 * through a LoadCallback. Each request sends the session's user id, token and brand id from
 * PreferenceStore, plus the parent id, as GET query parameters. A reply counts as success only
 * when its JSON has a true "success" flag. The raw body is then handed on unparsed, so the caller
 * does the decoding.
 */
package com.garvevel.activity.mine.store.apply.api;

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

public class AreaApi {
    public void getAreaData(String parentid,final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        params.put("parentId",parentid);
        OkGo.<String>get("https://api.store.example/api/Market/Store/GetArea")
                .params(params)
                .execute( new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any parse problem, such as a body that is not JSON or a "success" key
                        // that is missing or not a boolean, throws into the catch below and is
                        // reported as a plain failure.
                        try {
                            LogUtils.e("获取地区列表： "+response.getUrl());
                            JSONObject object=new JSONObject(response.body());
                            boolean success=object.getBoolean("success");
                            if (success){
                                callback.loadSuccess(response.body());

                            }else {
                                callback.loadFailed("获取失败");
                            }
                        }catch (Exception e){
                            callback.loadFailed("获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The base handler runs first. A device with no network then gets the
                        // localized net_error_info text, so the user sees a network hint instead
                        // of the generic failure message.
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }
}
