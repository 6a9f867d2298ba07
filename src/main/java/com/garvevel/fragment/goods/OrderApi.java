/*
 * Sends order requests to the backend: a paged, filtered order list plus three state changes on a
 * single order, namely cancel, confirm and complete. Every request carries the user id, token and
 * brand id read from PreferenceStore when the method runs, and OkGo executes it asynchronously.
 * The list reports through the caller's LoadCallback, and the state changes report through
 * OrderCallback. The three state changes are POSTs that differ in endpoint and in the fixed
 * orderState and gift values they send. Their responses follow one pattern: a success flag, a
 * server error message, or a local fallback text.
 */
package com.garvevel.fragment.goods;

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

public class OrderApi {

    /**
     * description 加载订单列表
     * params loadType 订单状态
     * params index 当前页码
     */
    public void loadOrderList(int orderType, String startTime, String endTime, final int index, String key, int shopid, int loadType, final LoadCallback callback) {
        String uri = "https://api.market.example/api/Market/Order/GetOrderListData";
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // orderType and loadType are forwarded unchanged, the latter under the key orderState as
        // the status filter.
        params.put("orderType", orderType);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        // Page size is fixed at 20, and index selects which page of that size is requested.
        params.put("pageSize", "20");
        params.put("pageIndex", index);
        params.put("orderState", loadType);
        // The search key goes out unmodified as allSelect, even when empty.
        params.put("allSelect", key);
        // A shopid of 0 means no store filter: storeid is left out of the request entirely rather
        // than sent as 0.
        if (shopid != 0) {
            params.put("storeid", shopid);
        }
        OkGo.<String>get(uri).
                params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("请求订单列表链接：" + response.getUrl());
                            JSONObject jo = new JSONObject(response.body());
                            if (jo.getBoolean("success")) {
                                // getJSONArray throws if "Data" is missing or not an array; that
                                // falls into the catch and reports the generic failure, not an
                                // empty list.
                                JSONArray ja = jo.getJSONArray("Data");
                                // An empty page goes to loadEmpty instead of loadSuccess, so the
                                // caller can tell "no orders" apart from data. On success only the
                                // Data array, not the whole response, is passed on.
                                if (ja != null && ja.length() > 0) {
                                    callback.loadSuccess(ja.toString());
                                } else {
                                    callback.loadEmpty();
                                }
                            } else {
                                // If the body lacks an "error" key, getString throws and the catch
                                // supplies the generic message instead.
                                callback.loadFailed(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("获取信息失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Transport errors show the localized no-network text when the device is
                        // offline, and the generic message otherwise.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

    /**
     * description 取消订单
     */
    public void cancelOrder(int orderId, final OrderCallback callback) {
        String uri = "https://api.market.example/api/Market/Order/SetOrderState";
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("orderId", orderId);
        // Cancellation is expressed as a state change to "-1" on the order-state endpoint.
        params.put("orderState", "-1");
        LogUtils.e("取消订单参数：" + params.toString());
        // Each of the three state changes is sent as a POST, while the list request uses GET.
        OkGo.<String>post(uri)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("取消订单结果： " + response.body());
                            JSONObject jo = new JSONObject(response.body());
                            if (jo.getBoolean("success")) {
                                // Success carries no response data to the caller; only the fact
                                // that the change was accepted.
                                callback.takeSuccess();
                            } else {
                                callback.takeFailed(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing "success" or "error" key,
                            // reports this action's own failure text rather than a server message.
                            callback.takeFailed("取消失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.takeFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.takeFailed("取消失败");
                        }
                    }
                });
    }

    /**
     * description 确认订单
     */
    public void confirmOrder(int orderId, String giftName, int gift_count, final OrderCallback callback) {
        String uri = "https://api.market.example/api/Market/Order/ConfirmOrder";
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("orderId", orderId);
        // Confirmation sends orderState "3", with gift and gift_count as empty strings.
        params.put("orderState", "3");
        params.put("gift", "");
        params.put("gift_count", "");
        LogUtils.e("确认订单参数：" + params.toString());
        OkGo.<String>post(uri)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("确认订单操作结果： " + response.body());
                            JSONObject jo = new JSONObject(response.body());
                            if (jo.getBoolean("success")) {
                                callback.takeSuccess();
                            } else {
                                callback.takeFailed(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            // A parse failure reports the confirmation-failure text, never a
                            // server message.
                            callback.takeFailed("确认失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.takeFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.takeFailed("确认失败");
                        }
                    }
                });
    }

    /**
     * description 完成订单
     */
    public void completeOrder(int orderId, final OrderCallback callback) {
        // Completion posts to the same endpoint as confirmOrder; only orderState "4" and gift "0"
        // set it apart, so changing that endpoint affects both methods.
        String uri = "https://api.market.example/api/Market/Order/ConfirmOrder";
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("orderId", orderId);
        params.put("orderState", "4");
        params.put("gift", "0");
        params.put("gift_count", "");
        LogUtils.e("确认订单参数：" + params.toString());
        OkGo.<String>post(uri)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("确认订单操作结果： " + response.body());
                            JSONObject jo = new JSONObject(response.body());
                            if (jo.getBoolean("success")) {
                                callback.takeSuccess();
                            } else {
                                callback.takeFailed(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.takeFailed("确认失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.takeFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.takeFailed("确认失败");
                        }
                    }
                });
    }
}
