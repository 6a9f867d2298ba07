/*
 * Fetches goods categories and a goods sales ranking from the shop API and hands each outcome to a
 * LoadCallback. Both methods build GET parameters that start with the user id, token and brand id
 * from the PreferenceStore singleton, then run the request asynchronously through OkGo. The reply
 * body is parsed as JSON: when its success flag is true, one JSON array is passed on as text, and
 * otherwise the server's error text is reported. Transport errors become a message chosen by the
 * current network state, and URLs are logged only after stripQuery.
 */
package com.garvevel.activity.home.model;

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

/**
 * content 商品Mdoel
 **/
public class GoodsModel {

    /**
     * 获取商品分类
     */
    public void getGoodsClassifyData(final LoadCallback callback) {
        // Credentials are read at call time, so each request carries whatever PreferenceStore
        // holds at that moment.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // tag(this) labels the request with this model instance, so OkGo can cancel it by that
        // tag.
        OkGo.<String>get("https://api.shop.example/api/Market/goods/GetGoodsClassList")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取商品分类："+stripQuery(String.valueOf(response.getUrl())));
                            // The body must be a JSON object with a boolean success field. A
                            // non-JSON body or a missing success, list or error key throws and
                            // falls into the catch below.
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                // Only the list array is forwarded, re-serialized as text:
                                // {"success":true,"list":[...]} reaches the callback as "[...]".
                                callback.loadSuccess(object.getJSONArray("list").toString());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            // A parse failure reports a fixed network-error text and logs the
                            // exception.
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // NETWORK_NONE from getNetWorkState selects the net_error_info resource text;
                        // otherwise a fixed failure text is used.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }

    /**
     * 获取商品销售排名
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @param classId 分类ID
     * @param order 排序
     */
    public void getGoodsSalesRankList(String startTime, String endTime, String classId, String order, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("starttime", startTime);
        params.put("endtime", endTime);
        params.put("classid", classId);
        params.put("order", order);
        // Same flow as the category request, with the time range, class id and sort order added
        // under lowercase keys.
        OkGo.<String>get("https://api.shop.example/api/Market/Index/GetGoodsRankList")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("商品销售排名："+stripQuery(String.valueOf(response.getUrl())));
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                // The ranking rows are read from data, not list, so the two
                                // endpoints return their arrays under different keys.
                                callback.loadSuccess(object.getJSONArray("data").toString());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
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

    // 去掉查询参数，避免token写入日志
    private static String stripQuery(String url) {
        int index = url.indexOf('?');
        return index < 0 ? url : url.substring(0, index);
    }

}
