/*
 * Holds one message string given at construction and exposes it through a single getter.
 */
package com.garvevel.activity.goods.bean;

/**
 * 用于接收首页消息列表引导语
 */

public class TextMessage {

    private String message;

    public TextMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
