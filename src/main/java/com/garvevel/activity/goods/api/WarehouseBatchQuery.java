/*
 * Fetches the warehouse batches for a goods number from the gateway's WMS endpoint. It
 * authenticates with the brand token parameter and the shared headers, then turns the JSON reply
 * into one of three listener outcomes: the "data" array as a string, an empty result, or a failure
 * message.
 */
package com.garvevel.activity.goods.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

//查询批次列表
public class WarehouseBatchQuery {

    /**
     * 查询批次列表
     */

    public void getBatchList(String goodsNum, final LoadCallback listener) {
        HttpParams httpParams = new HttpParams();
        String token = XHttpHeaderUtils.getBrandtoken(0);
        httpParams.put("brandtoken", token);
        // The goods number is sent under the parameter name "gs1_num".
        httpParams.put("gs1_num", goodsNum);
        // No tag is set on this request, unlike the goods calls, so it cannot be cancelled by tag.
        OkGo.<String>get("https://gateway.shop.example/wms/batch")     // 请求方式和请求url
                .headers(XHttpHeaderUtils.getHttpHeader())             // 设置请求头
                .params(httpParams)                  // 上传参数
                .execute(new StringCallback() {


                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取批次列表： " + response.getUrl());
                            LogUtils.e("返回请求批次返回： " + response.body());
                            //处理返回信息
                            String strJson = response.body();

                            JSONObject jo = new JSONObject(strJson);
                            // A missing or non-boolean "success" throws and ends in the catch with
                            // the generic message.
                            boolean result = jo.getBoolean("success");
                            if (result) {
                                //返回正常
                                JSONArray jsonArrayData = jo.getJSONArray("data");
                                // getJSONArray throws rather than returning null when "data" is
                                // missing or not an array, and that case lands in the catch. A
                                // present but empty array, such as [], goes to loadEmpty.
                                if (jsonArrayData != null && jsonArrayData.length() > 0) {
                                    //数据不为空
                                    listener.loadSuccess(jsonArrayData.toString());
                                }else {
                                    listener.loadEmpty();
                                }
                            } else {
                                // This gateway puts its error text under "msg", whereas the goods
                                // API uses "error".
                                listener.loadFailed(jo.getString("msg"));
                            }
                        }catch (Exception e) {
                            // Every parse failure gets the same fixed message, and the exception
                            // is not logged here.
                            listener.loadFailed("加载异常了");

                        }

                    }
                    @Override
                    public void onError(Response<String> response) {
                        // Unlike the goods calls, connectivity is not checked, so every transport
                        // error reports the same fixed message.
                        super.onError(response);
                        listener.loadFailed("加载异常了");

                    }

                });
    }
}
