/*
 * Sends device rename requests by two routes and reports both through the same
 * DeviceRenameCallback. upDataDeviceName posts the name and numeric id to the store backend with
 * the saved session values, and checks the boolean "success" field. upDataCameraName posts to the
 * EZ Open camera rename endpoint with the SDK's current access token, the device serial and the
 * channel number, and checks for a "code" of "200". Both map transport errors to the no-network
 * string or a generic failure text.
 */
package com.garvevel.activity.mine.store.storevideo.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.activity.mine.store.storevideo.view.DeviceRenameCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 * Description： 修改设备名称
 */

public class DeviceNameApi {
    public void upDataDeviceName(String deviceName, int deviceId, final DeviceRenameCallback callback){
        HttpParams httpParams = new HttpParams();
        httpParams.put("userid", PreferenceStore.getInstance().getUserId());
        httpParams.put("token", PreferenceStore.getInstance().getToken());
        httpParams.put("brandid", PreferenceStore.getInstance().getBrandId());

        httpParams.put("devicename", deviceName);
        httpParams.put("id",deviceId);

        OkGo.<String>post("https://api.store-backend.example/api/Market/Device/UpdateDeviceName")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getBoolean("success")) {
                                callback.upDataDeviceNameSuccess();
                            } else {
                                // A false flag forwards the server's "error" text; a missing key
                                // throws, and the catch sends the generic message instead.
                                callback.upDataDeviceNameFail(jsonObject.getString("error"));
                            }
                        } catch (Exception e) {
                            LogUtils.e("异常="+e);
                            callback.upDataDeviceNameFail("修改失败");
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // The network state at the moment of failure decides which message the
                        // callback gets.
                        int netState = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                        if (netState== NetworkUtils.NETWORK_NONE){
                            callback.upDataDeviceNameFail(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        }else {
                            callback.upDataDeviceNameFail("修改失败");
                        }
                    }
                });
    }

    public void upDataCameraName(String sourseNo, String name, int channelNo, final DeviceRenameCallback callback){
        HttpParams httpParams = new HttpParams();
        // Reads whatever access token the SDK holds when the request is built, so one must already
        // have been set.
        httpParams.put("accessToken", MyApplication.getEZOpenSDK().getEZAccessToken().getAccessToken());
        httpParams.put("deviceSerial",sourseNo);
        httpParams.put("name",name);
        // channelNo selects the camera channel on the device named by deviceSerial.
        httpParams.put("channelNo",channelNo);

        OkGo.<String>post("https://open.ys7.com/api/lapp/camera/name/update")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // The code is compared as a string: "200" succeeds, and any other code
                            // forwards the reply's "msg" text as the failure.
                            if (jsonObject.getString("code").equals("200")) {
                                callback.upDataDeviceNameSuccess();
                            } else {
                                callback.upDataDeviceNameFail(jsonObject.getString("msg"));
                            }
                        } catch (Exception e) {
                            LogUtils.e("异常="+e);
                        }

                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        // Uses the same failure mapping as upDataDeviceName: no connection gives
                        // the resource string, anything else the generic text.
                        int netState = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                        if (netState== NetworkUtils.NETWORK_NONE){
                            callback.upDataDeviceNameFail(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        }else {
                            callback.upDataDeviceNameFail("修改失败");
                        }
                    }
                });
    }


}
