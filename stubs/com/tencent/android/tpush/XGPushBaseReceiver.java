/*
 * Stand-in for the Tencent XG push SDK (a push service; not served by any registry), written from
 * the app's calls. No push service runs here: the receiver turns plain broadcasts into the SDK's
 * callbacks, so the app's own receiver runs when a test (or XGPushManager below) broadcasts.
 *
 * Broadcasts this receiver understands (declare the app's subclass in the manifest with an
 * intent-filter for both actions):
 *
 *   ACTION_PUSH_MESSAGE  "com.tencent.android.tpush.action.PUSH_MESSAGE"
 *       extras "title", "content", "custom_content" (Strings)        -> onTextMessage
 *   ACTION_FEEDBACK      "com.tencent.android.tpush.action.FEEDBACK"
 *       extra "feedback_type" (int), one of the TYPE_* values below, and
 *       TYPE_REGISTER      "errorCode" (int), "token", "account"         -> onRegisterResult
 *       TYPE_UNREGISTER    "errorCode"                                   -> onUnregisterResult
 *       TYPE_SET_TAG       "errorCode", "tagName"                        -> onSetTagResult
 *       TYPE_DELETE_TAG    "errorCode", "tagName"                        -> onDeleteTagResult
 *       TYPE_CLICKED       "msgId" (long), "title", "content", "custom_content",
 *                          "activity" (String), "action_type" (long)     -> opens "activity",
 *                                                                           onNotifactionClickedResult
 *       TYPE_SHOWED        "msgId" (long), "title", "content", "custom_content",
 *                          "activity", "notificationId" (int, default msgId)
 *                                                                        -> shows the notification,
 *                                                                           onNotifactionShowedResult
 *
 * A notification message is sent as TYPE_SHOWED: the stand-in shows it as the SDK would
 * (XGPushNotifier), under notificationId; a click on it comes back as TYPE_CLICKED with the same
 * extras, which opens the app's screen named by "activity" (an activity class name) with the
 * "msgId" / "title" / "content" / "custom_content" extras that XGPushManager.onActivityStarted reads.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    public static final String EXTRA_ERROR_CODE = "errorCode";
    public static final String EXTRA_TOKEN = "token";
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TAG_NAME = "tagName";
    public static final String EXTRA_MSG_ID = "msgId";
    public static final String EXTRA_ACTIVITY = "activity";
    public static final String EXTRA_ACTION_TYPE = "action_type";
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";

    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_UNREGISTER = 2;
    public static final int TYPE_SET_TAG = 3;
    public static final int TYPE_DELETE_TAG = 4;
    public static final int TYPE_CLICKED = 5;
    public static final int TYPE_SHOWED = 6;

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_PUSH_MESSAGE.equals(action)) {
            XGPushTextMessage message = new XGPushTextMessage();
            message.setTitle(intent.getStringExtra(EXTRA_TITLE));
            message.setContent(intent.getStringExtra(EXTRA_CONTENT));
            message.setCustomContent(intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
            onTextMessage(context, message);
        } else if (ACTION_FEEDBACK.equals(action)) {
            int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
            switch (intent.getIntExtra(EXTRA_FEEDBACK_TYPE, 0)) {
                case TYPE_REGISTER:
                    XGPushRegisterResult result = new XGPushRegisterResult();
                    result.setToken(intent.getStringExtra(EXTRA_TOKEN));
                    result.setAccount(intent.getStringExtra(EXTRA_ACCOUNT));
                    onRegisterResult(context, errorCode, result);
                    break;
                case TYPE_UNREGISTER:
                    onUnregisterResult(context, errorCode);
                    break;
                case TYPE_SET_TAG:
                    onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                    break;
                case TYPE_DELETE_TAG:
                    onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG_NAME));
                    break;
                case TYPE_CLICKED:
                    XGPushClickedResult clicked = XGPushClickedResult.fromIntent(intent);
                    XGPushNotifier.open(context, clicked.getActivityName(), clicked.getMsgId(), clicked.getTitle(),
                            clicked.getContent(), clicked.getCustomContent());
                    onNotifactionClickedResult(context, clicked);
                    break;
                case TYPE_SHOWED:
                    XGPushShowedResult showed = new XGPushShowedResult();
                    showed.setMsgId(intent.getLongExtra(EXTRA_MSG_ID, 0));
                    showed.setTitle(intent.getStringExtra(EXTRA_TITLE));
                    showed.setContent(intent.getStringExtra(EXTRA_CONTENT));
                    showed.setCustomContent(intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
                    showed.setNotificationId(intent.getIntExtra(EXTRA_NOTIFICATION_ID, (int) showed.getMsgId()));
                    Intent click = new Intent(intent);
                    click.putExtra(EXTRA_FEEDBACK_TYPE, TYPE_CLICKED);
                    XGPushNotifier.show(context, showed.getNotificationId(), showed.getTitle(), showed.getContent(), click);
                    onNotifactionShowedResult(context, showed);
                    break;
                default:
                    break;
            }
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
