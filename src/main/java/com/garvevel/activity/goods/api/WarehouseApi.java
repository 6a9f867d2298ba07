/*
 * Requests warehouse data from the gateway with OkGo. Each call carries the brand token and the
 * shared headers from XHttpHeaderUtils and hands the raw response body to a LoadCallback.
 * getCommpanyHttpData fetches the warehouse list filtered by is_show. getStockData fetches one
 * 20-item page of inventory log entries for a goods id, sending optional time filters only when
 * they are given.
 */
package com.garvevel.activity.goods.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.utils.XHttpHeaderUtils;

public class WarehouseApi {

    public void getCommpanyHttpData(int is_show, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("is_show", is_show);
        GetRequest<String> getRequest = OkGo.<String>get("https://gateway.shop.example/wms/warehouse")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The body is passed on unparsed with no success check, so the caller must inspect
                // it for a server-side failure.
                callback.loadSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // With no network the callback gets net_error_info; any other error gets a fixed
                // failure message.
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("添加失败");
                }
            }
        });
    }
    public void getStockData(int goodsId, int page, String end_time,String start_time,int warehouse_id,String expiry_time, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        // Time filters are sent only when non-null and non-empty, so passing null or "" leaves the
        // request without that filter.
        if (end_time != null && !end_time.equals("")) {
            params.put("end_time", end_time);
        }
        params.put("inventory_type", 0);
        params.put("limit", 20);
        params.put("goodsId", goodsId);
        params.put("page", page);
        if (start_time != null && !start_time.equals("")) {
            params.put("start_time", start_time);
        }
        if (expiry_time!=null&&!expiry_time.equals("")){
            params.put("expiry_time",expiry_time);
        }
        // warehouse_id is always sent: both branches put the given value, so 0 goes through as 0.
        if (warehouse_id != 0) {
            params.put("warehouse_id", warehouse_id);
        } else {
            params.put("warehouse_id", 0);
        }
        GetRequest<String> getRequest = OkGo.<String>get("https://gateway.shop.example/v1/wms/inventory.api/getinventoryloglist")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // As with the warehouse list, the raw body goes to the caller without any success
                // check.
                callback.loadSuccess(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取失败");
                }
            }
        });
    }
}
