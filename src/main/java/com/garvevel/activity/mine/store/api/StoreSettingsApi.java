/*
 * Sends a logged-in merchant's store settings requests to a remote service: one method reads the
 * settings and six change phone, delivery mode, own-delivery postage, delivery hours, opening
 * hours and address. Each method builds its own HttpParams from the session's user id, token and
 * brand id in PreferenceStore plus its own fields, then fires an asynchronous OkGo request whose
 * outcome reaches the caller only through the LoadCallback it passed. Every success handler parses
 * the body as JSON and checks its boolean "success" field, and every error handler words the
 * failure by whether the device has a network. The class keeps no state, so calls need no order
 * and can overlap.
 */
package com.garvevel.activity.mine.store.api;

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

/**
 * Stateless, so one instance can serve any number of screens; each method returns at once and
 * reports later on the callback, never through a return value.
 */
public class StoreSettingsApi {

    /**
     * 获取门店的管理设置
     * @param storeId
     * @param callback
     */
    public void getStoreSettingInfo(int storeId, final LoadCallback callback) {
        // A fresh params object per call keeps concurrent requests from sharing or overwriting
        // each other's fields.
        final HttpParams params = new HttpParams();
        // The three session values are read when the method is called, not when the response
        // arrives, so a request carries whatever credentials were current at that moment.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("storeid", storeId);
        // With GET, OkGo appends these params to the URL as a query string, token included, which
        // is why the log line below strips the query.
        OkGo.<String>get("https://api.store.example/api/Market/Store/GetStoreSettings").params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // Only scheme, host and path reach the log; the query part with userid and
                        // token is cut off by withoutQuery.
                        LogUtils.e("获取门店设置： " + withoutQuery(response.getUrl()));
                        // A body that is not a JSON object makes this constructor throw, which
                        // lands in the catch below and reports a plain failure.
                        JSONObject jsonObject=new JSONObject(response.body());
                        // A missing "success" key also throws here, so a malformed reply is
                        // treated the same as an explicit false.
                        boolean isSuccess=jsonObject.getBoolean("success");
                        if(isSuccess){
                            // Unlike the setter methods, this one hands the whole raw body to the
                            // caller, who must parse the settings out of it again.
                            callback.loadSuccess(response.body());
                        }else{
                            callback.loadFailed("获取失败");
                        }
                    }catch (Exception e){
                        // This catch also wraps the callback calls above, so an exception thrown
                        // from inside the caller's loadSuccess ends up here as well.
                        callback.loadFailed("获取失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // The library's default error handling runs first, then the caller is told
                    // about the failure exactly once on this path.
                    super.onError(response);
                    // The network state is sampled when the error arrives, not when the request
                    // was sent; only NETWORK_NONE gets the localized resource message, every other
                    // cause gets the fixed text.
                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE) {
                        callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                    }else{
                        callback.loadFailed("获取失败");
                    }
                }
            });
    }

    /**
     * 修改门店电话
     * @param storeId
     * @param phone
     * @param callback
     */
    public void setStoreLinkTel(int storeId,String phone,final LoadCallback callback){
        final HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("storeid", storeId);
        params.put("phone", phone);
        // Same flow as the read above; the phone string is sent as given, with no format check on
        // this side.
        OkGo.<String>get("https://api.store.example/api/Market/Store/SetStoreLinkTel").params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        LogUtils.e("修改门店电话： " + withoutQuery(response.getUrl()));
                        JSONObject jsonObject=new JSONObject(response.body());
                        boolean isSuccess=jsonObject.getBoolean("success");
                        if(isSuccess){
                            // Setters report success with an empty string, so callers learn only
                            // that the change was accepted and must re-read settings to see the
                            // stored values.
                            callback.loadSuccess("");
                        }else{
                            callback.loadFailed("修改失败");
                        }
                    }catch (Exception e){
                        callback.loadFailed("修改失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE) {
                        callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                    }else{
                        callback.loadFailed("修改失败");
                    }
                }
            });
    }

    /**
     * 设置门店配送方式
     * @param storeId
     * @param express
     * @param callback
     */
    public void setStoreExpressType(int storeId,String express,final LoadCallback callback){
        final HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("storeid", storeId);
        params.put("express", express);
        // The express value is passed through unchanged; which codes the service accepts is
        // decided server-side, not here.
        OkGo.<String>get("https://api.store.example/api/Market/Store/SetStoreExpressType").params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        LogUtils.e("设置门店配送方式： " + withoutQuery(response.getUrl()));
                        JSONObject jsonObject=new JSONObject(response.body());
                        boolean isSuccess=jsonObject.getBoolean("success");
                        if(isSuccess){
                            callback.loadSuccess("");
                        }else{
                            callback.loadFailed("修改失败");
                        }
                    }catch (Exception e){
                        callback.loadFailed("修改失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE) {
                        callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                    }else{
                        callback.loadFailed("修改失败");
                    }
                }
            });
    }

    /**
     * 设置自己配送的配送费
     * @param storeId
     * @param price
     * @param callback
     */
    public void setMchPostage(int storeId,String price,final LoadCallback callback){
        final HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("storeid", storeId);
        params.put("price", price);
        // The price travels as a string, so any decimal formatting the caller applies is exactly
        // what the service receives.
        OkGo.<String>get("https://api.store.example/api/Market/Store/SetMchPostage").params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        LogUtils.e("设置自己配送的配送费： " + withoutQuery(response.getUrl()));
                        JSONObject jsonObject=new JSONObject(response.body());
                        boolean isSuccess=jsonObject.getBoolean("success");
                        if(isSuccess){
                            callback.loadSuccess("");
                        }else{
                            callback.loadFailed("修改失败");
                        }
                    }catch (Exception e){
                        callback.loadFailed("修改失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE) {
                        callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                    }else{
                        callback.loadFailed("修改失败");
                    }
                }
            });
    }

    /**
     * 设置门店配送时间
     * @param storeId
     * @param startTime
     * @param endTime
     * @param callback
     */
    public void setStoreDeliveryTime(int storeId,String startTime,String endTime,final LoadCallback callback){
        final HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("storeid", storeId);
        params.put("starttime", startTime);
        params.put("endtime", endTime);
        // Start and end times are sent as two separate strings; this method does not compare them
        // or enforce that start precedes end.
        OkGo.<String>get("https://api.store.example/api/Market/Store/SetStoreDeliveryTime").params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        LogUtils.e("设置门店配送时间： " + withoutQuery(response.getUrl()));
                        JSONObject jsonObject=new JSONObject(response.body());
                        boolean isSuccess=jsonObject.getBoolean("success");
                        if(isSuccess){
                            callback.loadSuccess("");
                        }else{
                            callback.loadFailed("修改失败");
                        }
                    }catch (Exception e){
                        callback.loadFailed("修改失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE) {
                        callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                    }else{
                        callback.loadFailed("修改失败");
                    }
                }
            });
    }

    /**
     *设置门店营业时间
     * @param storeId
     * @param openTime
     * @param closeTime
     * @param callback
     */
    public void setStoreOpenCloseTime(int storeId,String openTime,String closeTime,final LoadCallback callback){
        final HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("storeid", storeId);
        params.put("opentime", openTime);
        params.put("closetime", closeTime);
        // Same GET pattern with opentime and closetime; success and failure handling are identical
        // to the delivery-time request.
        OkGo.<String>get("https://api.store.example/api/Market/Store/SetStoreOpenCloseTime").params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // The label here is the same text used by the delivery-time request, so
                        // log lines from the two methods look alike.
                        LogUtils.e("设置门店配送时间： " + withoutQuery(response.getUrl()));
                        JSONObject jsonObject=new JSONObject(response.body());
                        boolean isSuccess=jsonObject.getBoolean("success");
                        if(isSuccess){
                            callback.loadSuccess("");
                        }else{
                            callback.loadFailed("修改失败");
                        }
                    }catch (Exception e){
                        callback.loadFailed("修改失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE) {
                        callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                    }else{
                        callback.loadFailed("修改失败");
                    }
                }
            });
    }

    /**
     *编辑门店地址
     * @param storeId
     * @param callback
     */
    public void editStoreAddress(int storeId,String lon,String lat,String province,String city,String district,String address,final LoadCallback callback){
        final HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // This endpoint expects the key store_id rather than storeid, and the id is turned into a
        // string by concatenation, for example 42 becomes "42".
        params.put("store_id", ""+storeId);
        // Longitude goes in bmapX and latitude in bmapY, so swapping the two arguments at the call
        // site would silently move the store.
        params.put("bmapX", lon);
        params.put("bmapY", lat);
        // Province, city and district map to area, area1 and area2 in that order.
        params.put("area", province);
        params.put("area1", city);
        params.put("area2", district);
        params.put("address", address);
        // This is the only POST in the class, so its params go in the request body; the logged URL
        // then has no query part to strip, and withoutQuery returns it unchanged.
        OkGo.<String>post("https://api.store.example/api/Market/Store/EditStoreAddress").params(params)
            .execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        LogUtils.e("修改门店地址： " + withoutQuery(response.getUrl()));
                        JSONObject jsonObject=new JSONObject(response.body());
                        boolean isSuccess=jsonObject.getBoolean("success");
                        if(isSuccess){
                            callback.loadSuccess("");
                        }else{
                            callback.loadFailed("修改失败");
                        }
                    }catch (Exception e){
                        callback.loadFailed("修改失败");
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE) {
                        callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                    }else{
                        callback.loadFailed("修改失败");
                    }
                }
            });
    }

    /**
     * Drops the query string so request parameters such as the token are not logged.
     */
    private static String withoutQuery(Object url) {
        // String.valueOf turns a null URL into the text "null" instead of throwing, so logging can
        // never break the response handler.
        String text = String.valueOf(url);
        // indexOf returns -1 when there is no '?', which the next line treats as nothing to
        // remove.
        int queryStart = text.indexOf('?');
        return queryStart < 0 ? text : text.substring(0, queryStart);
    }
}
