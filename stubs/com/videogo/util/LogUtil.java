/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.util;

import android.util.Log;

public class LogUtil {
    public static void debugLog(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void errorLog(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void infoLog(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
}
