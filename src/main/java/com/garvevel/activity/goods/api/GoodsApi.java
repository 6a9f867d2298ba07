/*
 * Fetches goods data over HTTP with OkGo and reports through a LoadCallback. getLeftData loads the
 * goods class list, sending the user id, token and brand id held in PreferenceStore. getRightData
 * loads one page of goods for a class, sending the brand token and shared headers from
 * XHttpHeaderUtils. Both parse the reply as JSON and call loadSuccess only when its success flag
 * is true; otherwise they call loadFailed with the server's error text or a fixed message.
 */
package com.garvevel.activity.goods.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class GoodsApi {

    public void getLeftData(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // The request is tagged with this instance so OkGo can cancel this object's requests by
        // tag.
        GetRequest<String> getRequest = OkGo.<String>get("https://api.shop.example/api/Market/goods/GetGoodsClassList")
                .tag(this)
                .params(params);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 只记录不含查询参数的地址，避免令牌写入日志
                    LogUtils.e("请求商品分类数据：" + String.valueOf(response.getUrl()).split("\\?")[0]);
                    String body = response.body();
                    LogUtils.e("请求商品分类数据：" + body);
                    // A body that is not JSON, or that lacks success, list or error, throws and
                    // ends in the catch below with the generic failure message.
                    JSONObject object = new JSONObject(body);
                    if (object.getBoolean("success")) {
                        // Only the list array is passed on, as JSON text, not the whole reply.
                        callback.loadSuccess(object.getJSONArray("list").toString());
                    } else {
                        callback.loadFailed(object.getString("error"));
                    }
                } catch (Exception e) {
                    // Exceptions thrown inside loadSuccess also land here, so the callback can
                    // then receive loadFailed after loadSuccess.
                    callback.loadFailed("网络异常");
                    LogUtils.e("异常=" + e);
                }

            }

            @Override
            public void onError(Response<String> response) {
                // loadFailed carries net_error_info when NetworkUtils reports -1. For any other
                // error the callback receives a generic message.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("网络异常");
                }
            }

        });
    }

    public void getRightData(int page, int goodsClassId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        // Page size is fixed at 20. Page and goodsClassId come from the caller, while the state
        // and inventory filters are fixed values.
        params.put("limit", 20);
        params.put("page", page);
        params.put("goods_class_id", goodsClassId);
        params.put("goods_state", -1);
        params.put("has_inventory", 0);
        GetRequest<String> getRequest = OkGo.<String>get("https://gateway.shop.example/goods/list")
                .tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 只记录不含查询参数的地址，避免令牌写入日志
                    LogUtils.e("获取商品列表数据： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                    // Unlike getLeftData, the whole body is passed on after the success check, so
                    // the caller extracts the goods list itself.
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")) {
                        callback.loadSuccess(response.body());
                    } else {
                        callback.loadFailed(object.getString("error"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("网络异常");
                    LogUtils.e("异常=" + e);
                }

            }

            @Override
            public void onError(Response<String> response) {
                // As in getLeftData, the -1 network state gets net_error_info; other errors get a generic message.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("网络异常");
                }
            }

        });
    }
}
