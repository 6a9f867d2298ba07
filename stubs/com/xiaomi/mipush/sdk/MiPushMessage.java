/* Stand-in for the Xiaomi push SDK (a push service): a pushed message, a plain bean (the app serialises these with Gson). */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Holds only six fields, whereas the Xiaomi SDK's MiPushMessage also carries others, such as
 * alias, topic, notifyId and the extra map.
 */
public class MiPushMessage implements Serializable {
    private String messageId;
    private String title;
    private String description;
    private String content;
    private int passThrough;
    private boolean notified;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }

    public boolean isNotified() {
        return notified;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }
}
