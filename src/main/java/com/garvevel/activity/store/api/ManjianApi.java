/*
 * Sends the request that creates a promotion and the request that fetches one promotion's detail,
 * each as an asynchronous OkGo POST whose outcome goes to the caller's LoadCallback. Both methods
 * read the user id, token and brand id from the PreferenceStore singleton, so a session must
 * already be stored before either is called. Each response body is parsed as JSON, and its success
 * flag picks loadSuccess or loadFailed. Parse errors and transport errors also end in loadFailed,
 * with the offline message when NetworkUtils reports no connection.
 */
package com.garvevel.activity.store.api;

import android.text.TextUtils;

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
 * 此页面处理优惠活动的接口如：添加新的优惠活动【拉新、满减】
 */

public class ManjianApi {

    /*
     * 功能描述：新增满减 参数：1.userid 2.token 3.brandid 4.manjian_type 满减类型
     * 5.start_time 开始时间 6.end_time结束时间 7.rules制定规则
     */
    public void setDate(int manjian_type, String start_time, String end_time, String rules,
                                 final LoadCallback loadCallback) {
        // The three session values are read from PreferenceStore each time the method runs, so a
        // changed login is picked up on the next call.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // The int type is sent as text, so 2 becomes "2". The rules string is passed through
        // unchanged, so the caller must build it in the form the server expects.
        params.put("manjian_type", "" + manjian_type);
        params.put("start_time", start_time);
        params.put("end_time", end_time);
        params.put("rules", rules);
        // When no employeeName is stored, add_user falls back to the user_boss string resource, so
        // an empty or null name is never sent.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("employeeName"))) {
            params.put("add_user", PreferenceStore.getInstance().getString("employeeName"));
        } else {
            params.put("add_user", MyApplication.getInstance().getResources().getString(R.string.user_boss));
        }

        OkGo.<String>post("https://api.retail.example/api/Market/goods/AddManjian").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // A body that is not valid JSON, or that lacks the success key, throws here
                    // and ends in the generic failure message in the catch block.
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")){
                        // On success the caller gets a fixed saved message, not the server body.
                        loadCallback.loadSuccess("保存成功");
                    }else {
                        // If the error key is missing, getString throws and the catch block
                        // reports the generic message instead.
                        String error = object.getString("error");
                        loadCallback.loadFailed(error);
                    }

                } catch (Exception e) {
                    loadCallback.loadFailed("获取失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The connection check runs only after the request has failed, so the message can
                // tell an offline device apart from any other failure.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    loadCallback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                }else {
                    loadCallback.loadFailed("获取失败");
                }
            }
        });
    }

    /**
     * 优惠活动记录详情的接口
     */
    public void getManjianDetail(String mjId,final LoadCallback loadCallback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // The id is sent as the String the caller passes, with no check for null or empty.
        params.put("mj_id", mjId);
        OkGo.<String>post("https://api.retail.example/api/Market/goods/GetManjianDetail").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // toString is called on the body before parsing, so a null body throws here
                    // and takes the catch path.
                    LogUtils.e("满减详情： " + response.body().toString());
                    LogUtils.e("获取订单折扣详情： " + response.getUrl());
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")){
                        // Unlike setDate, a success hands the whole raw JSON body to the caller to
                        // parse.
                        loadCallback.loadSuccess(response.body());
                    }else {
                        String error = object.getString("error");
                        loadCallback.loadFailed(error);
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
