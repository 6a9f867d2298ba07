/*
 * Loads one page of push messages and clears the message list through the shop API, reporting each
 * outcome to a LoadCallback. Both methods send the PreferenceStore user id, token and brand id as
 * GET parameters through OkGo, parse the reply as JSON and check its success flag. Both pass the
 * whole response object on as text, so the caller must pull out the fields it needs. Transport
 * errors yield a message chosen by the network state, and URLs are logged only after stripQuery
 * removes the query string.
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
 * content 消息列表Model
 **/
public class MessageModel {

    /**
     * 获取消息列表
     */
    public void getMessageList(int currPage, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // currPage is sent unchanged as index, and the page size is fixed at 20 per request. The
        // caller decides which page number comes first.
        params.put("index", currPage);
        params.put("size", 20);
        OkGo.<String>get("https://api.shop.example/api/Market/Device/GetPushMsgList")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取消息列表："+stripQuery(String.valueOf(response.getUrl())));
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                // The full object, including the success flag, is forwarded as
                                // JSON text. Nothing is unwrapped here.
                                callback.loadSuccess(object.toString());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            // A body that is not JSON, or one that lacks success (or error on
                            // failure), ends here with a generic failure, and the exception is not
                            // logged.
                            callback.loadFailed("获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // With no network connection, the net_error_info resource string is
                        // reported; any other transport error gets the fixed text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }

    /**
     * 清空消息列表
     */
    public void cleanMsg(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // No paging or id parameters are sent. The scope of the clear is given only by the user,
        // token and brand parameters.
        OkGo.<String>get("https://api.shop.example/api/Market/Device/ClearBreakDownMsg")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("清空消息列表返回："+stripQuery(String.valueOf(response.getUrl())));
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.loadSuccess(object.toString());
                            } else {
                                callback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            // Parse problems and transport errors report the same fixed text, so
                            // the caller cannot tell them apart.
                            callback.loadFailed("操作失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("操作失败");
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
