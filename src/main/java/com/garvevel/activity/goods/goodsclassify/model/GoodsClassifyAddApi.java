/*
 * Posts a goods category form to the server and turns the JSON reply into a LoadCallback result.
 * The caller's params get the stored user id, token and brand id added first.
 * GoodsClassifyAddPresenter calls it and drives the loading view around it.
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

public class GoodsClassifyAddApi {

    //添加分类
    public void addGoodsClassify(HttpParams params,final LoadCallback callback){
        // The session fields go into the caller's own params object, so after this call that
        // object holds them too.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());

        // Tagged with this instance so OkGo can cancel pending requests by that tag.
        OkGo.<String>post("https://api.mall.example/api/Market/goods/AddOrUpdateGoodsClass")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object=new JSONObject(response.body());
                            // A reply without a boolean success field throws here and ends in the
                            // catch with the fixed network-error text. So does a failed reply that
                            // has no error string.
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
                        // Connectivity is read when the error arrives: with no network the
                        // localized offline message is shown, otherwise a fixed failure text.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE){
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        }else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });

    }
}
