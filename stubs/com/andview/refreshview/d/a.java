/* Replacement for XRefreshView's log helper (com.andview.refreshview.d.a, the obfuscated name the app calls):
 * writes an error with its exception to the Android log. */
package com.andview.refreshview.d;

import android.util.Log;

public class a {
    public static void e(String msg, Throwable t) {
        Log.e("XRefreshView", msg, t);
    }
}
