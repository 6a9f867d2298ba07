/*
 * Sends one coupon create-or-update form to the market API as a POST and reports the outcome
 * through LoadCallback. Credentials are read from PreferenceStore. The coupon fields are passed
 * through unchanged, and an id of "-1" leaves hid out of the request. Success carries an empty
 * string, and each failure path reports a message.
 */
package com.garvevel.activity.store.promotion.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 *   提交/编辑优惠券
 *
 * */
public class CouponSaveRemote {

        /**
         * Every value argument except type is a string sent as is, so the formatting of times,
         * amounts and credits is the caller's job. hid must be non-null because equals is called
         * on it.
         */
        public void addCoupon(String hid, int type, String startTime , String endTime , String value,
                              String limitValue, String needCredits, final LoadCallback loadCallback) {
            HttpParams params = new HttpParams();
            params.put("userid", PreferenceStore.getInstance().getUserId());
            params.put("token", PreferenceStore.getInstance().getToken());
            params.put("brandid", PreferenceStore.getInstance().getBrandId());
            // With "-1" no hid parameter is sent at all; any other value, including an empty
            // string, is sent as hid.
            if(!hid.equals("-1")){
                params.put("hid", hid );
            }
            params.put("starttime", startTime);
            params.put("endtime", endTime);
            params.put("type", type );
            params.put("value", value);
            params.put("limitvalue", limitValue);
            params.put("needcredits", needCredits);

            // As a POST, the parameters travel in the request body rather than in the URL.
            PostRequest<String> request = OkGo.<String>post("https://api.shop.example/api/Market/goods/AddOrUpdateCoupon");
            request.params(params);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject object = new JSONObject(response.body().toString());
                        if (object.getBoolean("success")) {
                            // The response content beyond the success flag is ignored, and
                            // loadSuccess gets an empty string.
                            loadCallback.loadSuccess("");
                        } else {
                            loadCallback.loadFailed(object.getString("error"));
                        }
                    } catch (Exception e) {
                        // A malformed body, a missing "success" or "error" field, or an exception
                        // thrown by the caller's loadSuccess all end here.
                        loadCallback.loadFailed("提交失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // The server's error response is discarded; only a total lack of network
                    // changes the message.
                    if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                        loadCallback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                    }else {
                        loadCallback.loadFailed("提交失败");
                    }
                }
            });
        }

}
