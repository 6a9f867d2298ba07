/*
 * Requests the promotion rule list from the gateway API and hands the whole response body to
 * LoadCallback when its success flag is true. It authenticates with a brand token parameter and
 * headers from XHttpHeaderUtils, not with the user id and token pair. It uses the same endpoint
 * and handling as PromotionRuleRemote.getPromotionruleLists.
 */
package com.garvevel.activity.store.promotion.remote;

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

import org.json.JSONObject;

/**数据请求分层*/
public class GoodIdsRemote {

        /** 获取可报名活动列表  */
        public void getGoodIdsData(final LoadCallback loadCallback) {
            HttpParams params = new HttpParams();
            // The brand token is looked up on every call, so it reflects the current session.
            params.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
            // The request is tagged with this instance so it can be cancelled by tag through OkGo.
            GetRequest<String> request = OkGo.<String>get("https://gateway.shop.example/v2/promo.api/promotionrulelist").tag(this);
            // The headers are set before the params; both must be in place before execute is
            // called.
            request.headers(XHttpHeaderUtils.getHttpHeader());
            request.params(params);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // 只记录不带查询参数的地址，避免令牌写入日志
                        LogUtils.e("获取商品列表数据： " + String.valueOf(response.getUrl()).split("\\?")[0]);
                        JSONObject object = new JSONObject(response.body());
                        if (object.getBoolean("success")) {
                            // The full body, wrapper object included, is passed on, so the caller
                            // does its own parsing.
                            loadCallback.loadSuccess(response.body());
                        } else {
                            loadCallback.loadFailed(object.getString("error"));

                        }
                    } catch (Exception e) {
                        // A malformed body, a missing field, or an exception thrown by the
                        // caller's loadSuccess reports this text, and the exception is then
                        // logged.
                        loadCallback.loadFailed("网络异常");
                        LogUtils.e("异常=" + e);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // The server's error response is discarded; only a total lack of network
                    // changes the message.
                    if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                        loadCallback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                    }else {
                        loadCallback.loadFailed("添加失败");
                    }
                }
            });
        }
}
