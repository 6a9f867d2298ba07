/*
 * Supports stock-taking with three gateway requests. One pages through batch records for a
 * warehouse, filtered by expiry time and gs1_num. One lists warehouses by a display flag. One
 * posts counted quantities as a rectify bill. Each request carries a brand token and the shared
 * headers and passes the raw response body to loadSuccess without inspecting it. The submit
 * request also sets the static InventoryActivity.isClickable to true on both success and error, so
 * that flag is state shared with that screen and is restored whatever the outcome.
 */
package com.garvevel.activity.goods.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.activity.goods.InventoryActivity;
import com.garvevel.activity.goods.bean.InventComitBean;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.util.List;

//库存盘点的接口,包含批次，公司，盘点批次数据三个接口
public class InventoryApi {

    /**
     * 获取批次数据接口
     */
    public void getGoodsHttpData(String expiry_time, String gs1_num, int page, int warehouse_id, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("expiry_time", expiry_time);
        params.put("gs1_num", gs1_num);
        params.put("page", page);
        // The page size is fixed at 20, and page and warehouse_id come from the caller unchanged.
        params.put("limit", "20");
        params.put("warehouse_id", warehouse_id);
        OkGo.<String>get("https://gateway.shop.example/wms/warehouse/inventory/batch")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.loadSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

    /**
     * This is the same request and handling as getCommpanyHttpData in ExpiryGoodsApi, so keep the
     * two in step when changing either.
     */
    public void getCommpanyHttpData(int is_show, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("is_show",is_show);
        OkGo.<String>get("https://gateway.shop.example/wms/warehouse")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.loadSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

    /**
     * 盘点数量提交接口
     */
    public void gotoCommitHttpData(List<InventComitBean> inventComitBeanList,int warehouse_id,String warehouse_name, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        // bill_remark is fixed text and check_status is always the string "2", so these two values
        // never vary between submissions.
        params.put("bill_remark","库存盘点");
        params.put("check_status","2");

        // An employee type of 0 takes the user_boss resource as the name. employee_id falls back
        // to 0 when the stored id is empty.
        if(PreferenceStore.getInstance().getEmployeeType()==0){//不是店员
            params.put("employee_name", MyApplication.getInstance().getResources().getString(R.string.user_boss));
            if(TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeid())){
                params.put("employee_id",0);
            }else{
                params.put("employee_id",PreferenceStore.getInstance().getEmployeeid());
            }

        }else{//是店员
            // In this branch the name comes from the employeeName preference, and the stored id is
            // sent even if it is empty, unlike the fallback above.
            params.put("employee_name", PreferenceStore.getInstance().getString("employeeName"));
            params.put("employee_id",PreferenceStore.getInstance().getEmployeeid());
        }
        // Gson puts the whole list into one goods_json string. A two-item list, for example,
        // becomes a JSON array of two objects inside a single parameter.
        params.put("goods_json",new Gson().toJson(inventComitBeanList));
        params.put("warehouse_id", warehouse_id);
        params.put("warehouse_name", warehouse_name);

        OkGo.<String>post("https://gateway.shop.example/wms/rectify/add")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The flag is set before the callback runs, so it is restored even if
                        // loadSuccess throws.
                        InventoryActivity.isClickable=true;
                        callback.loadSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // The error path resets the same flag before reporting, so it returns to
                        // true on failure too.
                        InventoryActivity.isClickable=true;
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

}
