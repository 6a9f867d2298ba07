/*
 * Loads one page of the customer list from the store API, filtered by a search string. The whole
 * response body goes to the caller when the server reports success. Session values come from
 * PreferenceStore at call time.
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

public class CustomerListApi {

    /**
     * 客户列表
     * @param index
     * @param search
     * @param callback
     */
    public void getCustomerList(int index, String search, final LoadCallback callback){

        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("index",index);
        params.put("search",search);
        params.put("size", "20");
        OkGo.<String>get("https://api.store.example/api/Market/Customer/GetCustomerList")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            LogUtils.e("客户列表： "+response.getUrl());
                            JSONObject json = new JSONObject(response.body());
                            boolean success = json.getBoolean("success");
                            if(success){
                                callback.loadSuccess(response.body());
                            }else{
                                callback.loadFailed(json.getString("error"));
                            }
                        } catch (Exception e) {
                            // A parse failure, or an exception from the caller's loadSuccess, is
                            // reported as a network error and then logged.
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }
}
