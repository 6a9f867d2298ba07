/*
 * Fetches the details of one supply order. getOrderDetails sends the stored Zhuan user id and
 * token with order_id and turns the JSON reply into a LoadCallback outcome: success, empty or
 * failure.
 */
package com.garvevel.mksupplier.api;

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

public class OrderDetailsApi extends OrderApi{

    public void getOrderDetails(String order_id,final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        httpParams.put("token", PreferenceStore.getInstance().getZhuanToken());
        httpParams.put("order_id",order_id);

        OkGo.<String>get("https://api.supply.example/Supply/Order/GetOrderDetailsInfo")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.e("获取订单详情数据： " + response.getUrl());
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Unlike the list calls, a non-empty "data" array causes the whole raw
                            // response body, envelope included, to be passed to loadSuccess, so
                            // the receiver must parse "success" and "data" again itself. An empty
                            // array reports loadEmpty.
                            if (jsonObject.getBoolean("success")){
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                if (dataArray != null && dataArray.length() > 0){
                                    callback.loadSuccess(response.body());
                                }else {
                                    callback.loadEmpty();
                                }

                            }else {
                                callback.loadFailed(jsonObject.getString("msg"));
                            }

                        }catch (Exception e){
                            // Parse failures land here, including a body that is not JSON, a
                            // missing "success" key, or a missing or non-array "data". Each is
                            // logged with its message before the generic failure text is reported.
                            LogUtils.e("获取订单详情数据解析失败： " + e.getMessage());
                            callback.loadFailed("获取信息失败");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport errors report the localized net_error_info resource when the
                        // device has no network at that moment, and the generic failure text
                        // otherwise.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

}
