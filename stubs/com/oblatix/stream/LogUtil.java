/* Stand-in for the EZVIZ stream module (native, not served by any registry): the interfaces the in-tree com.oblatix.hcnetsdk client plugs into, written from its calls. */
package com.oblatix.stream;

import android.util.Log;

public class LogUtil {
    public static void d(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void i(String tag, String msg) { Log.i(tag, String.valueOf(msg)); }
    public static void e(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
}
