/*
 * Sends add and update deliverer requests as OkGo POSTs carrying the PreferenceStore credentials,
 * the deliverer's name, mobile and store ids. Both methods handle replies the same way. A true
 * "success" gives loadSuccess with a fixed message, and a false one passes the server's "error"
 * text to loadFailed. Parse errors give a fixed failure text, and HTTP failures give either that
 * text or net_error_info when there is no network.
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

import org.json.JSONObject;

public class CourierEditApi {
    /**
     * stores is sent unchanged as a single "storeid" value, so its format is set by the caller.
     */
    public void addCourier(String courierName, String phoneString, String stores, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("name", courierName);
        params.put("mobile", phoneString);
        params.put("storeid", stores);

        // These requests use POST, while the list and delete calls use GET.
        OkGo.<String>post("https://api.shop.example/api/Market/Deliver/AddDeliver")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // A null body makes this line throw, and the catch reports it as the
                            // fixed failure text.
                            LogUtils.e("添加配送员： " + response.body().toString());
                            JSONObject object = new JSONObject(response.body());
                            // Only "success" and, on failure, "error" are read; no data from the
                            // reply reaches the caller.
                            if(object.getBoolean("success")){
                                callback.loadSuccess("添加成功");
                            }else {
                                String error = object.getString("error");
                                callback.loadFailed(error);
                            }
                        } catch (Exception e) {
                            callback.loadFailed("操作失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("操作失败");
                        }
                    }
                });
    }

    /**
     * Same request as addCourier plus "deliverid", which names the record to update.
     */
    public void editCourier(String courierId, String courierName, String phoneString, String stores, final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("deliverid", courierId);
        params.put("name", courierName);
        params.put("mobile", phoneString);
        params.put("storeid", stores);

        OkGo.<String>post("https://api.shop.example/api/Market/Deliver/UpdateDeliver")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The whole reply body is logged; parsing starts only after this line,
                            // so the log happens even for malformed JSON.
                            LogUtils.e("编辑配送员： " + response.body());
                            JSONObject object = new JSONObject(response.body());
                            if(object.getBoolean("success")){
                                callback.loadSuccess("编辑成功");
                            }else {
                                String error = object.getString("error");
                                callback.loadFailed(error);
                            }
                        } catch (Exception e) {
                            callback.loadFailed("操作失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("操作失败");
                        }
                    }
                });
    }
}
