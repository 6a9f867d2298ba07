/*
 * Loads the list of promotion states for the brand with one GET request and reports through a
 * LoadCallback. The request carries the brandtoken as a query parameter plus the shared headers
 * from XHttpHeaderUtils. On success the raw JSON body is passed on unparsed beyond the "success"
 * check. Every other outcome becomes loadFailed with either the no-network or the generic message.
 */
package com.garvevel.activity.store.promotionview.api;

import android.content.Context;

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

import org.json.JSONObject;

public class PromotionStateClient {

    public PromotionStateClient(Context context) {

    }

    //获取活动状态列表
    public void getPromotionStateList(Context context, final LoadCallback callback) {

        HttpParams params = new HttpParams();
        // The request takes no filter; the brandtoken alone selects whose states are returned.
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        OkGo.<String>get("https://gateway.shop.example/v2/promo.api/getpromotionstatelist").params(params).headers(XHttpHeaderUtils.getHttpHeader()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("zc： " + response.getUrl());
                    JSONObject jsonObj = new JSONObject(response.body());
                    // A false flag, a missing flag and broken JSON all end in the same "获取失败"
                    // text, so the caller cannot tell them apart.
                    if (jsonObj.getBoolean("success")) {
                        callback.loadSuccess(response.body());
                    } else {
                        callback.loadFailed("获取失败");
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // The network state is read when the error arrives, not when the request started.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }
}
