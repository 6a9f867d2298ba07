/*
 * Submits one discount create-or-update as a POST to the market API and reports the outcome
 * through LoadCallback. Credentials come from PreferenceStore, and the discount value and times
 * are passed through unchanged. An id of "-1" leaves disid out of the request. The adding user is
 * the stored employee name, or a string resource when that name is empty. Success carries an empty
 * string, and all failures report a message.
 */
package com.garvevel.activity.store.promotion.remote;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 *   提交/编辑折扣
 *
 * */
public class DiscountSaveRemote {


        /**
         * disid must be non-null because equals is called on it. discount, startTime and endTime
         * are sent exactly as given.
         */
        public void addOrEditDiscount(String disid, String discount, String startTime , String endTime ,final LoadCallback loadCallback) {
            HttpParams params = new HttpParams();
            params.put("userid", PreferenceStore.getInstance().getUserId());
            params.put("token", PreferenceStore.getInstance().getToken());// token值
            params.put("brandid", PreferenceStore.getInstance().getBrandId());//品牌id
            params.put("discount",discount);
            params.put("starttime", startTime);
            params.put("endtime",endTime);
            // For "-1" no disid parameter is sent; any other value, including an empty string, is
            // sent as disid.
            if(!disid.equals("-1")) {
                params.put("disid", disid);
            }
            // TextUtils.isEmpty treats both null and "" as empty. In either case the string
            // resource below is sent instead, so add_user is always present.
            if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("employeeName"))){
                params.put("add_user",PreferenceStore.getInstance().getString("employeeName"));
            }else {
                params.put("add_user",MyApplication.getInstance().getResources().getString(R.string.user_boss));
            }

            // Tagging with this instance lets requests started by this object be cancelled through
            // OkGo by that tag.
            PostRequest<String > request = OkGo.<String>post("https://api.shop.example/api/Market/goods/AddOrUpdateDiscount").tag(this);
            request.params(params);
            request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("添加 编辑 折扣：" + response.getUrl());
                            // Unlike the other remotes, the body string is parsed directly without
                            // toString, which gives the same text.
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                // Only the success flag is read, and loadSuccess gets an empty
                                // string.
                                loadCallback.loadSuccess("");
                            } else {
                                loadCallback.loadFailed(object.getString("error"));
                            }
                        } catch (Exception e) {
                            // A malformed body, a missing "success" or "error" field, or an
                            // exception thrown by the caller's loadSuccess reports this fixed
                            // text, and the exception is then logged.
                            loadCallback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // The server's error response is discarded; the message depends only on
                        // whether there is any network.
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            loadCallback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            loadCallback.loadFailed("添加失败");
                        }
                    }
                });

        }
}
