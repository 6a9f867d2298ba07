/*
 * Sends RFID tag requests: adding a tag, reading one tag's details, binding a tag to goods,
 * removing (unbinding) a tag, and binding a tag to a goods batch. Each call reports through a
 * LoadCallback. Calls on the api host add the user id, token and brand id from PreferenceStore;
 * calls on the gateway host add a brand token and the shared headers. addTag and bindingTag take
 * an HttpParams built by the caller and write the session keys into it, so the caller's object is
 * changed. Replies are JSON with a success flag, and what reaches loadSuccess differs per call:
 * the raw body, the first detail record, an empty string or the server's message.
 */
package com.garvevel.activity.goods.goodstag.data;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.bianligou.R;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.XHttpHeaderUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 *标签api
 */
public class TagApi {


    /**
     * 添加标签
     * @param httpParams
     * @param callback
     */
    public void addTag( HttpParams httpParams , final LoadCallback callback) {

        // Session keys go into the caller's HttpParams, so the caller supplies only the tag
        // fields. The object no longer holds just those fields after this call.
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());

        // Sent as a POST, so OkGo carries these params as form fields in the body rather than in
        // the query string.
        OkGo.<String>post("https://api.shop.example/api/Market/RFID/AddRFID")
                .tag(this)
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String body = response.body();
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                // loadSuccess receives the unparsed body string, and the caller
                                // reads any created record from it.
                                callback.loadSuccess(body);
                            } else {
                                // The api host's failure text comes from error. If error is
                                // absent, getString throws and the catch substitutes the
                                // network-error text.
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Connectivity is tested at failure time. No network gives net_error_info;
                        // otherwise the caller gets a fixed text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }


    /**
     * 获取标签详情数据
     * @param id
     * @param callback
     */
    public void getTagDetailsData(int id, final LoadCallback callback) {
        HttpParams params = new HttpParams();

        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // The tag is looked up by its numeric id together with the session credentials.
        params.put("id", id);
        OkGo.<String>get("https://api.shop.example/api/Market/RFID/GetRFIDDetail")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        try {
                            String body = response.body();
                            LogUtils.e("获取标签详情： " + response.getUrl());
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getBoolean("success")) {
                                // Only the first record of data is returned. An empty array is
                                // reported as a no-data failure, and a missing data array throws
                                // into the catch. Example: a data array of two objects delivers
                                // just the first object's JSON.
                                if (jsonObject.getJSONArray("data").length()>0){
                                    callback.loadSuccess(jsonObject.getJSONArray("data").get(0).toString());
                                } else {
                                    callback.loadFailed("暂无数据");
                                }
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }




    /**
     * 标签绑定
     * @param params
     * @param callback
     */
    public void bindingTag(HttpParams params, final LoadCallback callback) {

        // As in addTag, the caller's params object gains the three session keys before sending.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        OkGo.<String>post("https://api.shop.example/api/Market/RFID/RFIDBindGoods")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                // Success carries no payload: the caller gets an empty string, so
                                // only the fact that loadSuccess fired is meaningful.
                                callback.loadSuccess("");
                            } else {
                                callback.loadFailed(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }

                    }
                });
    }



    /**
     * 删除标签
     * @param id
     * @param callback
     */
    public void deleteTag(int id, final LoadCallback callback) {
        HttpParams httpParams = new HttpParams();
        // Removal goes to the gateway host's unbind endpoint with a brand token and the shared
        // headers, and names the tag only by its id.
        httpParams.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        httpParams.put("id", id);
        OkGo.<String>get("https://gateway.shop.example/v1/epc.api/unbind")
                .tag(this)
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            String url = response.getUrl();
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                // On success the raw body is forwarded unchanged.
                                callback.loadSuccess(response.body());
                            } else {
                                ToastUtils.showToast(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance())==NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            // With the network up, a transport failure reports a delete-failed
                            // text.
                            callback.loadFailed("删除失败");
                        }
                    }
                });
    }


    /**
     * 标签绑定商品批次
     *
     * @param epcId
     * @param goodsId
     * @param loadCallback
     */
    public void tagBindBatch(String batchId, int goodsId, int epcId, final LoadCallback loadCallback) {
        HttpParams httpParams = new HttpParams();
        // Request keys map the arguments in order: batchId to batch_id, goodsId to goods_id, and
        // epcId to plain id.
        httpParams.put("brandtoken", XHttpHeaderUtils.getBrandtoken(0));
        httpParams.put("batch_id", batchId);
        httpParams.put("goods_id", goodsId);
        httpParams.put("id", epcId);
        // Logs the three values sent, so a failed bind can be matched to its inputs.
        LogUtils.e("绑定参数： batch_id=" + batchId + ", goods_id=" + goodsId + ", id=" + epcId);
        // Sent as a POST with the shared gateway headers, unlike deleteTag's GET on the same host.
        OkGo.<String>post("https://gateway.shop.example/epc/tagbindgoodsandbatch")
                .headers(XHttpHeaderUtils.getHttpHeader())
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取批次列表： " + response.getUrl());
                            String body = response.body();
                            JSONObject jsonObject = new JSONObject(body);
                            if (jsonObject.getBoolean("success")) {
                                // Both outcomes pass the server's msg, so the caller can tell them
                                // apart only by which callback fires. A missing msg throws and
                                // becomes the network-error text.
                                loadCallback.loadSuccess(jsonObject.getString("msg"));
                            } else {
                                loadCallback.loadFailed(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            loadCallback.loadFailed("网络异常");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Transport failures report the generic loading-failed text without
                        // checking connectivity, unlike the api-host calls above.
                        loadCallback.loadFailed("加载异常了");
                    }
                });


    }
}
