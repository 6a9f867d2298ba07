/*
 * Loads one page of supply orders filtered by order state. getOrdersList sends the stored Zhuan
 * credentials with paging and state fields. It maps the JSON reply to a LoadCallback outcome: the
 * data array, empty, or a failure message.
 */
package com.garvevel.mksupplier.api;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListApi extends OrderApi{


    public void getOrdersList(int pageIndex,int order_state,final LoadCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid",PreferenceStore.getInstance().getZhuanUserId());
        httpParams.put("token",PreferenceStore.getInstance().getZhuanToken());
        // Paging keys here are camelCase pageSize and pageIndex, unlike the page_size/page_index
        // keys of the goods list. The page size is fixed at 20, and order_state is passed as given
        // with no range check.
        httpParams.put("pageSize", "20");
        httpParams.put("pageIndex", pageIndex);
        httpParams.put("order_state", order_state);

        OkGo.<String>get("https://api.supply.example/Supply/Order/GetOrderList")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{
                            LogUtils.e("获取订单列表数据： " + response.getUrl());
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")){
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                // Only the "data" array's JSON text is handed on, not the
                                // envelope. An empty array signals loadEmpty, so an empty page is
                                // reported separately from errors.
                                if (dataArray != null && dataArray.length() > 0){
                                    callback.loadSuccess(dataArray.toString());
                                }else {
                                    callback.loadEmpty();
                                }

                            }else {
                                callback.loadFailed(jsonObject.getString("msg"));
                            }

                        }catch (Exception e){
                            // Any parse error ends here with the generic failure text and no log
                            // entry. That includes a non-JSON body and a missing "success", "data"
                            // or "msg" key.
                            callback.loadFailed("获取信息失败");
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            // With no network the localized net_error_info text is reported; any
                            // other transport error gets the generic failure text.
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else{
                            callback.loadFailed("获取信息失败");
                        }
                    }
                });
    }

}
