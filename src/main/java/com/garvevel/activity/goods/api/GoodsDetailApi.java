/*
 * Groups goods-level requests: two forms of detail lookup, shelving and unshelving, stock change,
 * last purchase price, delete or restore, and a default batch lookup by gs1_num. Requests to the
 * api host send userid, token and brandid read from PreferenceStore at call time. Requests to the
 * gateway host send a brand token plus the shared XHttpHeaderUtils headers. Each success handler
 * parses the body as JSON and branches on its boolean success field, calling loadSuccess or
 * loadFailed with the server's error or msg text, and turns a parse or field exception into a
 * generic failure. Transport errors end in loadFailed, chosen by a connectivity check in every
 * method except the batch lookup.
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
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class GoodsDetailApi {


    /**
     * 获取商品详情数据
     */
    public void getGoodsDetails(int goodsId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        // Credentials are read from PreferenceStore on each call, so a changed login applies to
        // the next request without a new instance of this class.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("goodsid", goodsId);
        // This is a GET on the api host. Tagging it with this instance lets a tag-based cancel in
        // OkGo stop pending requests from this object together.
        OkGo.<String>get("https://api.shop.example/api/Market/goods/GetGoodsDetail")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The JSONObject constructor throws on a body that is not a JSON
                            // object, and this sends control to the catch.
                            JSONObject jsonObject = new JSONObject(response.body());
                            LogUtils.e("获取商品详情数据： " + response.body());
                            // getBoolean throws when success is missing or not a boolean, so such
                            // replies also end in the generic failure text, not in either branch.
                            if (jsonObject.getBoolean("success")) {
                                // The whole JSON text, including the success flag, reaches the
                                // caller, not just a detail object.
                                callback.loadSuccess(response.body().toString());
                            } else {
                                // getString throws if error is absent. A failed reply without
                                // error text therefore reaches the catch and reports the generic
                                // message.
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            // The callback calls sit inside the try, so an exception thrown by
                            // loadSuccess or loadFailed also ends here and triggers loadFailed.
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取商品详情失败");
                        }
                    }
                });
    }

    /**
     * 获取新的商品详情
     */
    public void getNewGoodsDetails(int goodsId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        // goods_id is sent as a string made by concatenation, so 42 becomes "42". The older lookup
        // sends goodsid as an int.
        params.put("goods_id", goodsId + "");
        // The params are logged before sending, so they appear even if the request never
        // completes.
        LogUtils.e("商品详情", "发起请求-------" + params.toString());


        // This gateway endpoint is authenticated by the brand token and shared headers, not by the
        // stored userid and token.
        OkGo.<String>get("https://gateway.shop.example/goods/getgoodsdetail")
                .tag(this)
                .params(params)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            LogUtils.e("商品详情", "请求成功-------" + response.body() + "----" + response.getUrl());
                            if (jsonObject.getBoolean("success")) {
                                callback.loadSuccess(response.body().toString());
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            // The catch logs the same body and URL as the success path, so a reply
                            // that cannot be parsed can still be inspected.
                            LogUtils.e("商品详情", "请求成功-------" + response.body() + "----" + response.getUrl());
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The error path logs body and URL before the message is chosen, so both
                        // no-network and server failures leave a trace.
                        LogUtils.e("商品详情", "获取商品详情失败-------" + response.body() + "------" + response.getUrl());
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取商品详情失败");
                        }
                    }
                });
    }

    /**
     * 上架商品
     */
    public void setGoodsShelve(int goodsId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Here the key is goodsId in camel case, while the detail lookup sends goodsid. Keys
        // differ between these requests, so each must be kept exactly as written.
        params.put("goodsId", goodsId);
        OkGo.<String>post("https://api.shop.example/api/Market/goods/GoodsShelveById")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Parsing only checks the success flag. On success the raw body is
                            // returned unchanged.
                            JSONObject jsonObject = new JSONObject(response.body());

                            if (jsonObject.getBoolean("success")) {
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

    /**
     * 撤架商品
     */
    public void setGoodsUnShelve(int goodsId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("goodsId", goodsId);
        // This request differs from setGoodsShelve only in its endpoint path, so a change to
        // params or handling must be made in both.
        OkGo.<String>post("https://api.shop.example/api/Market/goods/GoodsUnShelveById")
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
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

    /**
     * 修改商品库存
     */
    public void upGoodsRepertory(int goodsId, int number, String remark, int operation, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("goodsId", goodsId);
        // Number is capitalised, and operation and remark go out unchanged. No range or sign check
        // is made on number or operation here.
        params.put("Number", number);
        params.put("operation", operation);
        params.put("remark", remark);
        OkGo.<String>post("https://api.shop.example/api/Market/goods/UpGoodsRepertory")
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
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            // Any transport error other than no network ends with this one fixed
                            // text, the same one used by the shelve, unshelve, price and delete
                            // requests.
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

    /**
     * 获取商品单价参考
     */
    public void selectGoodsInPrice(String goodsId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // goodsId is a String here and is sent as goods_id, while the shelve requests send an int
        // as goodsId.
        params.put("goods_id", goodsId);
        OkGo.<String>get("https://api.shop.example/api/Market/Inventory/GetLastInPrice")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                // Only the lastInPrice field reaches loadSuccess. getString turns
                                // a number into its text, so 3.5 becomes "3.5", and a missing
                                // field throws into the catch.
                                callback.loadSuccess(jsonObject.getString("lastInPrice"));
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

    /**
     * 删除恢复商品
     */
    public void deleteAndResetGoods(String goodsId, int isDel, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("goodsid", goodsId);
        // isDel goes out unchanged as is_del, and nothing here limits it to particular values.
        params.put("is_del", isDel);
        OkGo.<String>get("https://api.shop.example/api/Market/goods/SetGoodsDeleteState")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                // Success reports an empty string, so the caller learns only that
                                // the change went through and gets no returned data.
                                callback.loadSuccess("");
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }


    /**
     * 查询批次信息默认值
     */
    public void getBatchDefault(String gs1_num, final LoadCallback callback) {

        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        // gs1_num is sent as given, with no local check for an empty value.
        params.put("gs1_num", gs1_num);

        // This request sets no tag, so a tag-based cancel on this object does not stop it.
        OkGo.<String>get("https://gateway.shop.example/wms/batch/default")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final Response<String> response) {

                        try {
                            // The body is read once into a local and logged with the URL before
                            // parsing, so a bad reply is still visible in the logs.
                            String body = response.body();
                            LogUtils.e("获取批次列表： " + response.getUrl());
                            LogUtils.e("返回请求批次返回： " + body);
                            JSONObject jsonObject = new JSONObject(body);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // Only the data object is passed on, serialised again, so the
                                // caller never sees the success or msg fields.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data != null) {
                                    callback.loadSuccess(data.toString());
                                } else {
                                    callback.loadEmpty();
                                }
                            } else {
                                // The server's failure text comes from msg here, not from error as
                                // in the api-host requests.
                                callback.loadFailed(jsonObject.getString("msg"));

                            }
                        } catch (Exception e) {
                            // Any parse failure, including a missing success or data field,
                            // reports the same fixed text as a transport error, so the caller
                            // cannot tell the two apart.
                            callback.loadFailed("加载异常了");

                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport errors give one fixed message with no connectivity check, so
                        // offline and server failures look the same to the caller.
                        callback.loadFailed("加载异常了");

                    }
                });


    }


}
