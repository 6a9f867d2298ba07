/*
 * Searches goods by keyword one page at a time with a GET request and reports the outcome through
 * a LoadCallback. The session's user id, token and brand id from PreferenceStore go into the query
 * along with the keys and page index. A reply whose JSON "success" flag is true is handed on as
 * the raw body, and every other reply ends in loadFailed. When the request itself fails, the
 * message depends on whether the device has a network at that moment.
 */
package com.garvevel.activity.store.promotionview.api;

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
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class GoodsSearchClient {

    public GoodsSearchClient() {
    }

    public void search(int index, int pageSize, String keys, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("selectgoods", keys);
        // Size is always sent as the constant "10", whatever pageSize the caller passes in.
        params.put("size", "10");
        params.put("index", index);
        OkGo.<String>get("https://api.shop.example/api/Market/goods/SearchGoodsList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("zc： " + response.getUrl());
                    JSONObject jsonObj = new JSONObject(response.body());
                    // getBoolean throws when "success" is missing or is not a boolean. That case
                    // and a malformed body both land in the catch, so the caller gets the same
                    // text as for an explicit false.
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
                // A NETWORK_NONE state selects the localized no-network message from resources.
                // Any other request error, such as a timeout or an error status, gets the generic
                // text.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }
}
