/*
 * Handles Tencent XG push broadcasts by logging the outcome of registration, unregistration and
 * tag operations, each built from its error code. A clicked notification is cancelled by its
 * message id. If that id cannot be used, every notification from the app is cleared instead. Shown
 * notifications are logged as JSON, and text messages are received without any action.
 */
package com.garvevel.receiver;

import android.app.NotificationManager;
import android.content.Context;

import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.garvevel.ui.log.LogUtils;

/**
 * 信鸽推送广播
 */

public class XgReceiver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Without a context or result there is nothing to log, so the callback returns silently.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // An error code of 0 means success; any other value is written into the failure text.
        if (errorCode == 0) {
            // message is added to the text through its toString.
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败错误码：" + errorCode;
        }
        LogUtils.e("TPush","Receiver:  onRegisterResult()   " + text);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        LogUtils.e("TPush","Receiver:   onUnregisterResult()    " + text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            // The tag name is quoted, so for tag vip the log reads "vip" followed by the success
            // text.
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        LogUtils.e("TPush","Receiver:    onSetTagResult()     " + text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        LogUtils.e("TPush","Receiver:     onDeleteTagResult()      " + text);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Pass-through text messages arrive here and produce no action or log.
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage arg1) {

    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        // The notification is cancelled with the message id as its int id.
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        String NotifyId = "";
        try{
            // For message id 123 this cancels notification 123. An id outside int range makes
            // parseInt throw, and a null message throws here too; either way the catch runs.
            NotifyId = "" + message.getMsgId();
            mNotificationManager.cancel(Integer.parseInt(NotifyId));
        }catch (Exception e){
            //如果出现的问题是通知的ID NumberFormatException ,删除所有通知
            mNotificationManager.cancelAll();
        }


    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult arg1) {
        // Skips logging when the context or the shown-result object is missing.
        if (context == null || arg1 == null) {
            return;
        }
        Gson gson = new Gson();
        // Gson serializes the shown-notification result so that all of its fields appear in one
        // log line.
        LogUtils.e("TPush","Receiver:   接收到通知： " + gson.toJson(arg1));
    }
}
