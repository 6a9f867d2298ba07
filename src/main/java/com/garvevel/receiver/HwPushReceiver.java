/*
 * Receives Huawei push callbacks, logs each one under the "Tpush" tag and otherwise leaves
 * handling to the PushReceiver base class. No callback changes app state. showToast is a helper
 * that posts a short toast to the main thread.
 */
package com.garvevel.receiver;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.huawei.hms.support.api.push.PushReceiver;
import com.garvevel.ui.log.LogUtils;

public class HwPushReceiver extends PushReceiver {
    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // The base handler runs first and the log line follows, so the log records events the base
        // has already processed.
        super.onEvent(context, event, extras);
        LogUtils.e("Tpush","华为推送 onEvent");
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        // The payload bytes are turned into text with the platform default charset, for logging
        // only.
        LogUtils.e("Tpush", "华为推送 onPushMsg" + new String(msg) + " Bundle " + bundle);
        // Whatever the base class decides is returned unchanged to the push SDK.
        return super.onPushMsg(context, msg, bundle);
    }

    @Override
    public void onPushMsg(Context context, byte[] msg, String arg2) {
        LogUtils.e("Tpush","华为推送 onPushMsg1"+ new String(msg) + " arg2 "+ arg2);
        super.onPushMsg(context, msg, arg2);
    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        LogUtils.e("Tpush","华为推送 onPushState");
        super.onPushState(context, pushState);
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        // The token and its extras bundle are only logged here, after the base class has handled
        // them.
        super.onToken(context, token, extras);
        LogUtils.e("Tpush","华为推送 onPushState onToken"+ token +"bundke "+extras);
    }

    @Override
    public void onToken(Context context, String token) {
        super.onToken(context, token);
        LogUtils.e("Tpush","华为推送 onPushState" +token);
    }
    /**
     * Toast needs a Looper, so it is shown on the main thread's Looper.
     */
    public void showToast(final String  message, final Context context) {
        // Posting to a Handler on the main Looper lets showToast be called from any thread. The
        // context is captured until the runnable runs.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
