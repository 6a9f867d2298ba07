/*
 * Stand-in for the Tencent XG push SDK (a push service; not served by any registry), written from
 * the app's calls. Nothing is registered anywhere: each operation succeeds at once, keeps its
 * state in memory (readable through isRegistered / getAccount / getTags), reports success to the
 * XGIOperateCallback if one is passed (posted on the main looper) and broadcasts the matching
 * ACTION_FEEDBACK result to the app's package, where the app's XGPushBaseReceiver gets it.
 * onActivityStarted answers the click result when the activity's intent carries the XG extras
 * (see XGPushBaseReceiver), otherwise null.
 */
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class XGPushManager {
    static String token;
    private static boolean registered;
    private static String account;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void registerPush(Context context) {
        registerPush(context, null, null);
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        registerPush(context, null, callback);
    }

    public static void registerPush(Context context, String account) {
        registerPush(context, account, null);
    }

    public static void registerPush(Context context, String account, XGIOperateCallback callback) {
        token = "standin-xg-token-" + context.getPackageName();
        registered = true;
        if (account != null) {
            XGPushManager.account = account;
        }
        Intent intent = feedback(context, XGPushBaseReceiver.TYPE_REGISTER);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TOKEN, token);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACCOUNT, XGPushManager.account);
        finish(context, intent, callback, token);
    }

    public static void bindAccount(Context context, String account) {
        bindAccount(context, account, null);
    }

    public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
        registerPush(context, account, callback);
    }

    public static void unregisterPush(Context context) {
        unregisterPush(context, null);
    }

    public static void unregisterPush(Context context, XGIOperateCallback callback) {
        registered = false;
        account = null;
        tags.clear();
        finish(context, feedback(context, XGPushBaseReceiver.TYPE_UNREGISTER), callback, null);
    }

    public static void setTag(Context context, String tagName) {
        tags.add(tagName);
        Intent intent = feedback(context, XGPushBaseReceiver.TYPE_SET_TAG);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG_NAME, tagName);
        finish(context, intent, null, null);
    }

    public static void deleteTag(Context context, String tagName) {
        tags.remove(tagName);
        Intent intent = feedback(context, XGPushBaseReceiver.TYPE_DELETE_TAG);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TAG_NAME, tagName);
        finish(context, intent, null, null);
    }

    public static void delTag(Context context, String tagName) {
        deleteTag(context, tagName);
    }

    public static XGPushClickedResult onActivityStarted(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !intent.hasExtra(XGPushBaseReceiver.EXTRA_MSG_ID)) {
            return null;
        }
        return XGPushClickedResult.fromIntent(intent);
    }

    public static void onActivityStoped(Activity activity) {
    }

    public static boolean isRegistered() {
        return registered;
    }

    public static String getAccount() {
        return account;
    }

    public static Set<String> getTags() {
        return Collections.unmodifiableSet(tags);
    }

    private static Intent feedback(Context context, int type) {
        Intent intent = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ERROR_CODE, 0);
        return intent;
    }

    private static void finish(Context context, Intent intent, final XGIOperateCallback callback, final Object data) {
        context.sendBroadcast(intent);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(data, 0);
                }
            });
        }
    }
}
