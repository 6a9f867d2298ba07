/*
 * Thin wrappers over Log.e: one logs under a fixed tag, the other under the caller's tag, and a
 * null message prints as "null".
 */
package com.garvevel.ui.log;

import android.util.Log;

/**
 * 日志工具，统一用 Log.e 输出
 */
public class LogUtils {

    private static final String TAG = "garvevel";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
