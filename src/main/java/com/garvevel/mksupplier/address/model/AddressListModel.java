/*
 * Wraps the supplier account's address requests: a login that yields credentials, then listing,
 * deleting and marking an address as main. Login sends the brand id and brand name from
 * PreferenceStore. The other three send the user id and token that AddressListPresenter stores
 * from the login reply, so they carry valid credentials only after login has run. Each request
 * parses the reply as JSON, branches on its "success" flag and reports through LoadCallback. Each
 * transport error picks its message by checking whether the device has any network.
 */
package com.garvevel.mksupplier.address.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.AppConfig;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListModel {

    /**
     * Posts the brand id, brand name and configured user type. On success the whole raw body is
     * handed on, because the caller pulls "user_id" and the token out of it.
     */
    public void supplierLogin(final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getBrandId());
        params.put("nick_name",PreferenceStore.getInstance().getString("brandName"));
        params.put("user_type", AppConfig.USER_TYPE);
        OkGo.<String>post("https://api.supply.example/supply/passport/login").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                // Exceptions thrown here all fall to the catch and become one fixed failure
                // message, whether they come from a non-JSON body, a missing key or the callback.
                try{
                    LogUtils.e("供货商登录： "+response.getUrl());
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")){
                        callback.loadSuccess(response.body());
                    }else {
                        // Login failures read their text from "error", whereas the other requests
                        // in this file read "msg".
                        callback.loadFailed(jsonObject.getString("error"));
                    }
                }catch (Exception e){
                    callback.loadFailed("获取信息失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // When NetworkUtils reports no connection, the user sees the app's network-error
                // string resource. Any other transport error gets the generic message.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取信息失败");
                }
            }
        });
    }
    /**
     * Fetches the saved addresses with the stored credentials and passes on only the "data" array
     * as text, so the view gets a JSON array rather than the whole reply.
     */
    public void getAddressList(final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid",PreferenceStore.getInstance().getZhuanUserId());
        params.put("token",PreferenceStore.getInstance().getZhuanToken());
        OkGo.<String>get("https://api.supply.example/supply/Address/GetList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try{
                    // the query string carries the token, so only the path is logged
                    LogUtils.e("获取地址列表数据： "+String.valueOf(response.getUrl()).split("\\?")[0]);
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")){
                        // getJSONArray throws when "data" is absent or not an array, and that
                        // lands in the catch. An array with zero entries goes to loadEmpty instead
                        // of loadSuccess.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray==null||jsonArray.length()<=0){
                            callback.loadEmpty();
                        }else {
                            callback.loadSuccess(jsonArray.toString());
                        }
                    }else {
                        callback.loadFailed(jsonObject.getString("msg"));
                    }
                }catch (Exception e){
                    callback.loadFailed("获取信息失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取信息失败");
                }
            }
        });
    }
    /**
     * Removes one address by id. Success carries an empty string, since the caller only needs to
     * know the request worked.
     */
    public void deleteAddress(String addressId,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid",PreferenceStore.getInstance().getZhuanUserId());
        params.put("token",PreferenceStore.getInstance().getZhuanToken());
        params.put("address_id",addressId);
        // Sent as a GET like the list request, so address_id travels in the query string alongside
        // the credentials.
        OkGo.<String>get("https://api.supply.example/supply/Address/DelteAddress").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try{
                    LogUtils.e("删除地址： "+String.valueOf(response.getUrl()).split("\\?")[0]);
                    LogUtils.e("删除地址： "+response.body().toString());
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
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取信息失败");
                }
            }
        });
    }
    /**
     * Marks the given address as the main one through its own endpoint. The reply is handled
     * exactly like deleteAddress, ending in loadSuccess("") or loadFailed with "msg".
     */
    public void setDefalutAddress(String addressId,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid",PreferenceStore.getInstance().getZhuanUserId());
        params.put("token",PreferenceStore.getInstance().getZhuanToken());
        params.put("address_id",addressId);
        OkGo.<String>get("https://api.supply.example/supply/Address/EditAddressIsMain").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                try{
                    LogUtils.e("删除地址： "+String.valueOf(response.getUrl()).split("\\?")[0]);
                    LogUtils.e("删除地址： "+response.body().toString());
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
            public void onError(com.lzy.okgo.model.Response<String> response) {
                super.onError(response);
                // Uses the same network check as the other requests, so an offline device gets the
                // string resource rather than the generic text.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取信息失败");
                }
            }
        });
    }
}
