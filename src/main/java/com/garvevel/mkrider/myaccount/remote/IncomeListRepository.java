/*
 * Fetches the current employee's income list with one GET request carrying user, token, brand and
 * employee identifiers from PreferenceStore, and reports through a LoadCallback. The JSON body
 * must have a success field set to true to reach loadSuccess, which receives the unparsed body
 * text. A false flag, a parse error or a transport error each end in loadFailed. No status or
 * paging parameter is sent.
 */
package com.garvevel.mkrider.myaccount.remote;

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

public class IncomeListRepository {

    //收入明细
    public void getIncomeList(final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        // A null or empty stored employee id is sent as 0.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid()))
            httpParams.put("employee_id", 0);
        else
            httpParams.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
        HttpUtils.sendGetRequest("https://api.store.example/api/Market/EmployeeFace/GetIncomeList", httpParams, new TextCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                LogUtils.e("收入明细： "+response.getUrl());
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")){
                        callback.loadSuccess(response.body());
                    }else
                        callback.loadFailed("获取信息失败");
                }catch (Exception e){
                    LogUtils.e("异常="+e);
                    callback.loadFailed("获取信息失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // On error, only connectivity decides the message: with no network the text comes
                // from the net_error_info resource.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                else
                    callback.loadFailed("获取信息失败");
            }
        });
    }
}
