/*
 * Wraps four rider order endpoints as asynchronous GET requests. Each method reports its outcome
 * only through the supplied callback and returns nothing. Each one fills HttpParams from the
 * PreferenceStore session (user id, token, brand id, and in three of them an employee id) plus the
 * order id, then sends them with HttpUtils.sendGetRequest. A TextCallback parses the reply as
 * JSON. A true "success" field goes to the callback's success method; anything else goes to its
 * failure method with a fixed message, or with net_error_info when no network is detected. No
 * state is kept between calls, so the methods can be called in any order.
 */
package com.garvevel.mkrider.ridermain.api;

import android.text.TextUtils;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.bianligou.R;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.mkrider.fragment.callback.TakeOrderCallback;
import com.garvevel.mkrider.fragment.callback.UpdateOrderStateCallback;
import com.garvevel.mkrider.network.HttpUtils;
import com.garvevel.mkrider.network.TextCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 * Has no fields; every call reads the session values at the moment it is made, so a changed login
 * or brand is used from the next request on.
 */
public class OrderApi {

    //获取订单详情

    /**
     * 获取订单详情
     */
    public void getOrderDetails(String taskId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // TextUtils.isEmpty is true for both null and "", so a missing employee id is sent as
        // employee_id=0 rather than left out, and the server always receives the key.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())) {
            params.put("employee_id", 0);
        } else {
            params.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
        }
        params.put("order_id", taskId);

        HttpUtils.sendGetRequest("https://api.market.example/api/Market/EmployeeFace/GetOrderDetails", params, new TextCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    // log the address without its query, which carries the token
                    LogUtils.e("配送员订单详情： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                    // The whole body is parsed. getBoolean throws JSONException when "success" is
                    // missing or not boolean-like, and the catch below turns that into the same
                    // "获取信息失败" (failed to get info) as a false flag.
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        // The raw body text is passed on unchanged, so the caller gets every field
                        // of the order reply, not just the flag checked here.
                        callback.loadSuccess(response.body());
                    } else {
                        callback.loadFailed("获取信息失败");
                    }
                } catch (Exception e) {
                    LogUtils.e("异常="+e);
                    callback.loadFailed("获取信息失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Only the no-network case gets its own localized message from resources. Any
                // other request error, such as a timeout or an HTTP error status, gets the same
                // fixed text as a failed reply.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取信息失败");
                }
            }
        });
    }

    /**
     * Same flow as getOrderDetails, but it calls the V2 endpoint, sends no employee_id and does
     * not log the URL. orderID is sent as order_id.
     */
    public void getDistributionDetails(String orderID, final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("order_id", orderID);

        HttpUtils.sendGetRequest("https://api.market.example/api/Market/EmployeeFace/GetOrderDetailsV2", params, new TextCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        callback.loadSuccess(response.body());
                    } else {
                        callback.loadFailed("获取信息失败");
                    }
                } catch (Exception e) {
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
     * 接单
     */
    public void takeOrder(String taskId, final TakeOrderCallback callback) {
        // Accepting an order reports through TakeOrderCallback, whose success method takes no
        // data. The reply is checked only for its success flag and then dropped.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Same employee_id rule as getOrderDetails with the test turned around: a stored id is
        // sent, otherwise 0.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())) {
            params.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
        } else {
            params.put("employee_id", 0);
        }
        params.put("order_id", taskId);


        HttpUtils.sendGetRequest("https://api.market.example/api/Market/EmployeeFace/TakeOrder", params, new TextCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // A false flag, unparsable JSON or a missing "success" key all give "接单失败"
                    // (take order failed), so the caller cannot tell these cases apart.
                    if (jsonObject.getBoolean("success")) {
                        callback.takeOrderSuccess();
                    } else {
                        callback.takeOrderFail("接单失败");
                    }
                } catch (Exception e) {
                    LogUtils.e("异常="+e);
                    callback.takeOrderFail("接单失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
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
     * 配送单的状态
     */
    public void updataTaskState(String taskId, int mapId, final UpdateOrderStateCallback callback) {
        // Besides the usual identity fields and order_id, this request carries mapId as map_id. It
        // is passed through unchecked, so the caller must supply a value the server accepts.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())) {
            params.put("employee_id", PreferenceStore.getInstance().getEmployeeid());
        } else {
            params.put("employee_id", 0);
        }
        params.put("order_id", taskId);
        params.put("map_id", mapId);
        HttpUtils.sendGetRequest("https://api.market.example/api/Market/EmployeeFace/UpdateOrderState", params, new TextCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                super.onSuccess(response);
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        callback.upDataOrderStateSuccess();
                    } else {
                        // Every failure is reported with "确认送达失败" (confirm delivery failed),
                        // whatever map_id was asked for.
                        callback.upDataOrderStateFail("确认送达失败");
                    }
                } catch (Exception e) {
                    LogUtils.e("异常="+e);
                    callback.upDataOrderStateFail("确认送达失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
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
