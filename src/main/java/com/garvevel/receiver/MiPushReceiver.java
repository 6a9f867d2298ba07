/*
 * Receives Xiaomi push callbacks, lets the PushMessageReceiver base handle each one and then logs
 * it under the "TPush" tag. Message arrival, clicks and pass-through messages are logged by name
 * only. Command and registration results are serialized with Gson so their full content appears in
 * the log.
 */
package com.garvevel.receiver;

import android.content.Context;

import com.google.gson.Gson;
import com.garvevel.ui.log.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MiPushReceiver extends PushMessageReceiver {
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // The base class handles the message first; this override adds only a log line.
        super.onReceivePassThroughMessage(context, miPushMessage);
        LogUtils.e("TPush","onReceivePassThroughMessage");
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageClicked(context, miPushMessage);
        LogUtils.e("TPush","onNotificationMessageClicked");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        super.onNotificationMessageArrived(context, miPushMessage);
        LogUtils.e("TPush","onNotificationMessageArrived");
    }
    /**
     * 小米推送： 命令结果回调，记录日志
     */
    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
        // Gson serializes the command message's fields into JSON, so the log shows the command and
        // its result code without field-by-field code.
        Gson gson=new Gson();
        LogUtils.e("TPush","小米推送： onCommandResult： " + gson.toJson(miPushCommandMessage));
    }
    /**
     * 小米推送： 注册结果回调，记录日志
     */
    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        Gson gson=new Gson();
        // The message says registration succeeded for every result, because the result code is not
        // checked before logging.
        LogUtils.e("TPush","小米推送注册成功： onReceiveRegisterResult: " + gson.toJson(miPushCommandMessage));
    }
}
