/*
 * Stand-in for the Baidu face liveness SDK (a camera liveness detector): the SDK's set-up call. Nothing
 * is loaded; FaceLivenessActivity takes its image from an intent extra instead of the camera.
 */
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String licenseId, String licenseFileName) {
        // no native detector to load
    }
}
