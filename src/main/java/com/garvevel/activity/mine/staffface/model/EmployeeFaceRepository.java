/*
 * Fetches a brand's employee face records page by page and deletes a single record. It posts form
 * parameters with OkGo and turns each JSON reply into a LoadCallback outcome. Both calls read the
 * user id, token and brand id from PreferenceStore at call time, so they use whatever session is
 * current when they are invoked.
 */
package com.garvevel.activity.mine.staffface.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class EmployeeFaceRepository {
    public void getAllByBrand(int pageIndex,final LoadCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("index", pageIndex);
        // pageIndex is sent as index, and each page requests a fixed 30 records.
        params.put("size", 30);


        PostRequest<String> request = OkGo.<String>post("https://api.retail.example/api/Market/EmployeeFace/GetAllByBrand").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("根据品牌id获取人脸数据： " + response.body());
                    JSONObject jo_result = new JSONObject(response.body());
                    // A true success flag with a non-empty data array yields that array's JSON
                    // text, and an empty array yields loadEmpty. A false flag passes on the
                    // server's error text. A body that is not JSON or lacks these keys falls into
                    // the catch with a generic failure.
                    if (jo_result.getBoolean("success")) {
                        if(jo_result.getJSONArray("data").length()>0){
                            callback.loadSuccess(jo_result.getJSONArray("data").toString());
                        }else {
                            callback.loadEmpty();
                        }
                    } else {
                        callback.loadFailed(jo_result.getString("error"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                // Transport errors are told apart by network state: with no network the app's
                // network error string is reported, and anything else gets a generic failure.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed( MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed( "获取失败");
                }
            }
        });

    }

    public void deleteEmployee(int employeeId, final LoadCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brand_id", PreferenceStore.getInstance().getBrandId());
        // The employee is sent as employeeid, and brand_id names the brand.
        params.put("employeeid", employeeId);

        PostRequest<String> request = OkGo.<String>post("https://api.retail.example/api/Market/EmployeeFace/Delete").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("删除指定员工人脸数据： " + response.body());
                    JSONObject jo_result = new JSONObject(response.body());
                    // On success the whole response body goes to loadSuccess, not only a data
                    // field.
                    if (jo_result.getBoolean("success")) {
                        callback.loadSuccess(response.body());
                    } else {
                        callback.loadFailed(jo_result.getString("error"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("删除失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed( MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed( "删除失败");
                }
            }
        });

    }
}
