package com.garvevel.bean;

/**
 * 消息中心的消息
 * One element of the data array of Device/GetPushMsgList, parsed with Gson.
 */
public class Message {

    private String title;
    private String content;
    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    private String send_time;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }
}
