/*
 * Static helper that gives the face capture SDK manager the context, the license ID from ApiConfig
 * and the name of the license file in assets.
 */
package com.garvevel.account.baidufacelogin.utils;

import android.content.Context;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.garvevel.library.utils.ApiConfig;

/**
 * 初始化百度人脸采集 SDK（license）
 */
public class FaceSdkInitializer {

    /**
     * license 文件名（assets 目录下）
     */
    private static final String LICENSE_FILE_NAME = "idl-license.face-android";

    public static void init(Context context) {
        FaceSDKManager.getInstance().initialize(context, ApiConfig.faceLicenseId, LICENSE_FILE_NAME);
    }
}
