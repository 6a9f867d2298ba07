/* Stand-in for the Tencent XG push SDK (a push service): the result of a notification click, a plain bean built from the broadcast or activity-intent extras listed in XGPushBaseReceiver. */
package com.tencent.android.tpush;

import android.content.Intent;

public class XGPushClickedResult {
    private long msgId;
    private String title;
    private String content;
    private String customContent;
    private String activityName;
    private long actionType;

    static XGPushClickedResult fromIntent(Intent intent) {
        XGPushClickedResult result = new XGPushClickedResult();
        result.msgId = intent.getLongExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 0);
        result.title = intent.getStringExtra(XGPushBaseReceiver.EXTRA_TITLE);
        result.content = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CONTENT);
        result.customContent = intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
        result.activityName = intent.getStringExtra(XGPushBaseReceiver.EXTRA_ACTIVITY);
        result.actionType = intent.getLongExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0);
        return result;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCustomContent() {
        return customContent;
    }

    public String getActivityName() {
        return activityName;
    }

    public long getActionType() {
        return actionType;
    }
}
