/*
 * Fetches goods batches from the gateway host for one GS1 number, either the full batch list or
 * the single default batch, and reports the outcome through a LoadCallback. Both methods send the
 * same brand-token and gs1_num query with the shared XHttpHeaderUtils headers. They parse the JSON
 * reply inside an OkGo StringCallback. A true success flag hands the data value on as a JSON
 * string, and a false flag passes the server's msg field. Any parse problem or transport error
 * becomes the same generic loading-failed text.
 */
package com.garvevel.activity.goods.goodstag.data;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has no fields. Each call is independent, and its only output is the callback passed to it.
 */
public class BatchApi {

    /**
     * 获取批次列表
     *
     * @param loadCallback
     */
    public void getBatchList(String gs1Num, final LoadCallback loadCallback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        httpParams.put("gs1_num", gs1Num);
        OkGo.<String>get("https://gateway.shop.example/wms/batch")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取批次列表： " + response.getUrl());
                            LogUtils.e("返回请求批次返回： " + response.body());
                            String body = response.body();
                            JSONObject jsonObject = new JSONObject(body);
                            // getBoolean throws when success is missing or not a boolean. That
                            // sends control to the catch, which reports the generic text instead
                            // of a server message.
                            if (jsonObject.getBoolean("success")) {
                                JSONArray dataJson = jsonObject.getJSONArray("data");
                                // An empty array goes to loadEmpty, not loadSuccess. A missing or
                                // non-array data field throws inside getJSONArray and reaches the
                                // catch instead. Example: {"success":true,"data":[]} yields
                                // loadEmpty.
                                if (dataJson != null && dataJson.length() > 0) {
                                    loadCallback.loadSuccess(dataJson.toString());
                                } else {
                                    loadCallback.loadEmpty();
                                }
                            } else {
                                // On this host the failure text is read from msg. If msg is
                                // absent, getString throws and the catch replaces it with the
                                // generic message.
                                loadCallback.loadFailed(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            loadCallback.loadFailed("加载异常了");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A transport failure carries no server message, so the caller sees only
                        // the fixed loading-failed text.
                        loadCallback.loadFailed("加载异常了");
                    }
                });


    }


    public void getBatchDefault(String gs1Num, final LoadCallback loadCallback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        httpParams.put("gs1_num", gs1Num);
        OkGo.<String>get("https://gateway.shop.example/wms/batch/default")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String body = response.body();
                            LogUtils.e("获取批次列表： " + response.getUrl());
                            LogUtils.e("返回请求批次返回： " + body);
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getBoolean("success")) {
                                // Unlike the list call, data must be a JSON object here. An array
                                // or a missing value throws and is reported as a loading failure.
                                JSONObject dataJson = jsonObject.getJSONObject("data");
                                if (dataJson != null) {
                                    loadCallback.loadSuccess(dataJson.toString());
                                } else {
                                    loadCallback.loadEmpty();
                                }
                            } else {
                                loadCallback.loadFailed(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            loadCallback.loadFailed("加载异常了");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Same failure path as getBatchList: callers cannot tell a transport error
                        // from a parse error by the text alone.
                        loadCallback.loadFailed("加载异常了");
                    }
                });


    }
}
