/*
 * Fetches a page of coupons and deletes one coupon through two GET requests to the same market
 * API, reporting results only through the caller's LoadCallback. Each request carries the user id,
 * token and brand id read from PreferenceStore at the moment of the call. Each response is parsed
 * as JSON with a boolean success flag. A false flag passes the server's error text, and transport
 * errors check connectivity to choose between the network-error string resource and a fixed
 * message. Results arrive asynchronously after execute returns.
 */
package com.garvevel.activity.store.promotion.remote;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListRemote {

    /**  获取优惠券列表 */
    public void getCouponList(int index, final LoadCallback loadCallback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());// token值
        params.put("brandid", PreferenceStore.getInstance().getBrandId());//品牌id
        // The index is forwarded unchanged, so the caller decides where paging starts.
        params.put("index", index);
        // Page size is fixed at 20 and sent as a string, so a short page signals the end of the
        // list to the caller.
        params.put("size","20");

        final GetRequest<String> request = OkGo.<String>get("https://api.shop.example/api/Market/goods/GetCouponList");
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 只记录不带查询参数的地址，避免令牌写入日志
                    LogUtils.e("获取优惠券列表： " + String.valueOf(response.getUrl()).split("\\?")[0]);

                    JSONObject object = new JSONObject(response.body().toString());
                    // If "success" is missing or not a boolean, getBoolean throws and the catch
                    // below reports "暂无数据".
                    if (object.getBoolean("success")) {
                        // A missing or non-array "list" throws here and ends in the same catch.
                        JSONArray jsonArray = object.getJSONArray("list");
                        if(jsonArray != null) {
                            // An empty array goes to loadEmpty rather than loadSuccess; for
                            // example, a request past the last page that returns [] yields the
                            // empty state. A non-empty array is re-serialized, so the caller
                            // receives only the list, not the wrapper object.
                            if(jsonArray.length() > 0) {
                                loadCallback.loadSuccess(jsonArray.toString());
                            }else {
                                loadCallback.loadEmpty();
                            }
                        }else {
                            loadCallback.loadEmpty();
                        }
                    } else {
                        // If the failure response has no "error" string, getString throws and the
                        // fixed message below is used instead.
                        loadCallback.loadFailed(object.getString("error"));
                    }
                } catch (Exception e) {
                    // This also catches exceptions thrown inside the caller's loadSuccess or
                    // loadEmpty, so a throwing handler is followed by loadFailed.
                    loadCallback.loadFailed("暂无数据");
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The server's error response is discarded. The only distinction made is whether
                // the device currently has no network at all.
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    loadCallback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    loadCallback.loadFailed("暂无数据");
                }
            }
        });
    }


    /**  删除优惠券的item */
    public void deleteItem(String hid,final LoadCallback loadCallback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());// token值
        params.put("brandid", PreferenceStore.getInstance().getBrandId());//品牌id
        // The hid is sent exactly as given, with no check for empty or null.
        params.put("hid", hid);

        final GetRequest<String> request = OkGo.<String>get("https://api.shop.example/api/Market/goods/DeleteCoupon");
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    // 只记录不带查询参数的地址，避免令牌写入日志
                    LogUtils.e("删除优惠券： " + String.valueOf(response.getUrl()).split("\\?")[0]);

                    JSONObject object = new JSONObject(response.body().toString());
                    if (object.getBoolean("success")) {
                        // Success carries an empty string, so the caller must not parse the data
                        // argument.
                        loadCallback.loadSuccess("");
                    } else {
                        loadCallback.loadFailed(object.getString("error"));

                    }
                } catch (Exception e) {
                    // This covers a malformed body, a missing "success" or "error" field, and an
                    // exception thrown by the caller's loadSuccess.
                    loadCallback.loadFailed("删除失败，请稍后重试");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    loadCallback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    loadCallback.loadFailed("删除失败");
                }
            }
        });
    }


}
