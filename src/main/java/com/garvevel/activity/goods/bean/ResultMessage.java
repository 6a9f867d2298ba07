/*
 * Stores one message string passed to its constructor; with no setter, the value stays as given.
 */
package com.garvevel.activity.goods.bean;

/**
 * 用于显示消息列表结果
 */

public class ResultMessage {

    private String message;

    public ResultMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
