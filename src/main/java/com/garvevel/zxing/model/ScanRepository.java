/*
 * Sends the three scan lookups to the backend as OkGo GET requests and reports each outcome
 * through a callback instead of returning it. Every request carries the user id, token and brand
 * id read from PreferenceStore at call time, plus the scanned value. Failures are split into no
 * network, which reports the app's network-error string, and other errors, where each method picks
 * its own failure message.
 */
package com.garvevel.zxing.model;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.contract.TagCallback;

import org.json.JSONObject;

public class ScanRepository {

    /**
     * Passes the body through unparsed on any HTTP success, so the view receives the server's
     * reply as raw text even if that reply reports a failure.
     */
    public void getTagData(String rfid, final TagCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("rfid", rfid);

        // Tagging with this repository instance lets OkGo cancel its pending requests by tag.
        OkGo.<String>get("https://api.example/api/Market/RFID/ValidateRFID").tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                callback.getTagData(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // Network state is checked only after the request has failed, so a dropped
                // connection gives the localized network message rather than the generic rescan
                // prompt.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.getTagDataFail(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.getTagDataFail("识别失败，请重新扫描");
                }
            }
        });
    }

    /**
     * Checks the response's success flag before reporting. For parse errors and for HTTP errors
     * while the network is up, the barcode itself becomes the failure message, which the presenter
     * compares with the number it sent to tell this case apart from a server error text.
     */
    public void getGoodsData(final String goodsNum, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("goodsnum", goodsNum);

        OkGo.<String>get("https://api.example/api/Market/goods/QueryGoodsFromLibary").tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // getBoolean throws if the key is absent or not a boolean, which sends control
                    // to the catch below.
                    boolean result = jsonObject.getBoolean("success");
                    if (result) {
                        callback.loadSuccess(response.body());
                    } else {
                        // If "error" is missing, this getString throws before loadFailed runs, so
                        // the catch reports goodsNum instead; otherwise the same message is shown
                        // as a toast here and also passed on.
                        ToastUtils.showToast(jsonObject.getString("error"));
                        callback.loadFailed(jsonObject.getString("error"));
                    }

                } catch (Exception e) {
                    // Example: scanning 6901234567890 and getting non-JSON back calls
                    // loadFailed("6901234567890").
                    callback.loadFailed(goodsNum);
                    LogUtils.e("异常=" + e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed(goodsNum);
                }
            }
        });
    }


    /**
     * Sends the scanned id for login. Only the success flag is read, and every failure other than
     * no network reports the same retry message.
     */
    public void getLoginData(String id, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // A null or empty employee id is sent as 0, so the parameter is always present.
        if (TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())) {
            params.put("employeeid", 0);
        } else {
            params.put("employeeid", PreferenceStore.getInstance().getEmployeeid());
        }
        params.put("id", id);

        OkGo.<String>get("https://scan.example/api/users/scanqr").tag(this).params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // body() is already a String, so toString() returns the same text; a null body
                    // throws here and ends in the catch.
                    String body = response.body().toString();
                    LogUtils.e("扫码登录返回结果： " + body);
                    JSONObject jsonObject = new JSONObject(body);
                    // A missing "success" key throws, is logged and ends in loadFailed.
                    boolean result = jsonObject.getBoolean("success");
                    if (result) {
                        callback.loadSuccess(response.body());
                    } else {
                        callback.loadFailed("扫码登录失败，请重试");
                    }
                } catch (Exception e) {
                    LogUtils.e("异常=" + e);
                    callback.loadFailed("扫码登录失败，请重试");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {
                    callback.loadFailed("扫码登录失败，请重试");
                }
            }
        });
    }
}
