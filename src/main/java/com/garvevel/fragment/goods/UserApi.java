/*
 * Fetches the signed-in account's details from the backend, using the user id, token and brand id
 * held in PreferenceStore. It hands the full JSON response to the caller's LoadCallback on
 * success. Otherwise it sends a failure message when the flag is false, the body cannot be parsed,
 * or the request fails.
 */
package com.garvevel.fragment.goods;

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

public class UserApi {

    /**
     * description 获取用户数据
     */
    public void getUserData(final LoadCallback callback) {
        String url = "https://api.market.example/api/Market/Account/GetAccountInfo";
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>get(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("加载用户信息： " + response.getUrl());
                            JSONObject jo = new JSONObject(response.body());
                            if (jo.getBoolean("success")) {
                                // The whole response object, re-serialised, goes to loadSuccess,
                                // and the caller extracts the account fields itself.
                                callback.loadSuccess(jo.toString());
                            } else {
                                callback.loadFailed(jo.getString("error"));
                            }
                        } catch (Exception e) {
                            // Parse failures, including a missing "success" or "error" key, report
                            // a data-error text that differs from the transport-failure text
                            // below, so the two causes stay distinguishable.
                            callback.loadFailed("数据异常");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // An offline device gets the localized no-network string, and any other
                        // transport failure gets the generic message.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }
}
