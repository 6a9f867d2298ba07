/*
 * Wraps three rider order requests: fetching the task list, taking an order, and updating an
 * order's state. Each method builds the same identity parameters from PreferenceStore, adds its
 * own fields, and sends a GET through HttpUtils. Its TextCallback then reads the boolean "success"
 * from the JSON body and reports to the caller's callback. The class keeps no state, so one
 * instance can serve any number of calls. Every branch of the response handling, including parse
 * errors and transport errors, ends in a call to the caller's callback, always asynchronously
 * after the request returns.
 */
package com.garvevel.mkrider.fragment.order;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.mkrider.fragment.callback.TakeOrderCallback;
import com.garvevel.mkrider.fragment.callback.UpdateOrderStateCallback;
import com.garvevel.mkrider.network.HttpUtils;
import com.garvevel.mkrider.network.TextCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class OrderModel {
    /**
     * Passes the whole raw body to loadSuccess rather than a parsed object, so the receiving view
     * parses the "data" array itself. On a false success flag, the server's own "error" text is
     * forwarded instead of a fixed message.
     */
    public void getTaskList(String taskState, final LoadCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        // TextUtils.isEmpty is true for both null and an empty value, so an unset employee id is
        // sent as the number 0 rather than omitted.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
            httpParams.put("employee_id", 0);
        }else {
            httpParams.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
        }
        httpParams.put("status", taskState);

        HttpUtils.sendGetRequest("https://api.shop.example/api/Market/EmployeeFace/GetIndexData", httpParams, new TextCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                // Any JSONException lands in this catch and becomes the fixed failure message, for
                // example a body that is not JSON or one without a "success" key.
                try {
                    LogUtils.e("任务列表： "+response.getUrl());
                    JSONObject object = new JSONObject(response.body());
                    boolean success = object.getBoolean("success");
                    if (success){
                        callback.loadSuccess(response.body());
                    }else {
                        // getString throws when "error" is absent, which also falls into the catch
                        // below, so the caller still gets the generic failure message.
                        callback.loadFailed(object.getString("error"));
                    }
                }catch (Exception e){
                    LogUtils.e("异常="+e);
                    callback.loadFailed("获取订单信息失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // A transport error is classified by the device's current connection. With no
                // network the caller receives the R.string.net_error_info text; otherwise it
                // receives the same fixed message as a parse failure.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取订单信息失败");
                }
            }
        });
    }

    /**
     * Unlike getTaskList, a false success flag is reported with a fixed message and the server's
     * error text is dropped. The success callback carries no data from the response.
     */
    public void takeOrder(int orderId, final TakeOrderCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
            httpParams.put("employee_id", 0);
        }else {
            httpParams.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
        }
        // orderId is the only per-call parameter; the four identity fields are built exactly as in
        // getTaskList.
        httpParams.put("order_id", orderId);
        HttpUtils.sendGetRequest("https://api.shop.example/api/Market/EmployeeFace/TakeOrder", httpParams, new TextCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                try {
                    JSONObject object = new JSONObject(response.body());
                    boolean success = object.getBoolean("success");
                    if (success){
                        callback.takeOrderSuccess();
                    }else {
                        callback.takeOrderFail("接单失败");
                    }
                }catch (Exception e){
                    LogUtils.e("异常="+e);
                    callback.takeOrderFail("接单失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.takeOrderFail(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.takeOrderFail("接单失败");
                }
            }
        });
    }

    /**
     * Sends both orderId and mapId alongside the identity fields. The caller only learns success
     * or receives the fixed failure text, never any response payload.
     */
    public void updataTaskState(int orderId, int mapId, final UpdateOrderStateCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
            httpParams.put("employee_id", 0);
        }else {
            httpParams.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
        }
        httpParams.put("order_id", orderId);
        httpParams.put("map_id", mapId);
        HttpUtils.sendGetRequest("https://api.shop.example/api/Market/EmployeeFace/UpdateOrderState", httpParams, new TextCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                super.onSuccess(response);
                try {
                    JSONObject object = new JSONObject(response.body());
                    boolean success = object.getBoolean("success");
                    if (success){
                        callback.upDataOrderStateSuccess();
                    }else {
                        callback.upDataOrderStateFail("确认送达失败");
                    }
                }catch (Exception e){
                    LogUtils.e("异常="+e);
                    callback.upDataOrderStateFail("确认送达失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.upDataOrderStateFail(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.upDataOrderStateFail("确认送达失败");
                }
            }
        });
    }
}
