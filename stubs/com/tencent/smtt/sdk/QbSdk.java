/*
 * Stand-in for Tencent X5 (tbssdk): the served jar downloads and dex-loads a browser core at run time,
 * which a JVM can't do. This reports that the core is ready, without X5 (onViewInitFinished(false)).
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Loaded);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }

    public static void setTbsListener(TbsListener listener) {
        // nothing is downloaded, so no download or install event follows
    }
}
