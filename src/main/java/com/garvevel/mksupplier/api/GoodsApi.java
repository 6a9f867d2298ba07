/*
 * Wraps two supply-catalog calls that share one pattern. Each builds HttpParams from the stored
 * Zhuan user id and token plus its own fields, fires an OkGo request, and turns the JSON envelope
 * into a LoadCallback outcome. getGoodsList fetches one page of products and reports an empty page
 * separately from a failure. addShopCart posts a quantity for one product mapping and reports only
 * success or failure. Both map transport errors by checking connectivity when the error arrives.
 */
package com.garvevel.mksupplier.api;

import android.text.TextUtils;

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

public class GoodsApi {

    /**
     * Pages hold a fixed 20 items. The three text filters are added only when non-empty, so null
     * or "" for property_name, product_type or property_barcode leaves that filter out entirely.
     * regionCode, by contrast, is put in unconditionally.
     */
    public void getGoodsList(int pageIndex, String property_name, String product_type,
                             String property_barcode, String regionCode, final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        httpParams.put("token", PreferenceStore.getInstance().getZhuanToken());
        httpParams.put("page_size", "20");
        // pageIndex is sent as given; this method neither adjusts nor validates it.
        httpParams.put("page_index", pageIndex);
        if (!TextUtils.isEmpty(property_name)){
            httpParams.put("property_name", property_name);
        }
        if (!TextUtils.isEmpty(product_type)){
            httpParams.put("product_type", product_type);
        }
        if (!TextUtils.isEmpty(property_barcode)){
            httpParams.put("property_barcode", property_barcode);
        }
        httpParams.put("region_code",regionCode);

        OkGo.<String>get("https://api.supply.example/supply/Product/GetPropertyList")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.e("获取商品列表数据： " + response.getUrl());
                            JSONObject jsonObject = new JSONObject(response.body());
                            // When "success" is true, a non-empty "data" array has its JSON text
                            // handed to loadSuccess, and an empty array yields loadEmpty, so the
                            // end of paging is reported apart from errors. A missing or non-array
                            // "data" makes getJSONArray throw, and the request ends in the catch
                            // instead.
                            if (jsonObject.getBoolean("success")){
                               JSONArray dataArray = jsonObject.getJSONArray("data");
                               if (dataArray != null && dataArray.length() > 0){
                                   callback.loadSuccess(dataArray.toString());
                               }else {
                                   callback.loadEmpty();
                               }

                            }else {
                                // When "success" is false, the server's "msg" text is passed on
                                // as-is. If "msg" is absent, getString throws and the catch
                                // reports the generic failure instead.
                                callback.loadFailed(jsonObject.getString("msg"));
                            }

                        }catch (Exception e){
                            // A parse failure here is logged and reported as a failure.
                            LogUtils.e("异常信息： "+e.toString());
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
     * Adds shop_count units of the product mapping named by property_map_id, with the count sent
     * as an int. Success reports an empty payload because the response body is only logged.
     */
    public void addShopCart(String property_map_id, int shop_count, final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getZhuanUserId());
        httpParams.put("token", PreferenceStore.getInstance().getZhuanToken());
        httpParams.put("property_map_id", property_map_id);
        httpParams.put("shop_count", shop_count);

        OkGo.<String>post("https://api.supply.example/Supply/Cart/AddShopCart")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.e("添加购物车： " + response.body());
                            JSONObject jsonObject = new JSONObject(response.body());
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
                        // With no network the localized net_error_info text is reported; any other
                        // transport error gets the generic failure text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }
}
