/*
 * Fetches and deletes the stores of the current brand, sending userid, token and brandid from
 * PreferenceStore with each GET. Both calls are asynchronous and report only through LoadCallback.
 * A false success flag or an unparsable body becomes loadFailed. A transport error becomes the
 * network-error string when the device is offline, or a fixed failure text otherwise.
 */
package com.garvevel.activity.mine.store.api;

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
 * 门店列表请求
 */

public class StoreListApi {

    /**
     * 加载门店列表
     * @param callback 回调
     */
    public void loadList(final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.store.example/api/Market/Account/GetStoreList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    LogUtils.e("获取门店列表： " + response.getUrl());
                    JSONObject json = new JSONObject(response.body());
                    if (json.getBoolean("success")){
                        // An empty list goes to loadEmpty rather than loadSuccess, so success
                        // always carries a non-empty array. A missing list makes getJSONArray
                        // throw, which is reported as a failure by the catch.
                        if (json.getJSONArray("list").length()>0){
                            // Only the list array is passed on, not the envelope, so the caller
                            // parses a bare JSON array.
                            callback.loadSuccess(json.getJSONArray("list").toString());
                        }else callback.loadEmpty();
                    }else {
                        callback.loadFailed("获取失败");
                    }
                }catch (Exception ex){
                    callback.loadFailed("获取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                else callback.loadFailed("获取失败");
            }
        });
    }


    /**
     * 删除门店
     * @param storeId 门店Id
     * @param callback 回调
     */
    public void deleteStore(String storeId,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("storeid", storeId);
        OkGo.<String>get("https://api.store.example/api/Market/Store/DeleteStore").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    LogUtils.e("删除门店： " + response.getUrl());
                    JSONObject json = new JSONObject(response.body());
                    if (json.getBoolean("success")){
                        // On success the caller gets a fixed confirmation text instead of the
                        // server body, so nothing from the response reaches it.
                        callback.loadSuccess("删除成功");
                    }else {
                        // If success is false and no error field exists, getString throws and the
                        // catch reports the fixed deletion-failed text.
                        callback.loadFailed(json.getString("error"));
                    }
                }catch (Exception ex){
                    callback.loadFailed("删除失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                else callback.loadFailed("获取失败");
            }
        });
    }
}
