/*
 * Carries one message string; it is set in the constructor and has no setter.
 */
package com.garvevel.activity.mine.bean;

public class ToastBean {
    private String message;

    public ToastBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
