/*
 * Sends supplier list, delete, add and edit requests for the current user and brand, and attaches
 * the user id, token and brand id from PreferenceStore to every request. Each method builds
 * HttpParams, fires an asynchronous OkGo request and turns the reply into callback calls. The
 * response body must be a JSON object whose boolean success field decides the outcome, and a body
 * that is not JSON or lacks success is handled like a server-reported failure. Listing reports
 * through SupplierListCallback with separate success, empty and error paths. The three writes
 * report through LoadCallback with a fixed message for each outcome.
 */
package com.garvevel.activity.mine.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.SupplierBean;
import com.garvevel.activity.mine.listener.SupplierListCallback;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供应商api
 */
public class SupplierApi{
    //获取供应商列表
    public void getSupplierList(int index, int size, SupplierListCallback callback){
        // index and size are passed through unchecked, so their meaning and valid range are left
        // to the server.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("index", index);
        params.put("size",size);
        // The request is asynchronous, so getSupplierList returns before any callback fires and
        // the caller must wait for the callback to get results.
        OkGo.<String>get("https://api.vendor.example/api/Market/goods/GetSupplierList").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String url = response.getUrl().toString();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // getBoolean throws JSONException when success is missing or not a boolean,
                    // which lands in the catch below and reports OnError.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // The list array is serialised again and parsed by fastjson into
                        // SupplierBean objects; a missing list field makes getJSONArray throw
                        // JSONException, which ends in OnError.
                        List<SupplierBean> supplierBeans = JSON.parseArray(jsonArray.toString(), SupplierBean.class);
                        // A null or zero-length result calls OnEmpty, so a reply with success true
                        // and an empty list array shows the empty state rather than an error.
                        if(supplierBeans!=null && supplierBeans.size()>0){
                            callback.OnSucess(supplierBeans);
                        }else{
                            callback.OnEmpty();
                        }
                    }else{
                        callback.OnError();
                    }
                } catch (JSONException e) {
                    callback.OnError();
                }
            }
            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // Any request failure, offline or not, produces OnError.
                callback.OnError();
            }
        });
    }


    //删除供应商
    public void deleteSupplier(Context context,int supplier_id,LoadCallback callback){
        // Besides the session fields, delete sends only the supplier id.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("supplier_id", supplier_id);
        // Delete is a GET while add and edit are POSTs, so here the id travels in the query
        // string.
        OkGo.<String>get("https://api.vendor.example/api/Market/goods/DeleteSupplier").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String url = response.getUrl().toString();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    boolean success = jsonObject.getBoolean("success");
                    // Every outcome passes fixed delete text rather than anything the server
                    // returned, so the caller never sees a server message.
                    if (success) {
                        callback.loadSuccess("删除成功");
                    }else{
                        callback.loadFailed("删除失败");
                    }
                } catch (JSONException e) {
                    callback.loadFailed("删除失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                // Network state is looked up from the application instance, but both branches pass
                // the same failure text, so the caller cannot tell offline from a server error.
                int netWorkState = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                if (netWorkState == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed("删除失败");
                } else {
                    callback.loadFailed("删除失败");
                }
            }
        });
    }


    //添加供应商
    public void addSupplier(Context context, String supplier_name,String supplier_linkman,String supplier_tel,LoadCallback callback){
        // All three supplier fields are always put, even when a value is empty.
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("supplier_name", supplier_name);
        params.put("supplier_linkman", supplier_linkman);
        params.put("supplier_tel", supplier_tel);
        // POST request with the same reply handling as delete, using fixed add-success and
        // add-failure texts.
        OkGo.<String>post("https://api.vendor.example/api/Market/goods/AddSupplier").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String url = response.getUrl().toString();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        callback.loadSuccess("添加成功");
                    }else{
                        callback.loadFailed("添加失败");
                    }
                } catch (JSONException e) {
                    callback.loadFailed("添加失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                int netWorkState = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                if (netWorkState == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed("添加失败");
                } else {
                    callback.loadFailed("添加失败");
                }
            }
        });
    }


    //编辑供应商
    public void updateSupplier(Context context, int supplier_id, String supplier_name, String supplier_linkman, String supplier_tel, LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("supplier_id", supplier_id);
        params.put("supplier_name", supplier_name);
        // The contact and phone are put only when the check on each passes, so an edit can leave
        // them out while the id and name are always sent.
        if (!com.b.a.a.d.isEmpty(supplier_linkman)) {
            params.put("supplier_linkman", supplier_linkman);
        }
        if (!com.b.a.a.d.isEmpty(supplier_tel)) {
            params.put("supplier_tel", supplier_tel);
        }
        // The edit reply is read like add and delete, but it uses fixed edit texts for success and
        // failure.
        OkGo.<String>post("https://api.vendor.example/api/Market/goods/UpdateSupplier").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                String url = response.getUrl().toString();
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        callback.loadSuccess("编辑成功");
                    } else {
                        callback.loadFailed("编辑失败");
                    }
                } catch (JSONException e) {
                    callback.loadFailed("编辑失败");
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<String> response) {
                int netWorkState = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                if (netWorkState == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed("编辑失败");
                } else {
                    callback.loadFailed("编辑失败");
                }
            }
        });
    }
}
