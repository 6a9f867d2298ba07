/*
 * Stand-in for the Huawei push SDK (a push service; not served by any registry), written from the
 * app's calls. No push service runs here: the receiver turns plain broadcasts into the SDK's
 * callbacks (all no-ops here; the app's subclass overrides them and calls super).
 *
 * Broadcasts understood (declare the app's subclass in the manifest with these actions):
 *
 *   ACTION_TOKEN    "com.huawei.android.push.intent.REGISTRATION"
 *       extra "device_token" (String)                   -> onToken(Context, String, Bundle)
 *   ACTION_MESSAGE  "com.huawei.android.push.intent.RECEIVE"
 *       extra "msg_data" (byte[])                        -> onPushMsg(Context, byte[], Bundle)
 *       or, for a notification message, extras "msgId" (long), "title", "content",
 *       "custom_content" and "activity" (the screen it opens, an activity class of the app)
 *                                                        -> shown as a notification (the system
 *                                                           shows these; the app is not called)
 *   ACTION_EVENT    "com.huawei.android.push.intent.CLICK"
 *       extra "event" (an Event name, default NOTIFICATION_OPENED) -> onEvent; when the extras
 *       name an "activity" (a click on such a notification sends the message's extras here), that
 *       screen opens first with the XG click extras, as XG's Huawei channel delivers them
 *       (com.tencent.android.tpush.XGPushNotifier).
 *   ACTION_STATE    "com.huawei.intent.action.PUSH_STATE"
 *       extra "push_state" (boolean)                     -> onPushState
 * The Bundle handed on is the intent's extras.
 */
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.android.tpush.XGPushNotifier;

public abstract class PushReceiver extends BroadcastReceiver {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_MESSAGE = "com.huawei.android.push.intent.RECEIVE";
    public static final String ACTION_EVENT = "com.huawei.android.push.intent.CLICK";
    public static final String ACTION_STATE = "com.huawei.intent.action.PUSH_STATE";

    public static final String EXTRA_TOKEN = "device_token";
    public static final String EXTRA_MSG_DATA = "msg_data";
    public static final String EXTRA_EVENT = "event";
    public static final String EXTRA_PUSH_STATE = "push_state";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_ACTIVITY = "activity";

    public enum Event {
        NOTIFICATION_OPENED, NOTIFICATION_CLICK_BTN
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
        if (ACTION_TOKEN.equals(action)) {
            onToken(context, intent.getStringExtra(EXTRA_TOKEN), extras);
        } else if (ACTION_MESSAGE.equals(action) && intent.hasExtra(EXTRA_TITLE)) {
            Intent click = new Intent(intent);
            click.setAction(ACTION_EVENT);
            long msgId = intent.getLongExtra(EXTRA_MSG_ID, 0);
            XGPushNotifier.show(context, (int) msgId, intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), click);
        } else if (ACTION_MESSAGE.equals(action)) {
            byte[] msg = intent.getByteArrayExtra(EXTRA_MSG_DATA);
            onPushMsg(context, msg != null ? msg : new byte[0], extras);
        } else if (ACTION_EVENT.equals(action)) {
            String event = intent.getStringExtra(EXTRA_EVENT);
            XGPushNotifier.open(context, intent.getStringExtra(EXTRA_ACTIVITY), intent.getLongExtra(EXTRA_MSG_ID, 0),
                    intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                    intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
            onEvent(context, event != null ? Event.valueOf(event) : Event.NOTIFICATION_OPENED, extras);
        } else if (ACTION_STATE.equals(action)) {
            onPushState(context, intent.getBooleanExtra(EXTRA_PUSH_STATE, false));
        }
    }

    public void onEvent(Context context, Event event, Bundle extras) {
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onPushMsg(Context context, byte[] msg, String token) {
    }

    public void onPushState(Context context, boolean pushState) {
    }

    public void onToken(Context context, String token, Bundle extras) {
    }

    public void onToken(Context context, String token) {
    }
}
