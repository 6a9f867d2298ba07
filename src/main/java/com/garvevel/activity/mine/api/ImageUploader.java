/*
 * Uploads images and updates the account photo on the store backend, reporting results through
 * UploadCallback. upLoadImg first compresses the file with Luban and only then posts the
 * compressed copy. upDatePhoto sends a path string in a GET request. Both read the user id, token
 * and brand id from the PreferenceStore singleton, so they need a logged-in session. Both turn
 * each outcome into upLoadSuccess or upLoadFailed.
 */
package com.garvevel.activity.mine.api;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.io.File;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageUploader {

    /**
     * Asynchronous: the method returns at once, and the callback fires later, after compression
     * and then the network request finish. The original file is only read for compression; the
     * request carries the compressed file Luban hands back.
     */
    public void upLoadImg(final File file, final UploadCallback callback) {
        Luban.with(MyApplication.getInstance())
                .load(file)
                .putGear(3)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File hisFile) {
                        // The params are built inside the compression success listener, so session
                        // values are read when compression ends, not when upLoadImg was called.
                        // The compressed file goes under the key type.
                        HttpParams params = new HttpParams();
                        params.put("userid", PreferenceStore.getInstance().getUserId());
                        params.put("token", PreferenceStore.getInstance().getToken());
                        params.put("brandid", PreferenceStore.getInstance().getBrandId());
                        params.put("type", hisFile);

                        OkGo.<String>post("https://api.store.example/api/Market/goods/UploadImg").params(params)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        LogUtils.e("上传图片返回： "+response.body());
                                        JSONObject jsonObject = new JSONObject(response.body());
                                        // A body that is not JSON, or that lacks success, url or
                                        // error, throws inside the try and ends in the fixed
                                        // failure text. The callback calls sit inside the same
                                        // try, so an exception thrown by upLoadSuccess also leads
                                        // to upLoadFailed.
                                        if (jsonObject.getBoolean("success")){
                                            callback.upLoadSuccess(jsonObject.getString("url"));
                                        }else {
                                            callback.upLoadFailed(jsonObject.getString("error"));
                                        }
                                    }catch (Exception e){
                                        callback.upLoadFailed("上传失败");
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // Request errors are split by connectivity. With no network
                                    // the localized net_error_info resource is reported, otherwise
                                    // the fixed failure text; the server's own message is not
                                    // passed on in this branch.
                                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE) {
                                        callback.upLoadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                                    }else {
                                        callback.upLoadFailed("上传失败");
                                    }
                                }
                            });

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A compression failure stops the flow before any request is sent.
                        callback.upLoadFailed("上传失败");
                    }
                }).launch();

    }

    /**
     * Sends the given path as photo in a GET query. Only the reply's success flag is read, so
     * success reports an empty string. Errors follow the same mapping as upLoadImg.
     */
    public void upDatePhoto(String path,final UploadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("photo",path);
        OkGo.<String>get("https://api.store.example/api/Market/Account/UpdateMyPhoto").params(params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    if (jsonObject.getBoolean("success")){
                        callback.upLoadSuccess("");
                    }else {
                        callback.upLoadFailed(jsonObject.getString("error"));
                    }
                }catch (Exception e){
                    callback.upLoadFailed("上传失败");
                }
            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance())== NetworkUtils.NETWORK_NONE) {
                    callback.upLoadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                }else {
                    callback.upLoadFailed("上传失败");
                }
            }
        });
    }
}
