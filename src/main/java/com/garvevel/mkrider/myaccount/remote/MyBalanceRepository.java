/*
 * Requests the employee's balance with a single GET carrying user, token, brand and employee
 * identifiers from PreferenceStore, then reports the outcome through a LoadCallback. Only a JSON
 * body whose success field is true reaches loadSuccess, and it is passed on as raw text for the
 * caller to parse. Every other case, including unparseable bodies and transport errors, goes to
 * loadFailed with a message.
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

public class MyBalanceRepository {

    //我的余额
    public void getMyBalance(final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        // An absent or empty employee id becomes the number 0, so the employee_id parameter is
        // present in every request.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid()))
            httpParams.put("employee_id", 0);
        else
            httpParams.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
        HttpUtils.sendGetRequest("https://api.store.example/api/Market/EmployeeFace/GetMyBalance", httpParams, new TextCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                LogUtils.e("我的总收入 ： "+response.getUrl());
                // Parsing here only checks the flag; the body is forwarded unchanged, so reading
                // the balance field happens in the caller.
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
                // With no network the message comes from the net_error_info resource; other errors
                // use the fixed text.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                else
                    callback.loadFailed("获取信息失败");
            }
        });
    }
}
