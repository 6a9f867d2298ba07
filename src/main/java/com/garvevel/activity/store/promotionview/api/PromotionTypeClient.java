/*
 * Loads the list of promotion types for the brand and reports it through a LoadCallback. It has
 * the same shape as the state list request: the brandtoken is a query parameter, the shared
 * headers are attached, and the response is checked only for a true "success" flag. The raw body
 * goes to loadSuccess. Parse errors, a false flag and transport errors all go to loadFailed.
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

public class PromotionTypeClient {

    public PromotionTypeClient(Context context) {

    }


    //获取活动类型列表
    public void getPromotionTypeList(Context context, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        // No paging is sent, so the full type list comes back in one reply.
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        OkGo.<String>get("https://gateway.shop.example/v2/promo.api/getpromotiontypelist").params(params).headers(XHttpHeaderUtils.getHttpHeader()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("zc： " + response.getUrl());
                    JSONObject jsonObj = new JSONObject(response.body());
                    // Only the top-level flag is read; the type entries themselves are left for
                    // the caller to parse from the body.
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
                // With no network the user sees the resource message, and with any other failure
                // the generic text.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }
}
