/*
 * Holds one message string, set only by the constructor and readable afterwards.
 */
package com.garvevel.activity.mine.bean;

public class NoticeBean {

    private String message;

    public NoticeBean(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
