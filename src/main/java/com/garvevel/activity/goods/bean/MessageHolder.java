/*
 * Carries one message string given at construction; there is no setter, so a different message
 * needs a new instance.
 */
package com.garvevel.activity.goods.bean;

/**
 * 用户接收首页消息列表holder
 */

public class MessageHolder {
    private String message;

    public MessageHolder(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
