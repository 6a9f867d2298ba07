/*
 * Requests a store's device list from the backend using the saved session values and type "1",
 * then maps the JSON reply onto a LoadCallback. A non-empty "list" array is passed on as JSON
 * text, and an empty one triggers loadEmpty. A false success flag or any parse error triggers
 * loadFailed. On a transport error, the no-network string is used when the device has no
 * connection.
 */
package com.garvevel.activity.mine.store.storevideo.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class DeviceListApi {
    /**
     * storeBean may be null, in which case an empty storeid is sent.
     */
    public void getDeviceList(StoreBean storeBean,final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        httpParams.put("type", "1");
        if (storeBean==null){
            httpParams.put("storeid","");
        }else {
            httpParams.put("storeid", storeBean.getStore_id());
        }

        OkGo.<String>get("https://api.store-backend.example/api/Market/Device/GetDeviceList")
                .params(httpParams)
                .execute(new StringCallback() {

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            // 地址中带有token参数，日志中只保留不含参数的部分
                            String url = String.valueOf(response.getUrl());
                            int queryStart = url.indexOf('?');
                            LogUtils.e("获取摄像头列表： "+(queryStart < 0 ? url : url.substring(0, queryStart)));
                            JSONObject jsonObject=new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")){
                                // The array is read twice from the same object: [] leads to
                                // loadEmpty, and [{...}] passes the array text, re-serialized, to
                                // loadSuccess.
                                if (jsonObject.getJSONArray("list").length()>0){
                                    callback.loadSuccess(jsonObject.getJSONArray("list").toString());
                                }else {
                                    callback.loadEmpty();
                                }
                             }else {
                                 // The server's "error" text is passed on unchanged; if that key
                                 // is missing, the catch reports the generic text instead.
                                 callback.loadFailed(jsonObject.getString("error"));
                             }
                        }catch (Exception e){
                            // This also catches exceptions thrown inside loadSuccess or loadEmpty,
                            // since they run inside the try.
                            callback.loadFailed("获取失败");
                         }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        // The connection state is checked after the failure, to choose between the
                        // no-network string resource and the generic message.
                        int netState = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                        if (netState== NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }

}
