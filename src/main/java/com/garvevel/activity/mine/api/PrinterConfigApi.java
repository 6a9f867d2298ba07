/*
 * Sends printer setup requests: reading the printer_verify value for a serial number, adding a
 * printer, and editing a printer's remark. Each call reads user id, token and brand id from
 * PreferenceStore when it runs, fires one asynchronous OkGo request, and reports through
 * PrinterCallback. Replies are JSON with a success flag; when it is false, the server's error
 * string is passed on. Parse errors and online request errors use a fixed message per operation,
 * and offline errors use the localized net_error_info resource. Each response body is logged
 * before parsing.
 */
package com.garvevel.activity.mine.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class PrinterConfigApi {


    /**
     * This is the only method here that passes real data to onSuccess: the printer_verify string.
     * getString throws if that key is missing or null, which reports the fixed fetch-failure text
     * even though success was true.
     */
    public void getPrintValidateCode(String sn, final PrinterCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("sn", sn);

        OkGo.<String>get("https://api.store.example/api/Market/Printer/PrintValidateCode").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("结果： " + response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        String data = jsonObject.getString("printer_verify");
                        callback.onSuccess(data);
                    } else {
                        callback.onFailed(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    callback.onFailed("获取失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Connectivity is checked only after the request has failed. A request that failed
                // for another reason while the device happens to be offline at that moment still
                // shows the network message.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.onFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.onFailed("获取失败");
                }
            }
        });
    }


    /**
     * Posts all four strings as given, with no checks for empty or null values; verify and
     * validatecode are separate fields and both are always sent. Success carries an empty string.
     */
    public void addPrinter(String sn, String remark, String verify, String validateCode, final PrinterCallback callback) {

        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("sn", sn);
        params.put("remark", remark);
        params.put("verify",verify);
        params.put("validatecode", validateCode);

        OkGo.<String>post("https://api.store.example/api/Market/Printer/AddPrinter").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // The whole body is logged before parsing, so a reply that is not JSON still
                    // appears in the log before it falls into the catch.
                    LogUtils.e("结果： " + response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailed(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    callback.onFailed("添加失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.onFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.onFailed("添加失败");
                }
            }
        });
    }


    /**
     * printerId is a String here, while PrinterApi takes an int.
     */
    public void editPrinter(String printerId,String remark,final PrinterCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("printerid", printerId);
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("remark", remark);
        // Posts rather than gets, like addPrinter. Success carries an empty string, so the caller
        // must keep its own copy of the new remark to update its display.
        OkGo.<String>post("https://api.store.example/api/Market/Printer/EditPrinter").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("结果： " + response.body());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")) {
                        callback.onSuccess("");
                    } else {
                        callback.onFailed(jsonObject.getString("error"));
                    }
                } catch (Exception e) {
                    callback.onFailed("编辑失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.onFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.onFailed("编辑失败");
                }
            }
        });
    }
}
