/*
 * Fetches the areas whose parent is the given id and reports them as a JSON array string through
 * LoadCallback. Unlike the address requests, it sends no user id or token.
 */
package com.garvevel.mksupplier.address.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaModel {
    public void getAreaList(String parentId,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("parent_id",parentId);
        OkGo.<String>get("https://api.supply.example/supply/Address/GetAreaListByParent").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try{
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")){
                        // A missing "data" key throws and is caught as a failure. An empty array
                        // goes to loadEmpty, so a level with no areas is reported separately from
                        // a failure.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray==null||jsonArray.length()<=0){
                            callback.loadEmpty();
                        }else {
                            callback.loadSuccess(jsonArray.toString());
                        }
                    }else {
                        callback.loadFailed(jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    callback.loadFailed("获取信息失败");
                }
                // The URL is logged after the callback has already run, whichever branch was
                // taken, including the catch.
                LogUtils.e("区域列表数据："+response.getUrl());
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Offline devices get the network-error string resource, and any other transport
                // error gets the generic message.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取信息失败");
                }
            }
        });
    }
}
