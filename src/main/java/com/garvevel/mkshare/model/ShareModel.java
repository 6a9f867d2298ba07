/*
 * Fetches data for the share screen through two asynchronous OkGo GET requests. One sends the app
 * type and package name to a version-check endpoint and reports a forced update, an optional
 * update or no update to an UpdateCallback. The other sends the session's user, token, brand and
 * employee values from PreferenceStore and passes the raw response body to a LoadCallback. Both
 * methods return at once, and results arrive only through the callbacks.
 */
package com.garvevel.mkshare.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.activity.mytab.model.UpdateCallback;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class ShareModel {
    /**
     * The first entry of "list" is checked against old_version before new_version, so when both
     * compare as 1 the forced branch (isMust true) wins. A false "success", a missing key, a parse
     * error or a network error all end in noUpdate.
     */
    public void testingUpdate(final String nowVersion, final UpdateCallback updateCallback) {
        HttpParams params = new HttpParams();
        params.put("apptype", "1");
        params.put("app_package", AppUtils.getPackerName(MyApplication.getInstance()));
        OkGo.<String>get("https://api.shop.example/api/Market/Account/CheckAppVersion").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("检测版本更新： " + response.getUrl());
                    JSONObject object =new JSONObject(response.body());
                    if(object.getBoolean("success")){
                        // Only index 0 is read; an empty array makes getJSONObject(0) throw, and
                        // the catch turns that into noUpdate.
                        JSONObject versionInfo =object.getJSONArray("list").getJSONObject(0);
                        // compareVersion returning 1 for old_version against nowVersion marks the
                        // update as mandatory; otherwise new_version gets the same test for an
                        // optional update.
                        if(AppUtils.compareVersion(versionInfo.getString("old_version"),nowVersion)==1){
                            updateCallback.toUpdateVersion(true,versionInfo.getString("version_info"),versionInfo.getString("download_url"));
                        }else if(AppUtils.compareVersion(versionInfo.getString("new_version"),nowVersion)==1){
                            updateCallback.toUpdateVersion(false,versionInfo.getString("version_info"),versionInfo.getString("download_url"));
                        }else{
                            updateCallback.noUpdate();
                        }
                    }else{
                        updateCallback.noUpdate();
                    }
                }catch (Exception e){
                    updateCallback.noUpdate();
                }
            }

            @Override
            public void onError(Response<String> response) {
                updateCallback.noUpdate();
            }
        });

    }

    /**
     * Session values are read when the call is made, so they reflect the current login. The body
     * goes to loadSuccess unparsed, and onError is empty, so loadFailed and loadEmpty are never
     * called from here.
     */
    public void getListData(final LoadCallback loadCallback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("employeeid", PreferenceStore.getInstance().getEmployeeid());
        OkGo.<String>get("https://api.shop.example/api/Market/EmployeeFace/GetPromoterQrCode").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                loadCallback.loadSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {

            }
        });
    }


}
