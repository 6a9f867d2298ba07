/*
 * Sends employee face changes to the server: updating an employee, uploading a compressed image,
 * and adding an employee with a face URL. Each method posts form parameters with OkGo and reports
 * through a LoadCallback. A true success flag passes the full response body, a false one passes
 * the server's error text, and a parse failure or request error passes a fixed message.
 * editEmployee and addFaceUser read user id, token and brand id from PreferenceStore on each call.
 * upLoadImg compresses the file with Luban first and only then posts it, so its callback fires
 * from inside the compressor's listener.
 */
package com.garvevel.activity.mine.staffface.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import java.io.File;

import org.json.JSONObject;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EmployeeFaceWriter {
public  void editEmployee( int employeeId, int jobIndex, String employeeName, String employeeMobile, String employeeRole, String storeIds, final LoadCallback callback){
    HttpParams params = new HttpParams();
    params.put("userid", PreferenceStore.getInstance().getUserId());
    params.put("token", PreferenceStore.getInstance().getToken());
    params.put("brandid", PreferenceStore.getInstance().getBrandId());
    params.put("employeeid", employeeId);
    params.put("employeename", employeeName);
    params.put("mobile", employeeMobile);
    params.put("role", employeeRole);
    // All store ids travel as a single string under storeid, so any joining of several stores
    // happens before this call.
    params.put("storeid", storeIds);


    LogUtils.e("编辑人脸提交数据： employeeid=" + employeeId);

    PostRequest<String> request = OkGo.<String>post("https://api.retail.example/api/Market/EmployeeFace/UpdateEmployee").params(params);
    request.execute(new StringCallback() {
        @Override
        public void onSuccess(Response<String> response) {
            try {
                LogUtils.e("编辑指定员工人脸数据： " + response.body());
                JSONObject jo_result = new JSONObject(response.body());
                if (jo_result.getBoolean("success")) {
                    callback.loadSuccess(response.body());
                } else {
                    callback.loadFailed(jo_result.getString("error"));
                }
            } catch (Exception e) {
                callback.loadFailed("编辑失败");
            }

        }

        @Override
        public void onError(Response<String> response) {
            // With no network the app's network error string is reported; other errors log the
            // exception and then report a generic failure.
            if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                callback.loadFailed( MyApplication.getInstance().getString(R.string.net_error_info));
            } else {

                LogUtils.e("编辑提交异常；  "+response.getException());
                callback.loadFailed( "编辑失败");
            }
        }
    });

}

    public void upLoadImg(String file_path, final LoadCallback callback) {

        // Luban compresses the image at file_path with gear 3 and hands the resulting File to
        // onSuccess. The upload starts only there, and a compression error reports loadFailed
        // without sending any request.
        Luban.with(MyApplication.getInstance()).load(file_path).putGear(3).setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                HttpParams params = new HttpParams();
                // The compressed file is sent as the file parameter named type.
                params.put("type", file);
                PostRequest postRequest = OkGo.<String>post("https://api.retail.example/api/Market/goods/UploadImg").tag(this);
                postRequest.params(params).execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject jo_result = new JSONObject(response.body());
                            if (jo_result.getBoolean("success")) {
                                // The raw body is passed on unparsed beyond the success check, so
                                // the caller must read any result fields itself.
                                callback.loadSuccess(response.body());
                            } else {
                                callback.loadFailed(jo_result.getString("error"));
                            }
                        } catch (Exception e) {
                            callback.loadFailed("网络异常");
                            LogUtils.e("异常=" + e);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // The no-network case mirrors the other requests; any other transport
                        // error reports a fixed failure message.
                        if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed( "获取商品详情失败");
                        }
                    }
                });
            }

            @Override
            public void onError(Throwable e) {
                LogUtils.e("压缩异常=" + e);
                callback.loadFailed("图片压缩失败");
            }
        }).launch();
    }


    /**
     * faceUrl is sent as given, and this method uploads no photo, so the image must already be
     * stored where the URL points.
     */
    public  void addFaceUser(String faceUrl, String employeeName, String employeeMobile, String employeeRole, String storeId, final LoadCallback callback){
        HttpParams params = new HttpParams();
        params.put("userid", PreferenceStore.getInstance().getUserId());
        params.put("token", PreferenceStore.getInstance().getToken());
        params.put("brandid", PreferenceStore.getInstance().getBrandId());
        params.put("faceurl", faceUrl);
        params.put("employeename", employeeName);
        params.put("mobile", employeeMobile);
        params.put("role", employeeRole);
        params.put("storeid", storeId);


        PostRequest<String> request = OkGo.<String>post("https://api.retail.example/api/Market/EmployeeFace/AddEmployee").params(params);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    LogUtils.e("添加指定员工人脸数据： " + response.body());
                    JSONObject jo_result = new JSONObject(response.body());
                    if (jo_result.getBoolean("success")) {
                        callback.loadSuccess(response.body());
                    } else {
                        callback.loadFailed(jo_result.getString("error"));
                    }
                } catch (Exception e) {
                    callback.loadFailed( "编辑失败");
                }

            }

            @Override
            public void onError(Response<String> response) {
                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                    callback.loadFailed(MyApplication.getInstance().getString(R.string.net_error_info));
                } else {

                    LogUtils.e("编辑提交异常；  "+response.getException());
                    callback.loadFailed( "编辑失败");
                }
            }
        });

    }
}
