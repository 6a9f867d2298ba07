/*
 * Loads a page of goods from the gateway API and the goods class list from the market API, and
 * reports each through LoadCallback. The goods call authenticates with a brand token and headers
 * from XHttpHeaderUtils and passes the whole JSON body through. The class call uses the user id,
 * token and brand id from PreferenceStore and passes only the "list" array. Both requests are
 * tagged with this instance and pick the network-error resource string only when there is no
 * network.
 */
package com.garvevel.activity.store.promotion.remote;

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

/**
 * 请求商品数据
 */
public class GoodsRemote {

    /** 请求商品数据  */
    public void showGoodsList(String goodsClassId, int page,String goodsState, String hasInventory,final LoadCallback loadCallback) {
        // The brand token is fetched from XHttpHeaderUtils on every call.
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        // The page size is fixed at 20 and sent as a number, unlike the string size used by the
        // market list calls.
        params.put("limit",20);
        // The page is forwarded unchanged, so the caller decides where numbering starts.
        params.put("page",page);
        // The class id, goods state and inventory filter are sent as given strings. Null or empty
        // values are not filtered out here.
        params.put("goods_class_id",goodsClassId);
        params.put("goods_state",goodsState);
        params.put("has_inventory",hasInventory);
        GetRequest<String> request = OkGo.<String>get("https://gateway.shop.example/goods/list").tag(this);
        // The gateway headers must be set before execute.
        request.headers(XHttpHeaderUtils.getHttpHeader());
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 只记录不带查询参数的地址，避免令牌写入日志
                    LogUtils.e("获取商品列表数据： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                    JSONObject object = new JSONObject(response.body());
                    if (object.getBoolean("success")) {
                        // The entire body is forwarded, so the caller must unwrap the goods data
                        // itself.
                        loadCallback.loadSuccess(response.body());
                    } else {
                        loadCallback.loadFailed(object.getString("error"));

                    }
                } catch (Exception e) {
                    // Parse failures and exceptions thrown by the caller's loadSuccess both report
                    // this text, and the exception is logged.
                    loadCallback.loadFailed("网络异常");
                    LogUtils.e("异常=" + e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The server's error response is discarded; the message depends only on whether
                // there is any network.
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    loadCallback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    loadCallback.loadFailed("添加失败");
                }
            }
        });
    }


    /** 请求商品分类数据  */
    public void getGoodsClassifyData(final LoadCallback loadCallback) {
        HttpParams params = new HttpParams();
        // This request uses the session credentials instead of the brand token used by
        // showGoodsList.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());// token值
        params.put("brandid", PreferenceStore.getInstance().getBrandId());//品牌id

        GetRequest<String> request = OkGo.<String>get("https://api.shop.example/api/Market/goods/GetGoodsClassList").tag(this);
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 只记录不带查询参数的地址，避免令牌写入日志
                    LogUtils.e("请求商品分类数据：" + String.valueOf(response.getUrl()).split("\\?")[0]);
                    String str = response.body();
                    // The whole response body is logged as well, which helps when the class list
                    // fails to parse.
                    LogUtils.e("请求商品分类数据：" + str);
                    JSONObject object = new JSONObject(str);
                    if (object.getBoolean("success")) {
                        // A missing or non-array "list" throws and falls into the catch. An empty
                        // array is still passed as "[]" through loadSuccess, because this method
                        // never calls loadEmpty.
                        loadCallback.loadSuccess(object.getJSONArray("list").toString());
                    } else {
                        loadCallback.loadFailed(object.getString("error"));

                    }
                } catch (Exception e) {
                    // A malformed body, a missing field, or an exception thrown by the caller's
                    // loadSuccess reports this fixed text, and the exception is then logged.
                    loadCallback.loadFailed("网络异常");
                    LogUtils.e("异常=" + e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport failures choose the resource string only when there is no network at
                // all; otherwise the fixed text below is used.
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    loadCallback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    loadCallback.loadFailed("添加失败");
                }
            }
        });
    }
}
