/*
 * Sends promotion management requests for the brand: closing one promotion through a signed call,
 * and fetching the member level list with a plain GET. The close path builds a brandtoken, a
 * timestamp in seconds and a sign, passes them with the params to MonthPostHelper, and then
 * interprets that helper's callback here. The level list path calls OkGo directly, with the shared
 * headers and a tag of this client instance. On both paths the raw body goes to loadSuccess only
 * when the JSON "success" flag is true.
 */
package com.garvevel.activity.store.promotionview.api;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.net.MonthPostHelper;
import com.garvevel.ui.ToastUtils;
import com.garvevel.utils.XHttpHeaderUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionActionClient {

    /**
     * The context is not kept and the class has no fields, so each call depends only on its
     * arguments and on XHttpHeaderUtils.
     */
    public PromotionActionClient(Context context) {

    }

    //关闭活动
    public void closePromotion(Context context, int promotion_id, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("promotion_id", promotion_id + "");
        // The timestamp is whole seconds, so 2500 ms becomes "2". The same string goes into both
        // signMap and map, which keeps the sign consistent with the timestamp that is sent.
        String timeStamp = System.currentTimeMillis() / 1000 + "";
        String brandtoken = XHttpHeaderUtils.getBrandtoken(0);
        // the sign is computed over brandtoken, timeStamp and the request params
        Map<String, String> signMap = new HashMap<>();
        signMap.put("brandtoken", brandtoken);
        signMap.put("timeStamp", timeStamp);
        signMap.put("promotion_id", promotion_id + "");
        // The sign, brandtoken and timeStamp travel in this second map, separate from params, and
        // both maps are given to MonthPostHelper.postMonth.
        Map<String, String> map = new HashMap<>();
        map.put("brandtoken", brandtoken);
        map.put("timeStamp", timeStamp);
        map.put("sign", XHttpHeaderUtils.getSign(signMap));
        MonthPostHelper.postMonth(params, map, "https://gateway.shop.example/v2/promo.api/closepromotion", new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // If "success" is missing or not a boolean, getBoolean throws and the catch
                    // prints the trace and reports the failure to the callback.
                    if (object.getBoolean("success")) {
                        callback.loadSuccess(result);
                    } else {
                        // When success is false, "msg" takes precedence over "error". With neither
                        // present nothing is shown, and the callback is told of the failure.
                        if (!object.isNull("msg") && object.has("msg")) {
                            // After either toast, neither loadSuccess nor loadFailed is called, so
                            // the caller gets no completion for this reply.
                            ToastUtils.showToast(object.getString("msg"));
                        } else if (!object.isNull("error") && object.has("error")) {
                            ToastUtils.showToast(object.getString("error"));
                        } else {
                            callback.loadFailed("获取失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Only JSONException is caught here, and it is reported with a different text
                    // from the case where success is false with no message.
                    callback.loadFailed("网络异常");
                }
            }

            @Override
            public void loadFailed(String error) {
                // Failures reported by MonthPostHelper are passed on with their own message
                // unchanged.
                callback.loadFailed(error);
            }

            // An empty result from MonthPostHelper is dropped, and the outer callback is never
            // told about it.
            @Override
            public void loadEmpty() {

            }
        });
    }

    public void GetCustomerList(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        String brandtoken = XHttpHeaderUtils.getBrandtoken(0);
        params.put("brandtoken", brandtoken);

        // The brandtoken goes in the query and the shared headers are attached as well. The tag
        // groups this request under the client instance in OkGo, for example so it can be
        // cancelled by tag.
        OkGo.<String>get("https://gateway.shop.example/v2/member.api/getlevellist").tag(PromotionActionClient.this).params(params).headers(XHttpHeaderUtils.getHttpHeader()).execute(new StringCallback() {

            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObj = new JSONObject(response.body());
                    if (jsonObj.getBoolean("success")) {
                        callback.loadSuccess(response.body());
                    } else {
                        // When success is false, the server's "msg" becomes the error text. If
                        // "msg" is absent, getString throws and the catch reports "网络异常" instead.
                        callback.loadFailed(jsonObj.getString("msg"));
                    }
                } catch (Exception e) {
                    callback.loadFailed("网络异常");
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
}
