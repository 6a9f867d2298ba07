/*
 * Sends two warehouse-related GET requests to the gateway, each with the brand token and the
 * shared HTTP headers from XHttpHeaderUtils. Both pass the response body straight to a
 * LoadCallback on success. On failure, each picks an error message based on whether the device has
 * any network. Neither success handler looks inside the body, so callers must read any success or
 * error fields themselves.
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

public class InventoryApi2 {

    /**
     * is_show is forwarded unchanged as a query parameter. This request is not tagged, so unlike
     * getGoodListData it cannot be cancelled through OkGo's cancel-by-tag.
     */
    public void getCommpanyHttpData(int is_show, final LoadCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        httpParams.put("is_show", is_show);


        OkGo.<String>get("https://gateway.example/wms/warehouse")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Any HTTP-level success is reported as loadSuccess without parsing, even
                        // when the body itself describes a failure.
                        callback.loadSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The superclass handler runs before the message is chosen.
                        // getGoodListData does not make this call.
                        super.onError(response);
                        int state = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                        if (state == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            // The fallback text here is a fixed literal, while getGoodListData
                            // uses a string resource for the same case.
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }



    /**
     * Requests 20 rows per page for one warehouse_id. The limit is put as the string "20", whereas
     * GoodsSearchApi puts the integer 20.
     */
    public void  getGoodListData(int page, int warehouse_id, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("page",page);
        params.put("limit","20");
        params.put("warehouse_id",warehouse_id);

        // Tagged with this instance so it can be cancelled together with other tagged requests
        // from the same object.
        OkGo.<String>get("https://gateway.example/v1/wms/inventory.api/warninggoodslist")
                .tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        callback.loadSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        int state = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                        if (state == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            // Both failure messages come from string resources read through the
                            // application instance, so they follow the app's current locale.
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.huoqushujushibai));
                        }
                    }
                });
    }
}
