/*
 * Application subclass that, at process start, stores itself in a static field and prepares the
 * preference store, the OkGo client and FaceApi, then asks for a face access token asynchronously.
 * The face group is set from the saved brand ID before the token request goes out. EZOpenSDK is
 * not touched in onCreate. initEZSDK passes the static instance to initLib, so it only has a
 * context after onCreate has run.
 */
package com.garvevel;

import android.app.Application;
import android.text.TextUtils;

import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.AccessToken;
import com.garvevel.account.baidufacelogin.utils.FaceCallback;
import com.garvevel.library.utils.ApiConfig;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.AppConstants;
import com.garvevel.utils.session.PreferenceStore;
import com.lzy.okgo.OkGo;
import com.videogo.openapi.EZOpenSDK;

/**
 * 应用入口：初始化本地存储、网络请求和百度人脸识别，并持有萤石 SDK。
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs. getInstance and initEZSDK both depend on it.
     */
    private static MyApplication instance;

    /**
     * 是否允许在结算台列表、结算平台页面解绑设备
     */
    public static boolean isUnBinding = true;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code reached from the steps below can already use
        // getInstance.
        instance = this;
        // The preference store is initialised first because the group ID two steps later is read
        // from it.
        PreferenceStore.getInstance().init(this);
        OkGo.getInstance().init(this);

        // 百度人脸识别：已登录时恢复人脸库分组（品牌ID），再获取 access_token
        FaceApi.getInstance().init(this);
        FaceApi.getInstance().setGroupId(PreferenceStore.getInstance().getBrandId());
        getBaiduFaceAccessToken();
    }

    /**
     * 初始化萤石 SDK（需要读取手机状态权限，所以在获得权限后由页面调用）
     */
    public static void initEZSDK() {
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(false);
        EZOpenSDK.initLib(instance, AppConstants.appKey);
    }

    public static EZOpenSDK getEZOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    /**
     * 获取百度人脸识别的 access_token，成功后交给 FaceApi
     */
    public void getBaiduFaceAccessToken() {
        FaceApi.getInstance().initAccessTokenWithAkSk(new FaceCallback<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // A null result or an empty token string is dropped without logging, and nothing
                // is passed to FaceApi.
                if (result != null && !TextUtils.isEmpty(result.getAccessToken())) {
                    FaceApi.getInstance().setAccessToken(result.getAccessToken());
                    LogUtils.e("百度人脸 access_token 获取成功");
                }
            }

            @Override
            public void onError(FaceError error) {
                // Failures are only logged and no retry is made here. The method is public, so it
                // can be called again later.
                LogUtils.e("百度人脸 access_token 获取失败：" + error.getErrorCode() + " " + error.getMessage());
            }
        }, this, ApiConfig.faceApiKey, ApiConfig.faceSecretKey);
    }
}
