package com.garvevel.activity.mine.bean;

import java.io.Serializable;

/**
 * 地区（省/市/区）
 * One node of the three-level area picker, parsed with Gson from the data array of
 * Store/GetArea. The id is passed back as the parentId of the next level and sent as a string.
 */
public class Area implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
