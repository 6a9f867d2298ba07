/*
 * Creates a warehouse batch, one goods warehousing entry, by POSTing to the gateway's WMS
 * endpoint. The request carries the brand token, the caller's prepared "data" string and the
 * warehouse id, with headers from XHttpHeaderUtils. Any HTTP success hands the raw body to the
 * listener unparsed, so the caller must judge the payload itself.
 */
package com.garvevel.activity.goods.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.utils.XHttpHeaderUtils;

//创建批次
public class WarehouseBatchCreator {

    /**
     * 创建批次（商品入库）
     */

    public void CommitsBtn(String  body,String warehouseId, final LoadCallback listener) {
        HttpParams httpParams = new HttpParams();
        String token = XHttpHeaderUtils.getBrandtoken(0);
        httpParams.put("brandtoken", token);
        // The body string is sent as-is under "data"; no encoding or check happens here.
        httpParams.put("data", body);
        httpParams.put("warehouse_id", warehouseId);//仓库id
        OkGo.<String>post("https://gateway.shop.example/wms/batch/createwithinventory")     // 请求方式和请求url
                .tag(this)                       // 请求的 tag, 主要用于取消对应的请求
                .params(httpParams)                  // 上传参数
                .headers(XHttpHeaderUtils.getHttpHeader())             // 设置请求头
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The body is not checked for a success flag, so a business-level failure
                        // from the server still arrives through loadSuccess.
                        listener.loadSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only transport errors reach this branch, split on whether the device has
                        // any network connection.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            listener.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            listener.loadFailed("获取商品详情失败");
                        }
                    }
                });


    }
}
