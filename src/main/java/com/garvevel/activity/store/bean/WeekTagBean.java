package com.garvevel.activity.store.bean;

/**
 * 星期标签 of the cycle picker: id 1..7 for 周一..周日, tagName the label shown.
 */
public class WeekTagBean {

    private int id;
    private String tagName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
