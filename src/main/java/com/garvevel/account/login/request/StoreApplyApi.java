/*
 * Submits a store application and uploads images over OkGo, reporting results through the caller's
 * listener. openStoreApplySubmit sends caller-built parameters as they are and maps the reply's
 * success flag to submitSuccess or submitFail. upLoadImg is a two-stage asynchronous chain. Luban
 * compresses the image first, and only its success callback posts the compressed file, so the
 * listener hears back either from the compression error or from the upload.
 */
package com.garvevel.account.login.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.account.login.view.SubmitListener;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;

import java.io.File;

import org.json.JSONObject;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class StoreApplyApi {

    /**
     * 店铺申请提交
     */
    public void openStoreApplySubmit(HttpParams params, SubmitListener callback) {
        OkGo.<String>get("https://api.store.example/api/Market/Store/StoreAllpy")
                .tag(this)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.body());
                            if (object.getBoolean("success")) {
                                callback.submitSuccess();
                            } else {
                                callback.submitFail(object.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.submitFail("提交失败");
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Only the device's network state at error time decides between the
                        // localized no-network message and 提交失败.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.submitFail(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.submitFail("提交失败");
                        }
                    }
                });
    }

    /**
     * Returns as soon as launch has started compression. The listener is called later from the
     * compression or upload callbacks, never from this method directly.
     */
    public void upLoadImg(String imgPath, LoadCallback callback) {
        Luban.with(MyApplication.getInstance())
                .load(imgPath)//传入要压缩的图片
                .putGear(3)
                .setCompressListener(new OnCompressListener() { //设置回调

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) { //压缩成功后调用，返回压缩后的图片文件
                        // Putting a File into HttpParams makes OkGo send a multipart upload, with
                        // the compressed file under the key type.
                        HttpParams params = new HttpParams();
                        params.put("type", file);

                        OkGo.<String>post("https://api.store.example/api/Market/goods/UploadImg")
                                .tag(this)
                                .params(params)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        try {
                                            JSONObject object = new JSONObject(response.body());
                                            if (object.getBoolean("success")) {
                                                // The whole reply body goes to loadSuccess, so the
                                                // caller parses the upload result from it. A false
                                                // flag passes the server's error text.
                                                callback.loadSuccess(response.body());
                                            } else {
                                                callback.loadFailed(object.getString("error"));
                                            }
                                        } catch (Exception e) {
                                            callback.loadFailed("网络异常");
                                            LogUtils.e("异常=" + e);
                                        }
                                    }

                                    @Override
                                    public void onError(Response<String> response) {
                                        // Upload failures give net_error_info when offline and a
                                        // fixed text otherwise.
                                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                                        } else {
                                            callback.loadFailed("获取商品详情失败");
                                        }
                                    }
                                });
                    }

                    // A compression failure skips the upload entirely, so exactly one failure call
                    // reaches the listener for that image.
                    @Override
                    public void onError(Throwable e) {
                        // 压缩出错时回调失败
                        callback.loadFailed("图片压缩失败");
                        LogUtils.e("异常=" + e);
                    }
                }).launch();
    }
}
