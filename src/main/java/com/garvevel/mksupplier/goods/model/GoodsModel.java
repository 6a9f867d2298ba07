/*
 * Sends two authenticated requests to the supply API through OkGo and turns each reply into a
 * LoadCallback outcome. Both methods attach the user id and token held by PreferenceStore. On a
 * reply they parse the body as JSON and branch on its boolean success field: true reports success,
 * false forwards the server's msg text, and any parsing error becomes a fixed failure message.
 * Transport errors are split by the current network state, so having no network gets the app's
 * net_error_info string resource instead of the generic failure text.
 */
package com.garvevel.mksupplier.goods.model;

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

public class GoodsModel {
    /**
     * Fetches product details for a product id and map id; on success the callback receives the
     * whole raw JSON body, so the caller has to parse it again itself.
     */
    public void getGoodsDetails(String productId, String mapId, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("product_id", productId);
        params.put("map_id", mapId);
        OkGo.<String>get("https://api.shop.example/supply/Product/GetProductShop")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        LogUtils.e("获取商品详情； " + response.getUrl());
                        // A body that is not JSON, or that lacks success or msg, throws here and
                        // is reported as the fixed failure message instead of reaching the caller.
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")){
                                callback.loadSuccess(response.body());
                            }else{
                                callback.loadFailed(object.getString("msg"));
                            }
                        }catch (Exception e){
                            callback.loadFailed("获取信息失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // With no network the user sees the resource string; with a network
                        // present the HTTP failure gets the same fixed text used for parse errors.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

    /**
     * Posts a quantity for one property map id to the cart; shopCount is sent as given, and
     * success passes an empty string to the callback instead of the body.
     */
    public void addShopCart(String  propertyMapId, final long shopCount, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        params.put("token", PreferenceStore.getInstance().getZhuanToken());
        params.put("property_map_id", propertyMapId);
        params.put("shop_count", shopCount);
        OkGo.<String>post("https://api.shop.example/Supply/Cart/AddShopCart")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("添加购物车： "+response.getUrl());
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")){
                                callback.loadSuccess("");
                            }else{
                                callback.loadFailed(object.getString("msg"));
                            }
                        }catch (Exception e){
                            callback.loadFailed("获取信息失败");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }
}
