/*
 * Requests the store list and the expiry-warning count, each through one OkGo GET whose JSON reply
 * is checked for a boolean "success" field before it reaches a LoadCallback. getStoreList
 * authenticates with the user id, token and brand id from PreferenceStore. getErrorGoodsCount uses
 * a brand token and XHttpHeaderUtils headers on the gateway host. Both report every HTTP error to
 * the caller, with the localized network message when no connection is available.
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
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 门店数据接口接口
 */
public class StoreApi {
    /***获取门店数据*/
    public void getStoreList(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Unlike getErrorGoodsCount, this request carries no tag.
        OkGo.<String>get("https://api.shop.example/api/Market/Account/GetStoreList")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取门店列表： ");
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                // org.json's getJSONArray throws rather than returning null when
                                // "list" is missing, so that case ends in the catch. An empty
                                // array calls loadEmpty instead of loadSuccess.
                                JSONArray jsonArray = object.getJSONArray("list");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    callback.loadSuccess(jsonArray.toString());
                                } else {
                                    callback.loadEmpty();
                                }
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            // Parse failures use the same text as the non-network HTTP error
                            // below, so the caller cannot tell the two cases apart.
                            callback.loadFailed("获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);

                        // super.onError runs first, then the network check picks the message.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }

    /***获取商品过期预警数量*/
    public void getErrorGoodsCount(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        OkGo.<String>get("https://gateway.shop.example/wms/warehouse/warning/count")
                .tag(this)
                .params(params)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("商品获取过期 预警数量： ");
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                // The whole parsed object is re-serialized and passed on, so the
                                // caller must read the count out of it.
                                callback.loadSuccess(object.toString());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("获取信息失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }
}
