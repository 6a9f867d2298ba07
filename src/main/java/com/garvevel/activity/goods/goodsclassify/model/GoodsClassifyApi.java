/*
 * Wraps the requests that list, delete, add or edit, and reorder goods categories. Every method
 * adds the stored user id, token and brand id and sends the request through OkGo. The outcome is
 * reported to the caller's LoadCallback. A true JSON success flag gives loadSuccess with data.
 * Otherwise the callback gets loadFailed with the server's error text, a fixed text for
 * unparseable replies, or a network-dependent text on transport errors. GoodsClassifyPresenter
 * owns one instance and maps these results onto GoodsClassifyView.
 */
package com.garvevel.activity.goods.goodsclassify.model;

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

import org.json.JSONObject;

public class GoodsClassifyApi {

    //获取商品分类列表
    public void getGoodsClassifyData(final LoadCallback callback){
        // Listing takes no caller input; only the three session fields are sent.
        HttpParams params=new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        // Sent as GET, so the fields travel in the query string.
        OkGo.<String>get("https://api.mall.example/api/Market/goods/GetGoodsClassList")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object=new JSONObject(response.body());
                            // Unlike the other methods, success passes only the list array,
                            // serialized again. For example, a body of {"success":true,"list":[]}
                            // delivers "[]", so an empty list still arrives as loadSuccess. A
                            // missing or non-array list throws and is reported with the fixed
                            // failure text.
                            if (object.getBoolean("success")){
                                callback.loadSuccess(object.getJSONArray("list").toString());
                            }else {
                                callback.loadFailed(object.getString("error"));
                            }
                        }catch (Exception e){
                            // This catches parse errors and missing fields. It also catches any
                            // exception thrown from the callback's own loadSuccess, in which case
                            // the callback receives loadFailed as well.
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The offline text appears only if the device has no connection when the
                        // error is delivered. Other transport or HTTP errors get the fixed failure
                        // text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });

    }

    //删除分类
    public void deleteGoodsClassify(int classId,final LoadCallback callback){
        // The category is identified only by classid, next to the session fields. On success the
        // reply body is passed through unchanged.
        HttpParams params=new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("classid",classId);

        // Deletion is also a GET, so classid goes in the query string.
        OkGo.<String>get("https://api.mall.example/api/Market/goods/DeleteGoodsClass")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object=new JSONObject(response.body());
                            if (object.getBoolean("success")){
                                callback.loadSuccess(response.body());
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
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });

    }

    //添加分类
    public void addGoodsClassify(HttpParams params,final LoadCallback callback){
        // The caller-built form fields get the session fields added in place before posting. The
        // presenter's editGoodsClassify also calls this method, so the same request serves both
        // adding and editing.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());

        OkGo.<String>post("https://api.mall.example/api/Market/goods/AddOrUpdateGoodsClass")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object=new JSONObject(response.body());
                            if (object.getBoolean("success")){
                                callback.loadSuccess(response.body());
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
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });

    }

    //修改分类排序
    public void setGoodsClassSort(String classIds,final LoadCallback callback){
        // classIds is sent as one string exactly as given; this class neither builds nor checks
        // its format.
        HttpParams params=new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("classIds",classIds);

        // This request carries no tag, so cancelling by this instance's tag does not reach it.
        OkGo.<String>post("https://api.mall.example/api/Market/goods/SetGoodsClassSort")
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            // The raw reply is logged before parsing. A null body throws here and
                            // is reported through the catch, like a parse error.
                            LogUtils.e("修改分类序列： "+response.body().toString());
                            JSONObject object=new JSONObject(response.body());
                            if (object.getBoolean("success")){
                                callback.loadSuccess(response.body());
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
                        String result=response.body();
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }
}
