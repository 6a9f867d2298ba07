/*
 * Wraps four GET endpoints for goods data: the full goods list, the goods classes, a filtered and
 * paged goods list, and one item's last inbound price. Each method builds its query from stored
 * session values and sends an asynchronous OkGo request tagged with this instance. It then parses
 * the reply with org.json and reports the result through a LoadCallback. The gateway call
 * authenticates with a brand token plus shared headers, and the others send user id, token and
 * brand id as query parameters.
 */
package com.garvevel.activity.goods.ruku.inbound;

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
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListApi {

    /**
     * 获取某个店铺的所有商品
     * @param callback  返回的数据回调
     */
    public void getGoodsData(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // repertory and state are sent as empty strings rather than left out of the query.
        params.put("repertory","");
        params.put("state","");
        // Using this instance as the tag lets every request it started be cancelled by that same
        // tag.
        GetRequest request=OkGo.<String>get("https://api.retail.example/api/Market/goods/GetGoodsList").tag(this);
        request.params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("获取商品列表数据： "+response.getUrl());
                    JSONObject object=new JSONObject(response.body());
                    // getBoolean throws when success is missing or not a boolean, so such a reply
                    // lands in the catch and reports the fixed message.
                    if(object.getBoolean("success") ){
                        JSONArray array=object.getJSONArray("list");
                        // getJSONArray throws if list is absent, so this branch always has an
                        // array. A non-empty one is re-serialised and passed on alone, without the
                        // rest of the reply, and an empty one goes to loadEmpty.
                        if(array!=null&&array.length()>0){
                            callback.loadSuccess(array.toString());
                        }else {
                            callback.loadEmpty();
                        }

                    }else {
                        // A false success forwards the server's error text. If the error key is
                        // missing, getString throws before any callback, and the catch reports the
                        // fixed message instead.
                        callback.loadFailed(object.getString("error"));
                    }
                }catch (Exception e){
                    callback.loadFailed("网络异常");
                    LogUtils.e("异常=" + e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Transport errors are split by the device's connection state: no network gives
                // the localized string resource, and any other failure gives a fixed message.
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("网络异常");
                }
            }
        });
    }

    /**
     * 获取商品分类列表
     */
    public void getGoodsClassifyData(final LoadCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token",PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        GetRequest request=OkGo.get("https://api.retail.example/api/Market/goods/GetGoodsClassList").tag(this)
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("请求商品分类数据："+response.getUrl());
                    String json=response.body();
                    LogUtils.e("请求商品分类数据："+json);
                    JSONObject object=new JSONObject(json);
                    if(object.getBoolean("success")){
                        // Unlike getGoodsData, an empty class list still goes to loadSuccess,
                        // because this method has no loadEmpty path.
                        callback.loadSuccess(object.getJSONArray("list").toString());
                    }else {
                        callback.loadFailed(object.getString("error"));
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
     * 获取商品列表
     * @param good_class_id 商品分类id
     * @param page  页数
     * @param status  商品当前的状态
     * @param repertory  商品是否有库存
     */
    public void showGoodsList(String good_class_id, int page, String status, String repertory, final LoadCallback callback) {

        // The class, state and stock filters are added as given, with no emptiness check, unlike
        // the optional filters in InboundListApi.
        HttpParams params = new HttpParams();
        params.put("brandtoken",XHttpHeaderUtils.getBrandtoken(0));
        // Page size is fixed at 20, so callers move through results only by changing page.
        params.put("limit",20);
        params.put("page",page);
        params.put("goods_class_id",good_class_id);
        params.put("goods_state",status);
        params.put("has_inventory",repertory);
        GetRequest request=OkGo.get("https://gateway.retail.example/goods/list").tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("获取商品列表数据： "+response.getUrl());
                    JSONObject object=new JSONObject(response.body());
                    if(object.getBoolean("success")){
                        // The whole reply body is passed on, so callers read the paging fields and
                        // items themselves.
                        callback.loadSuccess(response.body());
                    }else {
                        callback.loadFailed(object.getString("error"));
                    }
                }catch (Exception e){
                    callback.loadFailed("网络异常");
                    LogUtils.e("异常=" + e);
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
     * Looks up the last inbound price for one goods id, and success yields only the lastInPrice
     * value as a string. Every failure except the offline case reports an empty message, so
     * callers get no failure text from this version.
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
                    LogUtils.e("获取上次入库价格： "+response.body());
                    JSONObject object=new JSONObject(response.body());
                    if(object.getBoolean("success")){
                        callback.loadSuccess(object.getString("lastInPrice"));
                    }else {
                        callback.loadFailed("");
                    }
                }catch (Exception e){
                    callback.loadFailed("");
                    LogUtils.e("异常=" + e);
                }
            }

            @Override
            public void onError(Response<String> response) {
                if(NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.loadFailed("");
                }
            }
        });
    }
}
