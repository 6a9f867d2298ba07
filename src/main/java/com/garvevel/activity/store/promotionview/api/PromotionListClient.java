/*
 * Fetches one page of promotions, filtered by type and state, and reports it through a
 * LoadCallback. The brandtoken from XHttpHeaderUtils goes in the query with the paging and filter
 * values, and the shared HTTP headers are attached. A true "success" flag passes the raw body on.
 * A false flag, a missing flag or an unparsable body all produce the same failure text.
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

public class PromotionListClient {

    public PromotionListClient(Context context) {

    }

    //获取活动列表
    public void getPromotionList(Context context, int typeId, int state, int page,final LoadCallback callback) {
        HttpParams params = new HttpParams();
        final String brandtoken = XHttpHeaderUtils.getBrandtoken(0);
        params.put("brandtoken", brandtoken);
        // The page size is fixed at 100, so callers can move only through page.
        params.put("limit", 100);
        params.put("page", page);
        // state and type_id are sent as strings, while limit and page are put in as ints.
        params.put("state", state + "");
        params.put("type_id", typeId + "");
        OkGo.<String>get("https://gateway.shop.example/v2/promo.api/getpromotionlist").headers(XHttpHeaderUtils.getHttpHeader()).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("zc： " + response.getUrl());
                    JSONObject jsonObj = new JSONObject(response.body());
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

                response.getUrl();
                // A missing connection gives the localized resource message. Any other request
                // error gives the generic text that also covers a server-side refusal.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }
}
