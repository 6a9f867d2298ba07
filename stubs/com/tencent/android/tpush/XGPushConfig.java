/* Stand-in for the Tencent XG push SDK (a push service): the SDK settings, only kept in memory; getToken gives the stand-in token once XGPushManager has registered. */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushConfig {
    static long accessId;
    static String accessKey;
    static boolean debug;
    static boolean otherPush;
    static String miPushAppId;
    static String miPushAppKey;
    static boolean huaweiDebug;

    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }

    public static void setAccessId(Context context, long id) {
        accessId = id;
    }

    public static void setAccessKey(Context context, String key) {
        accessKey = key;
    }

    public static void enableOtherPush(Context context, boolean enable) {
        otherPush = enable;
    }

    public static void setMiPushAppId(Context context, String appId) {
        miPushAppId = appId;
    }

    public static void setMiPushAppKey(Context context, String appKey) {
        miPushAppKey = appKey;
    }

    public static void setHuaweiDebug(boolean enable) {
        huaweiDebug = enable;
    }

    public static String getToken(Context context) {
        return XGPushManager.token;
    }
}
