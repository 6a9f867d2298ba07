/*
 * Loads the user's shopping cart with a GET that carries the stored user id and token. The
 * response is reduced to the ShopList array inside data and delivered to a LoadCallback as text.
 * An empty list maps to loadEmpty, and a server refusal maps to loadFailed with the server's msg.
 * Malformed responses and transport errors map to loadFailed with a local message.
 */
package com.garvevel.mksupplier.api;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class CartApi {
    /**
     * 获取购物车列表
     *
     * @param callback
     */
    public void getShopCartList(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());

        OkGo.<String>get("https://api.supplier.example/Supply/Cart/GetShopCartList")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // Logs the request URL, not the body.
                            LogUtils.e("获取购物车列表数据： " + response.getUrl());
                            JSONObject json = new JSONObject(response.body());
                            boolean success = json.getBoolean("success");
                            if (success) {
                                // ShopList sits one level deeper than the address and category
                                // arrays; a missing data object or ShopList throws and lands in
                                // the catch below.
                                JSONObject data = json.getJSONObject("data");
                                JSONArray array = data.getJSONArray("ShopList");
                                if (array != null && array.length() > 0) {
                                    // The whole array is passed on, unlike the address lookup,
                                    // which keeps only the first element.
                                    callback.loadSuccess(array.toString());
                                } else {
                                    callback.loadEmpty();
                                }
                            } else {
                                callback.loadFailed(json.getString("msg"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("获取信息失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Connectivity is checked only after a failure. With no network the app's
                        // net_error_info resource is reported, otherwise the fixed message, so the
                        // two cases reach the caller as different texts.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });

    }


}
