/*
 * Fetches one page of price-warning goods from the gateway with fixed filters, and checks the
 * reply's success flag before reporting. A false flag both shows the server's msg as a toast and
 * passes it to loadFailed, so the user sees the text even if the caller shows nothing. Transport
 * errors follow the same connectivity-based message choice as the other request classes.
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
import com.garvevel.ui.ToastUtils;
import com.garvevel.utils.XHttpHeaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格预警商品接口
 */
public class PriceWarningApi {

    public void getListData(int page,final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        // Class, name and store filters go out as 0, empty and 0 with a page size of 20, so only
        // page changes between calls.
        params.put("goods_class_id", 0);
        params.put("goods_name", "");
        params.put("limit", 20);
        params.put("page", page);
        params.put("store_id", 0);

        OkGo.<String>get("https://gateway.shop.example/v1/wms/goods.api/getpricewarning")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.body());
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                // The whole body is passed on, including the success flag, not
                                // just its data part.
                                callback.loadSuccess(response.body());
                            } else {
                                // msg is read twice. If it is missing, the toast line throws first
                                // and the catch reports the fixed text, so no toast appears.
                                ToastUtils.showToast(jsonObject.getString("msg"));
                                callback.loadFailed(jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.loadFailed("获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Connectivity decides between the net_error_info resource text and the
                        // fixed failure text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取失败");
                        }


                    }
                });

    }
}
