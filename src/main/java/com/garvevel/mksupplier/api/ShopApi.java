/*
 * Serves a merchant page with two calls: getShopData fetches one merchant's info, and addShopCart
 * posts a cart quantity. Both attach the stored Zhuan user id and token and run through OkGo.
 * getShopData hands the "data" object's JSON to the LoadCallback, while addShopCart hands back an
 * empty string. Transport errors are mapped by checking connectivity when they arrive.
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

public class ShopApi {

    /**
     * The region code is read from PreferenceStore at call time rather than passed in, so a stored
     * region change takes effect on the next call. mch_id is sent as given.
     */
    public void getShopData(String mch_id,final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        httpParams.put("token", PreferenceStore.getInstance().getZhuanToken());
        httpParams.put("region_code", PreferenceStore.getInstance().getRegionCode());
        httpParams.put("mch_id",mch_id);

        OkGo.<String>get("https://api.supply.example/supply/Product/GetMchInfo")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.e("获取店铺详情数据： " + response.getUrl());
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")){
                                // "data" must be a JSON object: a missing key or an array there
                                // makes getJSONObject throw, and the catch reports the generic
                                // failure text. Only the object's JSON text is passed on.
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                callback.loadSuccess(dataObject.toString());

                            }else {
                                // A false "success" passes the server's "msg" through. If that key
                                // is absent, getString throws and the generic failure text is
                                // reported instead.
                                callback.loadFailed(jsonObject.getString("msg"));
                            }

                        }catch (Exception e){
                            callback.loadFailed("获取信息失败");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }


    /**
     * Posts to the same cart endpoint as GoodsApi.addShopCart, but shop_count arrives as a String
     * and is sent unchanged. Any numeric formatting or validation belongs to the caller.
     */
    public void addShopCart(String property_map_id,String shop_count,final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        httpParams.put("token", PreferenceStore.getInstance().getZhuanToken());
        httpParams.put("property_map_id",property_map_id);
        httpParams.put("shop_count",shop_count);

        OkGo.<String>post("https://api.supply.example/Supply/Cart/AddShopCart")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.e("添加购物车： " + response.body());
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")){
                              // Success passes an empty string; the response body is only written
                              // to the log.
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
                        // With no network at the moment of the error, the localized net_error_info
                        // resource is reported; any other transport error gets the generic failure
                        // text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

}
