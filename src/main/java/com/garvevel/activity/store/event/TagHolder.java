/*
 * Mutable holder for a single string tag, set by the constructor and changeable through the
 * setter.
 */
package com.garvevel.activity.store.event;

public class TagHolder {

    public TagHolder(String tag) {
        this.tag = tag;
    }

    String tag;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
