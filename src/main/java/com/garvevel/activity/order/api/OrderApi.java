/*
 * Wraps the order HTTP calls: each method builds form parameters, sends one asynchronous OkGo
 * request and reports back only through the callback it is given, never by return value. Four of
 * the calls sign the request with the user id, token and brand id, read from PreferenceStore at
 * call time. The refund call instead uses a brand token and headers from XHttpHeaderUtils against
 * another host. Every response is parsed as JSON with a boolean "success": true maps to the
 * success callback, false passes the server's "error" text, and parse errors or transport failures
 * map to a fixed message per operation.
 */
package com.garvevel.activity.order.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.goods.OrderCallback;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 * Holds no state, so one instance can serve any number of overlapping requests; results arrive
 * later, in whatever order the server answers.
 */
public class OrderApi {

    /**
     * On success the whole response object, re-serialized by JSONObject.toString, goes to
     * loadSuccess, so the caller parses it again and receives the envelope fields along with the
     * order data.
     */
    public void getOrderDetails(String orderId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("OrderId", orderId);
        // The type filter is sent as an empty value.
        params.put("type", "");
        OkGo.<String>get("https://api.store.example/api/Market/Order/GetOrderListDataByOrderId").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("获取订单详情数据： " + response.getUrl());
                    // A body that is not a JSON object, or one lacking "success" (or "error" when
                    // success is false), throws here and is reported with the fixed failure text
                    // in the catch below.
                    JSONObject json=new JSONObject(response.body());
                    if(json.getBoolean("success")){
                        callback.loadSuccess(json.toString());
                    }else {
                        callback.loadFailed(json.getString("error"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport failures are split in two: with no network at all the user sees the
                // app's string resource for network errors, otherwise the same fixed text as a
                // parse failure.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                else
                    callback.loadFailed("获取失败");
            }
        });
    }

    /**
     * Cancels by posting order state -1, the value OrderListView shows as a cancelled order; the
     * callback gets no payload, only success or an error text.
     */
    public void cancelOrder(int orderId, final OrderCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("orderId", orderId);
        params.put("orderState",  "-1");
        LogUtils.e("取消订单参数：orderId=" + orderId);
        OkGo.<String>post("https://api.store.example/api/Market/Order/SetOrderState").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response)  {
                try {
                    LogUtils.e("取消订单结果： "+ response.body());
                    JSONObject json=new JSONObject(response.body());
                    if(json.getBoolean("success")){
                        callback.takeSuccess();
                    }else {
                        callback.takeFailed(json.getString("error"));
                    }
                } catch (Exception e) {
                    callback.takeFailed("取消失败");
                }
            }
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.takeFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                else
                    callback.takeFailed("取消失败");
            }
        });
    }

    /**
     * Unlike the other calls, this one sends no user id or token. It authenticates with the brand
     * token for index 0 plus the shared headers, and names the id order_id.
     */
    public void confirmRefundOrder(String orderId, final OrderCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("order_id", orderId);
        LogUtils.e("取消订单参数：order_id=" + orderId);
        OkGo.<String>post("https://gateway.store.example/order/refundok").params(params).headers(XHttpHeaderUtils.getHttpHeader()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response)  {
                try {
                    LogUtils.e("确认退款订单结果： "+ response.body());
                    JSONObject json=new JSONObject(response.body());
                    if(json.getBoolean("success")){
                        callback.takeSuccess();
                    }else {
                        callback.takeFailed(json.getString("error"));
                    }
                } catch (Exception e) {
                    callback.takeFailed("退款失败");
                }
            }
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.takeFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                else
                    callback.takeFailed("退款失败");
            }
        });
    }

    /**
     * Accepts the order by moving it to state 3, the value OrderListView labels as awaiting
     * receipt, and forwards code as the gift field; the gift count is sent empty.
     */
    public void confirmOrder(int orderId, String code, int state, final OrderCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("orderId", orderId);
        params.put("orderState", "3");
        params.put("gift", code);
        params.put("gift_count", "");
        LogUtils.e("确认订单参数：orderId=" + orderId + ", gift=" + code);
        OkGo.<String>post("https://api.store.example/api/Market/Order/ConfirmOrder").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response)  {
                try {
                    LogUtils.e("确认订单操作结果： "+ response.body());
                    JSONObject json=new JSONObject(response.body());
                    if(json.getBoolean("success")){
                        callback.takeSuccess();
                    }else {
                        callback.takeFailed(json.getString("error"));
                    }
                } catch (Exception e) {
                    callback.takeFailed("确认失败");
                }
            }
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.takeFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                else
                    callback.takeFailed("确认失败");
            }
        });
    }

    /**
     * Uses the same confirm endpoint as confirmOrder but moves the order to state 4, the value
     * OrderListView labels as finished, with gift fixed to 0.
     */
    public void completeOrder(int orderId, final OrderCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("orderId", orderId);
        params.put("orderState", "4");
        params.put("gift", "0");
        params.put("gift_count", "");
        LogUtils.e("确认订单参数：orderId=" + orderId);
        OkGo.<String>post("https://api.store.example/api/Market/Order/ConfirmOrder").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response)  {
                try {
                    LogUtils.e("确认订单操作结果： "+ response.body());
                    JSONObject json=new JSONObject(response.body());
                    if(json.getBoolean("success")){
                        callback.takeSuccess();
                    }else {
                        callback.takeFailed(json.getString("error"));
                    }
                } catch (Exception e) {
                    callback.takeFailed("确认失败");
                }
            }
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE)
                    callback.takeFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                else
                    callback.takeFailed("确认失败");
            }
        });
    }

}
