/*
 * Wraps one message string that is set in the constructor; there is no setter to change it.
 */
package com.garvevel.activity.goods.bean;

public class MessageBean {

    private String message;

    public MessageBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
