/*
 * Fetches the tag list for one use value. A single asynchronous GET sends the stored user id,
 * token and brand id plus use. The callback gets the reply's list array as a JSON string, or a
 * message on failure.
 */
package com.garvevel.activity.goods.goodstag.data;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class TagListApi {

    /**
     * use is sent unchanged as a query parameter. This method never calls loadEmpty, so an empty
     * array arrives through loadSuccess as the string [].
     */
    public void getTagListData(String use, final LoadCallback callback){
        final HttpParams p=new HttpParams();
        p.put("userid", PreferenceStore.getInstance().getUserId());
        p.put("token", PreferenceStore.getInstance().getToken());
        p.put("brandid", PreferenceStore.getInstance().getBrandId());
        p.put("use",use);

        OkGo.<String>get("https://api.store.example/api/Market/RFID/GetRFIDList")
                .tag(this)
                .params(p)
                .execute(new com.lzy.okgo.callback.StringCallback(){
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            JSONObject obj=new JSONObject(response.body());

                            if (obj.getBoolean("success")){
                                callback.loadSuccess(obj.getJSONArray("list").toString());
                            }else{
                                callback.loadFailed(obj.getString("error"));
                            }
                        }catch (Exception e){
                            // A missing success or list field, a body that is not JSON, or an
                            // exception from the callback all end here with a fixed message, and
                            // the exception is also logged.
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常="+e);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        if(NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("添加失败");
                        }
                    }
                });
    }
}
