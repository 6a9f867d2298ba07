/*
 * Wraps the store-application endpoints: submitting a new application, resubmitting it, fetching
 * its review details and uploading an image. The first three share one pattern. They add the
 * session's user id, token and brand id from PreferenceStore and send the request through OkGo.
 * They treat the reply as successful only if its JSON "success" flag is true, and they map offline
 * errors to the localized net_error_info string. Image upload instead builds its own OkHttp
 * multipart request, signed with a timestamp and an MD5 sign from buildSign.
 */
package com.garvevel.activity.mine.store.apply.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.apply.callback.StoreApplyCallback;
import com.garvevel.activity.mine.store.apply.callback.StoreCheckDetailsCallback;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.Md5Utils;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class StoreApi {

    /**
     * 门店申请
     */
    public void storeApply(final HttpParams params, final StoreApplyCallback callback) {
        // The session fields are put into the caller's own HttpParams object, so that object still
        // holds them after the call returns.
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        OkGo.<String>post("https://api.store.example/api/Market/Store/AddStore")
                .params(params)
                .execute( new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("门店申请： "+response.getUrl());
                            JSONObject object=new JSONObject(response.body());
                            boolean success=object.getBoolean("success");
                            if (success){
                                callback.storeApplySuccess();
                            }else {
                                // On a false flag the server's "error" text is passed through. If
                                // that key is absent, getString throws and the catch below reports
                                // a fixed message instead.
                                callback.storeApplyFail(object.getString("error"));
                            }
                        }catch (Exception e){
                            // The raw body is logged here, which keeps a record of a reply that
                            // could not be parsed or lacked the expected keys.
                            LogUtils.e("门店申请：---- "+response.body());
                            callback.storeApplyFail("提交失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Only a device with no network gets the localized hint; any other error
                        // falls back to the generic message.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.storeApplyFail(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.storeApplyFail("提交失败");
                        }
                    }
                });
    }

    /**
     * 门店审核详情
     */
    public void getStoreCheckDetails(int store_id, final StoreCheckDetailsCallback callback) {
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        // store_id is sent as a query parameter alongside the session fields, and on success the
        // body is passed on raw for the caller to parse.
        params.put("store_id",store_id);
        OkGo.<String>get("https://api.store.example/api/Market/Store/GetStoreCheckDetails")
                .params(params)
                .execute( new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("获取门店审核详情： "+response.getUrl());
                            JSONObject object=new JSONObject(response.body());
                            boolean success=object.getBoolean("success");
                            if (success){
                                callback.getStoreCheckDetailsSuccess(response.body());
                            }else {
                                callback.getStoreCheckDetailsFail("获取失败");
                            }
                        }catch (Exception e){
                            callback.getStoreCheckDetailsFail("获取失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.getStoreCheckDetailsFail(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.getStoreCheckDetailsFail("获取失败");
                        }
                    }
                });
    }

    /**
     * 重新提交门店申请
     */
    public void updataStoreApply(final HttpParams params, final StoreApplyCallback callback) {
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid",PreferenceStore.getInstance().getBrandId());
        OkGo.<String>post("https://api.store.example/api/Market/Store/UpdateStore")
                .params(params)
                .execute( new StringCallback(){
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            LogUtils.e("重新提交审核门店申请： "+response.getUrl());
                            JSONObject object=new JSONObject(response.body());
                            boolean success=object.getBoolean("success");
                            if (success){
                                callback.storeApplySuccess();
                            }else {
                                // Unlike storeApply, a false "success" flag here is reported with
                                // the fixed message, and the server's error text is not read.
                                callback.storeApplyFail("提交失败");
                            }
                        }catch (Exception e){
                            callback.storeApplyFail("提交失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.storeApplyFail(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.storeApplyFail("提交失败");
                        }
                    }
                });
    }

    /**
     * 图片上传
     */
    public void upLoadImg(File file,final LoadCallback callback) {
        Map<String, String> infomap = new HashMap<>();
        // Gives seconds since the epoch, because integer division drops the milliseconds. The same
        // string is both sent and signed, so the two must stay identical.
        String timeStamp = (System.currentTimeMillis())/1000+"";
        infomap.put("timeStamp" ,timeStamp);
        String sign = buildSign(timeStamp);
        infomap.put("sign", sign);
        // The file part is named "type", keeps the file's own name and is sent with a generic
        // binary content type.
        RequestBody fileupload= RequestBody.create(MediaType.parse("application/octet-stream"),file);
        MultipartBody.Builder builder=new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("type",file.getName(),fileupload);
        // Adds timeStamp and sign as plain form fields after the file part, in HashMap iteration
        // order.
        for (Object o : infomap.keySet()) {
            builder.addFormDataPart((String) o, infomap.get(o));
        }
        RequestBody requestBody=builder.build();
        Request request=new Request.Builder().url("https://api.store.example/api/Market/goods/UploadImg").post(requestBody).build();
        // A fresh client is built for each upload, with 50-second connect and read timeouts.
        OkHttpClient client=new OkHttpClient().newBuilder()
                .connectTimeout(50000, TimeUnit.MILLISECONDS)
                .readTimeout(50000, TimeUnit.MILLISECONDS)
                .build();
        // OkHttp runs these callbacks on its own worker thread, so the LoadCallback is reached off
        // the main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.loadFailed("上传失败");
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Any HTTP response, whatever its status, is read to a string and handed to
                // loadSuccess. Only a transport failure, such as no connection or a timeout,
                // reaches onFailure.
                String result=response.body().string();
                callback.loadSuccess(result);
            }
        });
    }

    /**
     * 生成 SIGN
     */
    private String buildSign(String timeStamp) {
        // Signs by sorting the parameters by key, ignoring case, and joining them as key=value
        // pairs separated by "&". It then appends an ampersand and a fixed key segment and hashes
        // the whole string with Md5Utils.md5. With only timeStamp in the map, a timestamp of 12345
        // gives "timeStamp=12345", then "&" and the key segment, and that string is what gets
        // hashed.
        HashMap<String, String> _sign = new HashMap<String, String>();
        _sign.put("timeStamp" ,timeStamp);
        StringBuilder sb = new StringBuilder();
        List<Map.Entry<String, String>> mappingList;
        mappingList = new ArrayList<Map.Entry<String, String>>(_sign.entrySet());
        Collections.sort(mappingList, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2){
                return (o1.getKey()).toString().compareToIgnoreCase((o2.getKey()).toString());
            }
        });
        for(int i=0;i<mappingList.size();i++){
            String values = mappingList.get(i).getValue();
            // The last pair gets no trailing "&", so the ampersand before the key segment comes
            // only from the append below.
            if(i==mappingList.size()-1){
                sb.append(mappingList.get(i).getKey()+"="+values);
            }else{
                sb.append(mappingList.get(i).getKey() +"="+values+"&");
            }
        }
        sb.append("&YOUR_SIGN_KEY");
        return Md5Utils.md5(sb.toString());
    }
}
