/*
 * Fetches the store list for the current user and brand with one OkGo GET and reports the outcome
 * through LoadCallback. A non-empty "list" array is passed on as JSON text, an empty one as
 * loadEmpty, and server, parse or HTTP failures as loadFailed. When there is no network the
 * failure uses net_error_info.
 */
package com.garvevel.activity.mine.courier.model;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class StoreApi {
    public void getStoreList(final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());

        OkGo.<String>get("https://api.shop.example/api/Market/Account/GetStoreList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 不记录查询参数，其中包含 token
                    LogUtils.e("获取门店列表： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                    JSONObject object = new JSONObject(response.body());
                    if(object.getBoolean("success")){
                        // The stores sit under "list" here, not under "data" as in the deliverer
                        // list reply; a missing key throws and ends in the catch.
                        JSONArray jsonArray = object.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // The array goes out as raw JSON text; turning it into StoreBean
                            // objects is left to the callback's owner.
                            callback.loadSuccess(jsonArray.toString());
                        }else {
                            callback.loadEmpty();
                        }
                    }else {
                        String error = object.getString("error");
                        callback.loadFailed(error);
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // With no network the user sees net_error_info; any other HTTP failure gives the
                // fixed text.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getResources()
                            .getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }
}
