/*
 * Loads one page of inbound bills from the gateway, with an optional remark search and optional
 * filters taken from a caller's string map. The reply's data array is returned to the LoadCallback
 * as a JSON string.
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboundListApi {

    /**
     * 获取采购单列表
     * @param page 页数
     * @param callback 回调
     */
    public void getRuKuList(int page,String remark, HashMap<String,String> params,final LoadCallback callback) {
        HttpParams parames=new HttpParams();
        parames.put("brandtoken",XHttpHeaderUtils.getBrandtoken(0));
        parames.put("page",page);
        // Page size is sent as the string 20, while page goes in as an int, and both become query
        // values.
        parames.put("limit","20");//pagesize
        if(!TextUtils.isEmpty(remark)){
            parames.put("bill_remark",remark);//搜索
        }
        // A null map skips every filter. Otherwise each map key is sent under a server name: name
        // as employee_id, startTime as start_time, endTime as end_time and state as state. Each
        // one is added only when its value passes the emptiness check.
        if(params!=null){
            if(!com.b.a.a.d.isEmpty(params.get("name"))){
                parames.put("employee_id",params.get("name"));//采购人
            }
            if(!com.b.a.a.d.isEmpty(params.get("startTime"))){
                parames.put("start_time",params.get("startTime"));//开始时间
            };
            if(!com.b.a.a.d.isEmpty(params.get("endTime"))){
                parames.put("end_time",params.get("endTime"));//结束时间
            };
            if(!com.b.a.a.d.isEmpty(params.get("state"))){
                parames.put("state",params.get("state"));//状态
            };
        }
        GetRequest request=OkGo.get("https://gateway.retail.example/wms/supply")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(parames);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("获取入库单列表数据： "+response.getUrl());
                    String json=response.body();
                    LogUtils.e("入库单列表数据： "+json);
                    JSONObject object=new JSONObject(json);
                    if(object.getBoolean("success")){
                        JSONArray list=object.getJSONArray("data");
                        LogUtils.e("入库单列表长度： "+list.length());
                        // Both branches call loadSuccess, so an empty data array reaches callers
                        // as "[]" and loadEmpty is never used here.
                        if(list!=null&&list.length()>0)
                        {
                            callback.loadSuccess(list.toString());
                        }else{
                            callback.loadSuccess(list.toString());
                        }
                    }else {
                        callback.loadFailed(object.getString("error"));
                    }
                }catch (Exception e){
                    LogUtils.e("异常="+e);
                    // Parse failures, including a missing data or success key, report the same
                    // fixed message as a transport error while online.
                    callback.loadFailed("暂无数据");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("暂无数据");
                }
            }
        });
    }





}
