/*
 * Keeps a single message string fixed by its constructor, with only a getter to read it.
 */
package com.garvevel.activity.goods.bean;

/**
 * 用于接收首页公告消息
 */

public class NoticeMessage {
    private String message;

    public NoticeMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
