/*
 * Covers actions on inbound bills: fetching one bill's detail, marking a bill obsolete, and
 * changing a bill's check status. Each method sends one asynchronous GET and reports through a
 * LoadCallback. The detail and status calls go to the gateway with a brand token and shared
 * headers. The obsolete call uses user id, token and brand id parameters instead. The obsolete and
 * status calls also record who acted, read from stored employee values.
 */
package com.garvevel.activity.goods.ruku.inbound;

import android.text.TextUtils;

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
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class InboundBillApi {
    /**
     * Fetches one bill by id and passes the full reply body to loadSuccess, so callers read the
     * detail fields themselves.
     */
    public void getRukuDetails(String ruku_id, final LoadCallback callback){
        HttpParams params=new HttpParams();
        params.put("brandtoken",XHttpHeaderUtils.getBrandtoken(0));
        params.put("bill_id",ruku_id);
        GetRequest request=OkGo.get("https://gateway.retail.example/wms/supply/detail").tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    LogUtils.e("获取入库单详情数据： "+response.getUrl());
                    JSONObject object=new JSONObject(response.body());
                    if(object.getBoolean("success") ){
                        callback.loadSuccess(response.body());
                    }else {
                        // A missing error key makes getString throw, which routes to the catch and
                        // its fixed message.
                        callback.loadFailed(object.getString("error"));
                    }
                }catch (Exception e){
                    callback.loadFailed("网络异常");
                    LogUtils.e("异常="+e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取商品详情失败");
                }
            }
        });
    }


    /**
     * Marks the bill identified by pid as obsolete, and on success returns the raw reply body
     * unchanged.
     */
    public void setRukuObsolete(String pid, final LoadCallback callback){
        HttpParams params=new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        // The operator is the stored employeeName when it is non-empty, otherwise the localized
        // boss label, so delete_operator is always sent.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("employeeName"))){
            params.put("delete_operator",PreferenceStore.getInstance().getString("employeeName"));
        }else {
            params.put("delete_operator",MyApplication.getInstance().getResources().getString(R.string.user_boss));
        }
        params.put("p_id",pid);
        GetRequest request=OkGo.get("https://api.retail.example/api/Market/Inventory/Obsolete")
                .tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try{
                    LogUtils.e("设置为作废单： "+response.getUrl());
                    JSONObject object=new JSONObject(response.body());
                    if(object.getBoolean("success") ){
                        callback.loadSuccess(response.body());
                    }else {
                        callback.loadFailed(object.getString("error"));
                    }
                }catch (Exception e){
                    callback.loadFailed("网络异常");
                    LogUtils.e("异常="+e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取商品详情失败");
                }
            }
        });
    }
    /**
     * 设置入库单状态
     */
    public void setRukuState(String ruku_id, int status,String remark, final LoadCallback callback){
        HttpParams params=new HttpParams();
        params.put("brandtoken",XHttpHeaderUtils.getBrandtoken(0));
        // Employee type 0 sends the boss label, with employee_id 0 when no employee id is stored.
        // For example, type 0 with an empty stored id sends employee_name as the label and
        // employee_id=0. Any other type sends the stored name and id as they are.
        if (PreferenceStore.getInstance().getEmployeeType()==0){
            params.put("employee_name", MyApplication.getInstance().getResources().getString(R.string.user_boss));
            if(TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){//店主
                params.put("employee_id",0);
            }else {
                params.put("employee_id",PreferenceStore.getInstance().getEmployeeid());
            }
        }else {
            params.put("employee_name",PreferenceStore.getInstance().getString("employeeName"));
            params.put("employee_id",PreferenceStore.getInstance().getEmployeeid());
        }
        params.put("bill_id",ruku_id);
        params.put("check_status",status);
        // The remark is added only when it is non-empty, so a null or empty remark leaves
        // bill_remark out of the query.
        if(!TextUtils.isEmpty(remark)){
            params.put("bill_remark",remark);
        }
        LogUtils.e("请求实体： "+params.toString());
        GetRequest request=OkGo.get("https://gateway.retail.example/wms/supply/status")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("设置为作废单： " + response.body());
                    JSONObject object=new JSONObject(response.body());
                    // Both outcomes read the msg key rather than error, and success hands back
                    // only that message text, not the body.
                    if(object.getBoolean("success")){
                        callback.loadSuccess( object.getString("msg"));
                    }else {
                        callback.loadFailed(object.getString("msg"));
                    }
                }catch (Exception e){
                    callback.loadFailed("网络异常");
                    LogUtils.e("异常=" + e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Offline failures use the string resource, and any other transport failure uses a
                // fixed message.
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("操作失败");
                }
            }
        });
    }
}
