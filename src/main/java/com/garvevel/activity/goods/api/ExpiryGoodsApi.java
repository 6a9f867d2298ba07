/*
 * Wraps two gateway GET requests made with OkGo: one lists warehouses filtered by a display flag,
 * the other fetches one page of expiry goods for a chosen warehouse. Both send the
 * getBrandtoken(0) value as brandtoken, add the shared headers from XHttpHeaderUtils, run
 * asynchronously, and answer only through the LoadCallback passed in. On success the raw body goes
 * to the caller unparsed. On a transport error the callback gets the net_error_info resource text
 * when there is no network, or a fixed message otherwise. The class keeps no state, so its calls
 * need no particular order.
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
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;

public class ExpiryGoodsApi {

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
                        // No JSON is parsed here, so a reply whose own success flag is false still
                        // arrives through loadSuccess and the caller must check it.
                        callback.loadSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // A connectivity check picks the message: no network gives the
                        // net_error_info resource string, and any other failure gives the fixed
                        // literal.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }

    /**
     * 获取商品列表数据
     */
    public void getGoodListData(int page, int warehouse_id, final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        params.put("page", page);
        // The page size is fixed at 20, and goods_class_id, goods_name and remaquadays go out as
        // 0, empty and 0, so only page and warehouse_id change between calls.
        params.put("limit", "20");
        params.put("warehouse_id", warehouse_id);
        params.put("goods_class_id", 0);
        params.put("goods_name", "");
        params.put("remaquadays", 0);
        OkGo.<String>get("https://gateway.shop.example/v1/wms/goods.api/expirygoods")
                .tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // The request URL, without its query params, is logged for each successful
                        // response.
                        String url = ""+response.getUrl();
                        // For a URL such as ".../expirygoods?page=2&limit=20" the '?' is found and
                        // only the text before it is logged. With no '?' the index is -1, and the
                        // whole URL is logged.
                        int query = url.indexOf('?');
                        LogUtils.e(query >= 0 ? url.substring(0, query) : url);
                        callback.loadSuccess(response.body());
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.huoqushujushibai));
                        }

                    }
                });
    }
}
