/*
 * Loads one page of promotion records and cancels a promotion, both as asynchronous OkGo GET
 * requests that report through a LoadCallback. Each request carries the user id, token and brand
 * id from PreferenceStore, so a session must exist first. When the parsed success flag is true,
 * the raw body goes to loadSuccess. A false flag, a parse error or a transport error calls
 * loadFailed, and the offline message is used only when NetworkUtils finds no network.
 */
package com.garvevel.activity.store.api;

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

/**
 * 获取活动优惠列表接口
 */

public class PromotionListApi {

    /**
     * The caller supplies the page number and must advance it to get more rows, because this
     * method keeps no paging state.
     */
    public void getPromotionListDate(int index,final LoadCallback loadCallback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("index", index);//页数
        // The page size is fixed here as the string "10", so every call asks for ten rows.
        params.put("size", "10");// 每页的数量
        OkGo.<String>get("https://api.retail.example/api/Market/goods/GetManjianList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("促销： "+response.getUrl());
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")){
                        loadCallback.loadSuccess(response.body());
                    }else {
                        // A false success flag ignores any error text from the server and reports
                        // the same generic message as a parse failure. ManjianApi passes the
                        // server's error text on instead.
                        loadCallback.loadFailed("获取失败");
                    }
                } catch (Exception e) {
                    loadCallback.loadFailed("获取失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    loadCallback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                }else {
                    loadCallback.loadFailed("获取失败");
                }

            }
        });
    }

    /**
     * The id is an int here, while getManjianDetail takes a String. It is sent as text, so 15
     * becomes "15".
     */
    public void SetManjianCanceled(int mjId,final LoadCallback loadCallback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("mj_id", ""+mjId);//优惠活动ID
        // operator comes from employeeName with no fallback, unlike add_user in ManjianApi, so
        // nothing is substituted when no name is stored.
        params.put("operator", PreferenceStore.getInstance().getString("employeeName"));
        OkGo.<String>get("https://api.retail.example/api/Market/goods/SetManjianCanceled").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")){
                        // The body is passed on whole, so the caller reads the result of the
                        // cancel from the raw JSON.
                        loadCallback.loadSuccess(response.body());
                    }else {
                        loadCallback.loadFailed("获取失败");
                    }
                } catch (Exception e) {
                    loadCallback.loadFailed("获取失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    loadCallback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                }else {
                    loadCallback.loadFailed("获取失败");
                }
            }
        });
    }
}
