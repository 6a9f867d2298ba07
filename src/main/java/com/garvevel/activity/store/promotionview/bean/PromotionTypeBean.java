/*
 * Serializable pair of an int Key and a String Value, laid out the same as PromotionStateBean; Key
 * reads 0 and Value null until set.
 */
package com.garvevel.activity.store.promotionview.bean;

import java.io.Serializable;

public class PromotionTypeBean implements Serializable{

    private int Key;
    private String Value;

    public int getKey() {
        return Key;
    }

    public void setKey(int Key) {
        this.Key = Key;
    }

    public String getValue() {
        return Value;
    }

    public void setValue(String Value) {
        this.Value = Value;
    }
}
