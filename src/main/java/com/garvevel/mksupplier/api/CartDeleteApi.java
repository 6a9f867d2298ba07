/*
 * Removes entries from the server-side supply cart. deleteGoods posts the stored Zhuan user id and
 * token with the caller's shop_ids, then reports through the LoadCallback: success with an empty
 * payload, or failure with a message.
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

import org.json.JSONObject;

public class CartDeleteApi extends CartApi{

    /**
     * shop_ids is sent as one string exactly as given, with no splitting or checking, so any list
     * format must already match what the server expects.
     */
    public void deleteGoods(String shop_ids,final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        httpParams.put("token", PreferenceStore.getInstance().getZhuanToken());
        httpParams.put("shop_ids",shop_ids);

        OkGo.<String>post("https://api.supply.example/Supply/Cart/DelShopCart")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.e("获取购物车列表数据： " + response.getUrl());
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Success carries an empty string because the response body is not
                            // passed back. A body that is not JSON or lacks "success" throws into
                            // the catch and becomes the generic failure text.
                            if (jsonObject.getBoolean("success")){
                               callback.loadSuccess("");

                            }else {
                                callback.loadFailed(jsonObject.getString("msg"));
                            }

                        }catch (Exception e){
                            callback.loadFailed("获取信息失败");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport errors are split by connectivity at the moment the error
                        // arrives: with no network the localized net_error_info resource is
                        // reported, otherwise the generic failure text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

}
