/*
 * Fetches one page of goods matching a search text from the gateway and reports the result through
 * a LoadCallback. SearchData builds the query parameters, and OkGo runs the GET asynchronously.
 * One of the two StringCallback handlers then turns the reply into either a loadSuccess call
 * carrying the raw body or a loadFailed call carrying a message.
 */
package com.garvevel.activity.goods.api;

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

import org.json.JSONObject;

public class GoodsSearchApi {

    public void SearchData(int page, String search, final LoadCallback callback) {

        HttpParams httpParams = new HttpParams();
        httpParams.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        // The page size is fixed at 20 rows. goods_state and has_inventory below are also fixed,
        // so only page and search change between calls.
        httpParams.put("limit", 20);
        httpParams.put("page", page);
        httpParams.put("goods_state", -1);
        httpParams.put("has_inventory", 0);
        httpParams.put("search", search);
        // Tagging the request with this instance groups it with other requests from the same
        // object for OkGo's cancel-by-tag.
        OkGo.<String>get("https://gateway.example/goods/list")
                .tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取商品列表数据： " + response.getUrl());
                            // The body is parsed only to read the success flag. A body that is not
                            // JSON, or has no success key, makes the constructor or getBoolean
                            // throw and goes to the catch below.
                            JSONObject jsonObject = new JSONObject(response.body());
                            Boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // The raw string is passed on, not the parsed object, so the
                                // caller parses the JSON again.
                                callback.loadSuccess(response.body());
                            } else {
                                // getString throws when the error key is absent, which also leads
                                // to the generic message in the catch.
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            // This catch also covers exceptions thrown from inside
                            // callback.loadSuccess, so a failure in the caller's own handling also
                            // turns into a loadFailed call.
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The device network state is read when the error arrives. The resource
                        // message is used only when there is no network at all, and any other
                        // failure gets the fixed literal.
                        int state = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                        if (state == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("网络异常");
                        }
                    }
                });


    }
}
