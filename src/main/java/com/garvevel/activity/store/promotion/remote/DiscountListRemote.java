/*
 * Fetches a page of discounts and cancels one discount through two GET requests to the market API,
 * reporting results only through the caller's LoadCallback. Both requests send the user id, token
 * and brand id read from PreferenceStore at call time. The list call hands back only the "list"
 * array and turns an empty array into loadEmpty. The cancel call also sends an operator name.
 * Transport errors choose the network-error resource string only when there is no network, and a
 * fixed message otherwise.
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

/**
 * 请求折扣列表
 *
 * */
public class DiscountListRemote {

    /**  请求折扣列表 */
    public void getDiscountList(int index, final LoadCallback loadCallback) {


        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());// token值
        params.put("brandid", PreferenceStore.getInstance().getBrandId());//品牌id
        // The index is forwarded unchanged, and paging is the caller's concern.
        params.put("index", index);
        // A fixed page size of 20 is sent as a string.
        params.put("size","20");

        final GetRequest<String> request = OkGo.<String>get("https://api.shop.example/api/Market/goods/GetDiscountList");
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // 只记录不带查询参数的地址，避免令牌写入日志
                LogUtils.e("获取折扣列表： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                // The log line sits outside the try, so only parsing and callback dispatch are
                // covered by the catch below.
                try {
                    JSONObject object = new JSONObject(response.body().toString());
                    // A missing or non-boolean "success" throws and lands in the catch with
                    // "暂无数据".
                    if (object.getBoolean("success")) {
                        // A missing or non-array "list" throws here rather than returning null,
                        // and ends in the same catch.
                        JSONArray jsonArray = object.getJSONArray("list");
                        if(jsonArray != null) {
                            // For example, [] yields loadEmpty, while a non-empty array is passed
                            // on as its JSON text without the wrapper object.
                            if(jsonArray.length() > 0){
                                loadCallback.loadSuccess(jsonArray.toString());
                            }else {
                                loadCallback.loadEmpty();
                            }
                        }else{
                            loadCallback.loadEmpty();
                        }
                    } else {
                        // If the failure response lacks "error", getString throws and the fixed
                        // message is used instead.
                        loadCallback.loadFailed(object.getString("error"));
                    }
                } catch (Exception e) {
                    // Exceptions thrown by the caller's loadSuccess or loadEmpty are caught here
                    // too and reported as a failure.
                    loadCallback.loadFailed("暂无数据");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                    loadCallback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    loadCallback.loadFailed("暂无数据");
                }
            }
        });
    }


    /**  取消折扣抵用券的item */
    public void cancleItem(String discount_id, final LoadCallback loadCallback) {
        // This request also identifies the discount and the operator, besides the usual
        // credentials.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());// token值
        params.put("brandid", PreferenceStore.getInstance().getBrandId());//品牌id
        // The discount_id is forwarded unchanged, with no empty or null check.
        params.put("discount_id", discount_id);
        // Sent as whatever PreferenceStore holds under "employeeName", with no fallback.
        // addOrEditDiscount, by contrast, substitutes a string resource when that value is empty.
        params.put("operator",PreferenceStore.getInstance().getString("employeeName"));

        final GetRequest<String> request = OkGo.<String>get("https://api.shop.example/api/Market/goods/SetDiscountCanceled");
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object = new JSONObject(response.body().toString());
                    if (object.getBoolean("success")) {
                        // Success carries an empty string, so the caller only learns that the
                        // cancel went through.
                        loadCallback.loadSuccess("");
                    } else {
                        loadCallback.loadFailed(object.getString("error"));

                    }
                } catch (Exception e) {
                    // Covers a malformed body, a missing field, or an exception thrown by the
                    // caller's loadSuccess.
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
