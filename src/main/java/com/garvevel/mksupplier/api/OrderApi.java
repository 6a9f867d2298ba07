/*
 * Sends order and payment requests for the logged-in user. These cover creating an order, fetching
 * a pay order for an existing order, confirming receipt, and requesting payment signatures. Each
 * method builds HttpParams from the stored user id and token plus its own keys, fires an OkGo
 * request and reports to the caller's LoadCallback. The success string comes from a different
 * place per call: order_id when creating, msg for the repay and signature calls, and an empty
 * string for receipt confirmation. Transport errors are sorted into no-network and other failures,
 * mostly through notifyNetError.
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

import org.json.JSONObject;

public class OrderApi {
    /**
     * Creates an order by POST. The address id, property string and shop ids go out untouched
     * under address_id, property_json and shop_ids; this method neither builds nor checks their
     * format. The result is the top-level order_id of the response, not a field under data.
     */
    public void handlerOrder(String addressId, String propertyStr,String shopIds, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("address_id", addressId);
        params.put("property_json", propertyStr);
        params.put("shop_ids", shopIds);

        OkGo.<String>post("https://api.supplier.example/Supply/Cart/HandOrder")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Logs the full response body before parsing, so even unparsable
                            // replies appear in the log.
                            LogUtils.e("生成订单： " + response.body());
                            JSONObject json = new JSONObject(response.body());
                            boolean success = json.getBoolean("success");
                            if (success) {
                                // has rejects a missing key and isNull rejects an explicit JSON
                                // null, so only a real value reaches loadSuccess; both cases
                                // otherwise end as the fixed failure message.
                                if (json.has("order_id") && !json.isNull("order_id")) {
                                    // Android's org.json getString also converts numbers, so
                                    // {"success":true,"order_id":105} gives loadSuccess("105").
                                    callback.loadSuccess(json.getString("order_id"));
                                } else {
                                    callback.loadFailed("生成订单失败");
                                }

                            } else {
                                // A refusal passes the server's msg through; if msg is missing,
                                // getString throws and the catch reports the fixed failure message
                                // instead.
                                callback.loadFailed(json.getString("msg"));
                            }

                        } catch (Exception e) {
                            // Also covers a body that is not JSON or has no success key.
                            callback.loadFailed("生成订单失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        notifyNetError(callback);
                    }
                });
    }


    /**
     * Asks the server for a pay id for an order that already exists, sent as order_id. The result
     * is read from msg on success, so msg carries the value on success and the error text on
     * failure.
     */
    public void orderPayAgain(String orderId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("order_id", orderId);

        OkGo.<String>post("https://api.supplier.example/Supply/Order/GetPayOrderId")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("生成订单： " + response.body());
                            JSONObject j = new JSONObject(response.body());
                            boolean success = j.getBoolean("success");
                            if (success) {
                                // A successful reply without a usable msg is treated as a failure
                                // rather than passing an empty result on.
                                if (j.has("msg") && !j.isNull("msg")) {
                                    callback.loadSuccess(j.getString("msg"));
                                } else {
                                    callback.loadFailed("生成订单失败");
                                }

                            } else {
                                callback.loadFailed(j.getString("msg"));
                            }

                        } catch (Exception e) {
                            callback.loadFailed("生成订单失败");
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        notifyNetError(callback);
                    }
                });
    }

    /**
     * 确认收货
     *
     * @param orderId
     */
    public void confirmReceiver(String orderId, final LoadCallback callback) {
        // Confirms receipt of an order by GET. Success carries no payload: loadSuccess receives an
        // empty string, so callers act on the call completing rather than on its value.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("order_id", orderId);

        OkGo.<String>get("https://api.supplier.example/Supply/Order/OrderConfirmReceipt")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject j = new JSONObject(response.body());
                            boolean success = j.getBoolean("success");
                            if (success) {
                                callback.loadSuccess("");
                            } else {
                                callback.loadFailed(j.getString("msg"));
                            }
                        } catch (Exception e) {
                            // Any parse error, including a refusal without msg, ends here with the
                            // fixed message.
                            callback.loadFailed("获取信息失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Same rule as notifyNetError, written inline.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

    /**
     * 支付宝校验
     * @param mOrderId
     * @param callback
     */
    public void checkAliPyaSign(String mOrderId, final LoadCallback callback) {

        // The order id goes out under the key id, not order_id as in orderPayAgain and
        // confirmReceiver. A successful response's msg text is handed to the callback unchanged; a
        // missing or null msg falls back to the shared failure message.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("id", mOrderId);


        OkGo.<String>post("https://api.supplier.example/Supply/Payment/AliPaySign")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Logs the whole response body, including the msg that is returned to
                            // the caller.
                            LogUtils.e("支付宝校验： " + response.body());
                            JSONObject j = new JSONObject(response.body());
                            boolean success = j.getBoolean("success");
                            if (success) {
                                if (j.has("msg") && !j.isNull("msg")) {
                                    callback.loadSuccess(j.getString("msg"));
                                } else {
                                    callback.loadFailed("生成订单失败");
                                }

                            } else {
                                callback.loadFailed(j.getString("msg"));
                            }

                        } catch (Exception e) {
                            callback.loadFailed("生成订单失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        notifyNetError(callback);
                    }
                });
    }

    /***
     * 微信签名
     * @param mOrderId
     * @param callback
     */
    public void checkWxPaySign(String mOrderId, final LoadCallback callback) {
        // Follows checkAliPyaSign against a different endpoint: same id parameter, same use of msg
        // as the result and the same failure messages.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("id", mOrderId);


        OkGo.<String>post("https://api.supplier.example/Supply/Payment/WxPrePay")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Logs the whole response body before it is parsed.
                            LogUtils.e("微信校验： " + response.body());
                            JSONObject j = new JSONObject(response.body());
                            boolean success = j.getBoolean("success");
                            if (success) {
                                if (j.has("msg") && !j.isNull("msg")) {
                                    callback.loadSuccess(j.getString("msg"));
                                } else {
                                    callback.loadFailed("生成订单失败");
                                }

                            } else {
                                callback.loadFailed(j.getString("msg"));
                            }

                        } catch (Exception e) {
                            callback.loadFailed("生成订单失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        notifyNetError(callback);
                    }
                });
    }

    /**
     * Static because it uses no instance state. It reads the network state from the application
     * object at the moment of failure. NETWORK_NONE maps to the net_error_info resource; any other
     * state, such as a connected device whose request timed out, gets the fixed generic message.
     */
    private static void notifyNetError(LoadCallback callback) {
        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
        } else {
            callback.loadFailed("获取信息失败");
        }
    }

}
