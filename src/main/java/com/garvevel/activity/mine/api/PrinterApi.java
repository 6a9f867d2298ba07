/*
 * Calls the backend printer endpoints to list the bound printers, delete one, and send an order to
 * one for printing. Each method reads user id, token and brand id from PreferenceStore, fires an
 * asynchronous OkGo request, and turns the JSON reply (a success flag plus either data or an error
 * text) into callback calls. Listing reports through the shared LoadCallback and separates out an
 * empty list; delete and print use PrinterCallback and pass an empty string on success. Request
 * errors become the localized no-network text when offline, otherwise a fixed per-operation
 * failure text.
 */
package com.garvevel.activity.mine.api;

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

public class PrinterApi {

    /**
     * Hands the list array back as its JSON text rather than as parsed objects, so the caller
     * parses it again. A reply of {success:true, list:[]} goes to loadEmpty; a reply with one
     * printer goes to loadSuccess with a one-element array string.
     */
    public void getPrinterList(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());

        OkGo.<String>get("https://api.store.example/api/Market/Printer/GetPrinterList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // Logs the request URL rather than the response body.
                    LogUtils.e("打印机列表： "+response.getUrl());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        // getJSONArray throws when list is absent or not an array. That lands in
                        // the catch and reports the fixed failure text instead of loadEmpty.
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            callback.loadSuccess(jsonArray.toString());
                        } else {
                            callback.loadEmpty();
                        }
                    } else {
                        callback.loadFailed(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("获取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }

    /**
     * The id is sent as printerid in a GET query. Only the reply's success flag is checked and no
     * data is read from it, so onSuccess gets an empty string.
     */
    public void deletePrinter(int printerId, final PrinterCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("printerid", printerId);

        OkGo.<String>get("https://api.store.example/api/Market/Printer/DeletePrinter").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailed(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    callback.onFailed("删除失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.onFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.onFailed("删除失败");
                }
            }
        });
    }


    /**
     * Posts the printer id as an int and the order id as a string. A reply without a success key
     * throws in the try and is reported with the fixed print-failure text. Online request errors
     * use that same text, so the caller cannot tell the two cases apart.
     */
    public void printOrder(int printerId,String id,final PrinterCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("printerid",printerId);
        params.put("orderid",id);

        OkGo.<String>post("https://api.store.example/api/Market/Printer/PrintOrder").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("打印订单数据： "+response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailed(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    callback.onFailed("打印失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.onFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.onFailed("打印失败");
                }
            }
        });
    }
}
