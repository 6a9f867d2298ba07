/*
 * Stand-in for the Tencent XG push SDK (a push service): what the SDK, or for XG's Xiaomi and Huawei
 * channels the phone's system, does with a notification message. It shows the notification (one
 * channel "xg_push"; its id is the message id, which the app's XgReceiver cancels on a click); a
 * click on it sends the given intent as a broadcast to the channel's receiver stand-in, which opens
 * the screen the message names and then calls the app's click callback. The screen gets the XG click
 * extras (msgId, title, content, custom_content) that XGPushManager.onActivityStarted reads, on
 * whichever channel the message came.
 */
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class XGPushNotifier {

    static final String CHANNEL = "xg_push";

    private XGPushNotifier() {
    }

    /** Shows a notification; clicking it broadcasts click (made explicit to the app's package). */
    public static void show(Context context, int id, String title, String text, Intent click) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送", NotificationManager.IMPORTANCE_DEFAULT));
        click.setPackage(context.getPackageName());
        PendingIntent pending = PendingIntent.getBroadcast(context, id, click,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int icon = context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                : android.R.drawable.stat_notify_chat;
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pending)
                .setAutoCancel(true)
                .build();
        manager.notify(id, notification);
    }

    /**
     * Opens the screen a clicked message names (an activity class of the app; nothing when none is
     * named), with the XG click extras.
     */
    public static void open(Context context, String activity, long msgId, String title, String content, String customContent) {
        if (activity == null || activity.isEmpty()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, msgId);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, title);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, content);
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        context.startActivity(intent);
    }
}
