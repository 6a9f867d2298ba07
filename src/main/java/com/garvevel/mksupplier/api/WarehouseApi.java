/*
 * Posts stock-in data to the market inventory service. It uses the stored market user id, token
 * and brand id rather than the Zhuan credentials used by the supply calls. getRukuGoods sends
 * order JSON and returns the raw reply, and addRuKu creates the stock-in record. Both pass the
 * full response body to loadSuccess and read failure text from the "error" key instead of "msg".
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

public class WarehouseApi {

    /**
     * The order JSON is posted unchanged as the "data" field.
     */
    public void getRukuGoods(String orderJson,final LoadCallback callback){
        // Credentials come from getUserId, getToken and getBrandId, so this call relies on the
        // market session values held in PreferenceStore rather than the Zhuan ones.
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        httpParams.put("data",orderJson);

        OkGo.<String>post("https://api.market.example/api/Market/Inventory/OrderWarehouse")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.e("获取入库商品ID: " + response.body());
                            JSONObject jsonObject = new JSONObject(response.body());
                            // The whole response body goes to loadSuccess, and the caller extracts
                            // what it needs. A false "success" reports the server's "error"
                            // string.
                            if (jsonObject.getBoolean("success")){
                               callback.loadSuccess(response.body());
                            }else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }

                        }catch (Exception e){
                            // Parse failures, including a missing "error" key, report a different
                            // text from the one used for transport errors below, and then log the
                            // exception.
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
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
     * Creates a stock-in record and links it to a supply order through zhuan_order_id. Every
     * argument is posted as given, and goodsInfoJson goes out as "goodsInfo".
     */
    public void addRuKu(String supplier_id, String batch_number, String add_time, String remark,
                        String goodsInfoJson,String zhuanOrderId,String stockNumber,final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());
        httpParams.put("supplier_id",supplier_id);
        httpParams.put("batch_number", batch_number);
        httpParams.put("add_time", add_time);
        httpParams.put("remark",remark);
        httpParams.put("zhuan_order_id",zhuanOrderId);
        httpParams.put("stock_number",stockNumber);
        httpParams.put("goodsInfo",goodsInfoJson);
        // employee type 0 is the store owner
        if (PreferenceStore.getInstance().getEmployeeType()==0){
            httpParams.put("operator_name","老板");
        }else {
            // Any nonzero employee type sends the name saved under the "employeeName" key as
            // operator_name.
            httpParams.put("operator_name",PreferenceStore.getInstance().getString("employeeName"));
        }

        // The request is tagged with this WarehouseApi instance, so OkGo can cancel it through
        // that tag, for example with OkGo.getInstance().cancelTag(api). getRukuGoods is sent
        // without a tag.
        OkGo.<String>post("https://api.market.example/api/Market/Inventory/AddWarehouse")
                .tag(this)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.e("添加入库单： " + response.body());
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")){
                                // As with getRukuGoods, success hands on the full body and a false
                                // "success" surfaces the "error" string.
                                callback.loadSuccess(response.body());
                            }else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }

                        }catch (Exception e){
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        // With no network at that moment, the localized net_error_info text is
                        // reported. Other transport errors use a product-details failure text
                        // rather than the generic one used elsewhere.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取商品详情失败");
                        }
                    }
                });
    }
}
