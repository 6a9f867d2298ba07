/*
 * Turns off video encryption on an EZ device by posting the access token, device serial and
 * validation code to the EZ Open encrypt-off endpoint. Every HTTP reply body goes to the
 * LoadCallback unparsed, so the caller must read the reply code itself. Transport errors become
 * the no-network string or a generic failure text.
 */
package com.garvevel.activity.mine.store.storevideo.model;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;

/**
 * Description： 加密设置
 */

public class EncryptionApi {
    public void CloseEncryption(String accessToken, final String deviceSerial, String validateCode, final LoadCallback callback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("accessToken", accessToken);
        httpParams.put("deviceSerial", deviceSerial);
        httpParams.put("validateCode", validateCode);
        OkGo.<String>post("https://open.ys7.com/api/lapp/device/encrypt/off")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                        // A reply that reports an API error still arrives here as loadSuccess
                        // carrying its raw JSON.
                        callback.loadSuccess(response.body());
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<String> response) {
                        super.onError(response);
                        int netState = NetworkUtils.getNetWorkState(MyApplication.getInstance());
                        if (netState == NetworkUtils.NETWORK_NONE) {
                            callback.loadFailed(MyApplication.getInstance().getResources().getString(R.string.net_error_info));
                        } else {
                            callback.loadFailed("获取失败");
                        }
                    }
                });
    }

}
