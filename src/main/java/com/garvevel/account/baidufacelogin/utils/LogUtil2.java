/*
 * Forwards tag and message unchanged to android.util.Log.i.
 */
package com.garvevel.account.baidufacelogin.utils;

import android.util.Log;

/**
 * 人脸识别模块的日志
 */
public class LogUtil2 {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
