/*
 * Builds a GET request for tasks filtered by a status, carrying user, token, brand and employee
 * identifiers read from PreferenceStore, and reports the result to a LoadCallback. A response
 * counts as success only when its JSON has a true "success" field, and the whole body is then
 * passed on unparsed. Each other outcome ends in loadFailed with a message.
 */
package com.garvevel.mkrider.historytask.remote;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.mkrider.network.HttpUtils;
import com.garvevel.mkrider.network.TextCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class TaskListRepository {

    //查询订单数据
    public void getTaskList(final String status, final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        // TextUtils.isEmpty is true for both null and an empty string, so a missing employee id is
        // sent as the number 0 rather than being left out.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid()))
            httpParams.put("employee_id", 0);
        else
            httpParams.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
        httpParams.put("status", status);
        HttpUtils.sendGetRequest("https://api.store.example/api/Market/EmployeeFace/GetIndexData", httpParams, new TextCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                LogUtils.e("历史任务列表： "+response.getUrl());
                // A body that is not JSON, or that lacks a boolean success field, throws here and
                // is reported with the same message as an explicit false.
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")){
                        callback.loadSuccess(response.body());
                    }else
                        callback.loadFailed("获取订单信息失败");
                }catch (Exception e){
                    LogUtils.e("异常="+e);
                    callback.loadFailed("获取订单信息失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Transport errors are split by connectivity: with no network the user sees the
                // net_error_info resource text, otherwise the fixed failure message.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                else
                    callback.loadFailed("获取订单信息失败");
            }
        });
    }
}
