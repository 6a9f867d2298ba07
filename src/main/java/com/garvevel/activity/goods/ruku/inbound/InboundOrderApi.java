/*
 * Creates inbound bills, looks up a goods item's last inbound price, and fetches the supplier
 * list. addRuKu posts the bill and its goods, as one JSON text field, to the gateway with a brand
 * token and shared headers. The other two send GET requests with the stored user id, token and
 * brand id. Results go through LoadCallback, except the supplier list, which fastjson parses into
 * SupplierBean objects for a SupplierListCallback.
 */
package com.garvevel.activity.goods.ruku.inbound;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.bean.SupplierBean;
import com.garvevel.activity.mine.listener.SupplierListCallback;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InboundOrderApi {
    /**
     * Posts a new bill built from the caller's fields plus fixed values. goodJson must already be
     * serialised JSON text, because it is sent unchanged as the single goods_json form field.
     */
    public void addRuKu(String bill_number,String bill_remark,String bill_time,String out_warehouse_id,String out_warehouse_name,String goodJson, final LoadCallback callback){
        HttpParams params=new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("bill_number","");
        params.put("bill_remark",bill_remark);
        params.put("bill_time",bill_time);
        // Bill type and check status are fixed at 1 and 6 for every bill created here, and
        // into_warehouse_id below is fixed at 0.
        params.put("bill_type","1");
        params.put("check_status","6");
        // Operator fields follow the same rule as setRukuState in InboundBillApi. Type 0 sends the
        // boss label, with id 0 when no employee id is stored, and other types send the stored
        // name and id.
        if ( PreferenceStore.getInstance().getEmployeeType()==0){
            params.put("employee_name", MyApplication.getInstance().getResources().getString(R.string.user_boss));
            if(TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){//店主
                params.put("employee_id",0);
            }else {
                params.put("employee_id",PreferenceStore.getInstance().getEmployeeid());
            }

        }else {//员工登录
            params.put("employee_name",PreferenceStore.getInstance().getString("employeeName"));
            params.put("employee_id",PreferenceStore.getInstance().getEmployeeid());
        }
        params.put("into_warehouse_id",0);
        params.put("out_warehouse_id",out_warehouse_id);//供应商ID


        params.put("out_warehouse_name",out_warehouse_name);//供应商名称
        params.put("goods_json",goodJson);
        LogUtils.e("添加采购单参数： "+params.toString());
        PostRequest request=OkGo.post("https://gateway.retail.example/wms/supply/add").tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("添加入库单： " + response.body());
                    JSONObject object=new JSONObject(response.body());
                    // Success returns the full body, and failure forwards the server's msg text
                    // rather than error.
                    if(object.getBoolean("success")){
                        callback.loadSuccess(response.body());
                    }else {
                        String error=object.getString("msg");
                        callback.loadFailed(error);
                    }
                }catch (Exception e){
                    callback.loadFailed("网络异常");
                    LogUtils.e("异常="+e);
                }
            }

            @Override
            public void onError(Response<String> response) {

                // Offline gives the string resource, and any other transport error gives a fixed
                // message.
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("获取商品详情失败");
                }
            }
        });
    }

    /**
     * Same endpoint and parameters as GoodsListApi.selectGoodsInPrice, but failures here carry
     * text. A non-null error value comes first, then a non-null msg, and otherwise a fixed message
     * is used.
     */
    public void selectGoodsInPrice(String goodsId, final LoadCallback callback){
        HttpParams params=new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        params.put("goods_id",goodsId);
        GetRequest request=OkGo.get("https://api.retail.example/api/Market/Inventory/GetLastInPrice").tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject object=new JSONObject(response.body());
                    if(object.getBoolean("success")){
                        callback.loadSuccess(object.getString("lastInPrice"));
                    }else {
                        // isNull is true for an absent key as well as a JSON null, so a key counts
                        // only when it holds a real value.
                        if(!object.isNull("error")&&object.has("error")){
                            callback.loadFailed(object.getString("error"));
                        }else if(!object.isNull("msg")&& object.has("msg")){
                            callback.loadFailed(object.getString("msg"));
                        }else {
                            callback.loadFailed("网络异常");
                        }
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
                    callback.loadFailed("添加失败");
                }
            }
        });
    }

    /**
     * Requests suppliers with index 0 and size 1, and with no tag. A non-empty parsed list goes to
     * OnSucess, a null or empty one goes to OnEmpty, and a false success goes to OnError, which
     * takes no message.
     */
    public void getSupplierList(final SupplierListCallback callback){
        HttpParams params=new HttpParams();
        params.put("userid",PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        params.put("index",0);
        params.put("size",1);
        GetRequest request=OkGo.get("https://api.retail.example/api/Market/goods/GetSupplierList").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String url=response.getUrl().toString();
                try{
                    JSONObject object=new JSONObject(response.body());
                    if(object.getBoolean("success")){
                        // fastjson rebuilds SupplierBean objects from the org.json array text. A
                        // missing list key throws org.json's JSONException, which the catch below
                        // turns into OnError.
                        List<SupplierBean> list=JSON.parseArray(object.getJSONArray("list").toString(), SupplierBean.class);
                        if(list!=null&&list.size()>0){
                            callback.OnSucess(list);
                        }else {
                            callback.OnEmpty();
                        }

                    }else {
                        callback.OnError();
                    }
                }catch (JSONException e){
                    callback.OnError();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // OnError is reached from here for any transport failure, offline or not.
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                    callback.OnError();
                }else {
                    callback.OnError();
                }
            }
        });
    }
}
