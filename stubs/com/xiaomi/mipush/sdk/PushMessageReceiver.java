/*
 * Stand-in for the Xiaomi push SDK (a push service; not served by any registry), written from the
 * app's calls. No push service runs here: the receiver turns plain broadcasts into the SDK's
 * callbacks (all no-ops here; the app's subclass overrides them and calls super).
 *
 * Broadcasts understood (declare the app's subclass in the manifest with both actions):
 *
 *   ACTION_RECEIVE_MESSAGE "com.xiaomi.mipush.RECEIVE_MESSAGE"
 *       extra "message_type": "pass_through" -> onReceivePassThroughMessage,
 *                             "clicked"      -> onNotificationMessageClicked,
 *                             "arrived"      -> onNotificationMessageArrived;
 *       message extras "messageId", "title", "description", "content" (Strings), and
 *       "activity" (String): the screen a notification opens (an activity class of the app).
 *   A notification message is sent as "arrived": the stand-in shows it, as the system does for
 *   XG's Xiaomi channel (com.tencent.android.tpush.XGPushNotifier), under the numeric messageId;
 *   a click on it comes back as "clicked" with the same extras, which opens "activity" with the
 *   XG click extras (msgId = messageId, title, content = description, custom_content = content)
 *   that XGPushManager.onActivityStarted reads, then calls onNotificationMessageClicked.
 *   ACTION_COMMAND_RESULT  "com.xiaomi.mipush.COMMAND_RESULT"
 *       extras "command" (String; "register" -> onReceiveRegisterResult, anything else ->
 *       onCommandResult), "resultCode" (long), "reason" (String),
 *       "commandArguments" (String ArrayList)
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushNotifier;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String ACTION_COMMAND_RESULT = "com.xiaomi.mipush.COMMAND_RESULT";

    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String TYPE_PASS_THROUGH = "pass_through";
    public static final String TYPE_CLICKED = "clicked";
    public static final String TYPE_ARRIVED = "arrived";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_DESCRIPTION = "description";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_ACTIVITY = "activity";

    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_REASON = "reason";
    public static final String EXTRA_COMMAND_ARGUMENTS = "commandArguments";
    public static final String COMMAND_REGISTER = "register";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_RECEIVE_MESSAGE.equals(action)) {
            MiPushMessage message = new MiPushMessage();
            message.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
            message.setTitle(intent.getStringExtra(EXTRA_TITLE));
            message.setDescription(intent.getStringExtra(EXTRA_DESCRIPTION));
            message.setContent(intent.getStringExtra(EXTRA_CONTENT));
            String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
            if (TYPE_PASS_THROUGH.equals(type)) {
                message.setPassThrough(1);
                onReceivePassThroughMessage(context, message);
            } else if (TYPE_CLICKED.equals(type)) {
                message.setNotified(true);
                XGPushNotifier.open(context, intent.getStringExtra(EXTRA_ACTIVITY), numericId(message), message.getTitle(),
                        message.getDescription(), message.getContent());
                onNotificationMessageClicked(context, message);
            } else if (TYPE_ARRIVED.equals(type)) {
                message.setNotified(true);
                Intent click = new Intent(intent);
                click.putExtra(EXTRA_MESSAGE_TYPE, TYPE_CLICKED);
                XGPushNotifier.show(context, (int) numericId(message), message.getTitle(), message.getDescription(), click);
                onNotificationMessageArrived(context, message);
            }
        } else if (ACTION_COMMAND_RESULT.equals(action)) {
            MiPushCommandMessage message = new MiPushCommandMessage();
            message.setCommand(intent.getStringExtra(EXTRA_COMMAND));
            message.setResultCode(intent.getLongExtra(EXTRA_RESULT_CODE, 0));
            message.setReason(intent.getStringExtra(EXTRA_REASON));
            message.setCommandArguments(intent.getStringArrayListExtra(EXTRA_COMMAND_ARGUMENTS));
            if (COMMAND_REGISTER.equals(message.getCommand())) {
                onReceiveRegisterResult(context, message);
            } else {
                onCommandResult(context, message);
            }
        }
    }

    /** The message id as a number (XG's message ids are numbers); a non-numeric id gives its hash. */
    private static long numericId(MiPushMessage message) {
        String id = String.valueOf(message.getMessageId());
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return id.hashCode();
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
