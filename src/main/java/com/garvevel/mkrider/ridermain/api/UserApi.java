/*
 * Fetches the rider's profile and checks whether a newer app build exists. getUserData identifies
 * the rider only by deliver_id, taken from the stored user id, and uses the same success-flag and
 * network-aware error handling as the order calls. testingUpdate asks the version service about
 * this package with apptype 1. It compares the returned old_version and new_version with the
 * caller's version, calling toUpdateVersion when a comparison reports 1 and noUpdate otherwise.
 */
package com.garvevel.mkrider.ridermain.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.bianligou.R;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.activity.mytab.model.UpdateCallback;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.mkrider.network.HttpUtils;
import com.garvevel.mkrider.network.TextCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi {

    public void getUserData(final LoadCallback callback){
        HttpParams params = new HttpParams();
        // Only deliver_id is sent; unlike the other calls, no token or brand id goes with it.
        params.put("deliver_id", PreferenceStore.getInstance().getUserId());
        HttpUtils.sendGetRequest("https://api.market.example/api/Market/Deliver/GetDeliverInfo",params, new TextCallback(){
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // The full body is passed on when the flag is true; a false flag or a parse
                    // error gives the fixed "获取信息失败".
                    if (jsonObject.getBoolean("success")){
                        callback.loadSuccess(response.body());
                    }else {
                        callback.loadFailed("获取信息失败");
                    }
                }catch (Exception e){
                    LogUtils.e("异常="+e);
                    callback.loadFailed("获取信息失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取信息失败");
                }
            }
        });
    }

    /**
     * version is the version string supplied by the caller; it is the second argument of each
     * AppUtils.compareVersion call below.
     */
    public void testingUpdate(final String version, final UpdateCallback callback){
        HttpParams params = new HttpParams();
        params.put("apptype", "1");
        params.put("app_package", AppUtils.getPackerName(MyApplication.getInstance()));
        OkGo.<String>get("https://api.market.example/api/Market/Account/CheckAppVersion").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getBoolean("success")) {
                            JSONArray array = jsonObject.getJSONArray("list");
                            // Only the first list entry is used. An empty list, or a missing
                            // old_version, new_version, version_info or download_url, throws and
                            // lands in the catch, which reports noUpdate.
                            JSONObject obj = array.getJSONObject(0);
                            String oldVersion = obj.getString("old_version");
                            // old_version is checked first, and a result of 1 sends true. Only
                            // otherwise is new_version compared, where a 1 sends false. If both
                            // comparisons would report 1, only the true call is made because of
                            // the return.
                            if (AppUtils.compareVersion(oldVersion, version)==1){
                                callback.toUpdateVersion(true,obj.getString("version_info"),obj.getString("download_url"));
                                return;
                            } else{
                               String newVersion = obj.getString("new_version");
                                if (AppUtils.compareVersion(newVersion, version)==1){
                                    callback.toUpdateVersion(false,obj.getString("version_info"),obj.getString("download_url"));
                                    return;
                                }
                            }

                        }
                        // Reached when success is false or neither comparison reported 1, so a
                        // refused request looks to the caller the same as having no update.
                        callback.noUpdate();
                    }catch (Exception e){
                        callback.noUpdate();
                    }
                }catch (Exception e){
                    callback.noUpdate();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // Request errors are also reported as noUpdate, so the caller cannot tell a failed
                // check from having no update.
                callback.noUpdate();
            }
        });
    }

}
