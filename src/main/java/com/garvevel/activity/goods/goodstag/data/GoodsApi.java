/*
 * Wraps the goods endpoints used by the tag screens: listing goods and categories, pinning goods
 * to the top, shelving and unshelving them, and reading a recent history list. Most calls go to
 * the api host and send the user id, token and brand id, read fresh from PreferenceStore on each
 * request. showGoodsList instead uses the gateway host with a brand token and the shared headers.
 * Every request is tagged with this instance, so OkGo can cancel them together by tag. Results
 * come back through a LoadCallback: a true success flag passes the raw body (or the category
 * list), a false flag passes the server's error field, and parse or transport problems become
 * fixed messages.
 */
package com.garvevel.activity.goods.goodstag.data;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.bianligou.R;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 * 商品api接口
 */
public class GoodsApi {

    /*
     * 获取商品列表
     *
     * */
    public void getGoodsData( final LoadCallback callback) {
        HttpParams params = new HttpParams();

        // Credentials are read at call time, so a request carries whatever PreferenceStore holds
        // at that moment.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Page size travels as the string "10" and no page number is sent, so repeated calls send
        // identical parameters.
        params.put("size", "10");
        OkGo.<String>get("https://api.shop.example/api/Market/goods/GetGoodsList")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // The whole body, not just a data field, goes to loadSuccess, so the
                            // caller parses the list itself. A false flag forwards the server's
                            // error field.
                            if (jsonObject.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            // Three cases end here with the fixed network-error text, and the
                            // exception is logged: a body that is not JSON, a body that lacks
                            // success, or a failed reply that lacks error.
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Connectivity is checked when the failure happens. With no network the
                        // caller gets the localized net_error_info string; otherwise it gets a
                        // fixed failure text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

    /**
     * 获取商品列表数据
     *
     * @param classifyId  分类id
     * @param page        页数
     * @param goodsStatus 商品上下架状态
     * @param hasInventory 是否有库存
     */
    public void showGoodsList(String classifyId, int page, String goodsStatus, String hasInventory, final LoadCallback loadCallback) {
        HttpParams params = new HttpParams();
        // Only this goods call uses the gateway host. A brand-token parameter plus the
        // XHttpHeaderUtils headers take the place of the session credentials the other methods
        // send.
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        // Page size is fixed at 20 and page is passed through unchanged, so the caller owns the
        // page numbering. For example, page 2 sends limit=20 and page=2.
        params.put("limit", 20);
        params.put("page", page);
        // The category, shelf-state and inventory filters are sent as given, with no local checks.
        params.put("goods_class_id", classifyId);
        params.put("goods_state", goodsStatus);
        params.put("has_inventory", hasInventory);
        OkGo.<String>get("https://gateway.shop.example/goods/list")
                .tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取商品列表数据： " + response.getUrl());
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                loadCallback.loadSuccess(response.body());
                            } else {
                                // Failure text is read from the error field here. A body without
                                // it throws and ends in the catch.
                                loadCallback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            loadCallback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            loadCallback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            loadCallback.loadFailed("添加失败");
                        }
                    }
                });
    }


    /*
     * 获取商品分类
     * */
    public void getGoodsClassifyData(final LoadCallback callback) {
        HttpParams params = new HttpParams();

        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get("https://api.shop.example/api/Market/goods/GetGoodsClassList")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The URL and the raw body are both logged before parsing, so the
                            // response still shows in the log when parsing fails.
                            LogUtils.e("请求商品分类数据：" + response.getUrl());
                            String body = response.body();
                            LogUtils.e("请求商品分类数据：" + body);

                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getBoolean("success")) {
                                // Only the list array is forwarded, turned back into a JSON
                                // string. If list is missing or is not an array, getJSONArray
                                // throws and the caller gets the network-error text even though
                                // the request itself succeeded.
                                callback.loadSuccess(jsonObject.getJSONArray("list").toString());
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }

                });
    }

    /*
     * 商品置顶
     *
     * */
    public void setGoodsTop(int goodId, int isTop, final LoadCallback callback) {
        HttpParams params = new HttpParams();

        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Keys must stay exactly as written. This endpoint takes goods_id and istop, while the
        // shelve and unshelve endpoints take goodsId.
        params.put("goods_id", goodId);
        // isTop is sent as the integer given. Which value pins and which unpins is not decided in
        // this class.
        params.put("istop", isTop);

        OkGo.<String>get("https://api.shop.example/api/Market/goods/SetGoodsIsTop")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("置顶： " + response.getUrl());
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                // As with the other goods calls, the caller receives the full body
                                // and not a parsed result.
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            // A transport failure here reports a setting-failed text. With no
                            // network it still reports net_error_info.
                            callback.loadFailed("设置失败");
                        }

                    }
                });
    }


    /*
     * 商品上架
     *
     * */
    public void setGoodsShelve(int goodId, final LoadCallback callback) {
        HttpParams params = new HttpParams();

        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // This endpoint takes camelCase goodsId. setGoodsUnShelve sends the same key and handles
        // the reply the same way; only the endpoint differs.
        params.put("goodsId", goodId);

        OkGo.<String>get("https://api.shop.example/api/Market/goods/GoodsShelveById")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }


    /*
     * 商品下架
     *
     * */
    public void setGoodsUnShelve(int goodId, final LoadCallback callback) {
        HttpParams params = new HttpParams();

        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Same single-id request as setGoodsShelve, so a change to the key or the reply handling
        // belongs in both methods.
        params.put("goodsId", goodId);

        OkGo.<String>get("https://api.shop.example/api/Market/goods/GoodsUnShelveById")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

    /*
     * 获取最近的历史记录
     *
     * @param callback
     * */
    public void getHistoryGoodsData( final LoadCallback callback) {
        HttpParams params = new HttpParams();

        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Sends only the session parameters, with no paging or filter.
        OkGo.<String>get("https://api.shop.example/api/Market/goods/GetRecentBindEpcGoodsList")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                // Success forwards the whole body. On a false flag loadFailed
                                // receives an empty string rather than the server's error field.
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed("");
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            // On a transport failure with the network up, the caller gets a
                            // fetch-failed text.
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }


}
