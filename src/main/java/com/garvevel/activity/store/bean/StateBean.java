/*
 * Wraps one mutable int state, set at construction and changeable later through setState.
 */
package com.garvevel.activity.store.bean;

public class StateBean {

    private int state;

    public StateBean(int state) {
        this.state = state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
