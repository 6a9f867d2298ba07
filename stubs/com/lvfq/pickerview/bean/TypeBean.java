/* Replacement for PickerView (lvfq fork, com.lvfq.pickerview, not served by any registry): a named item with an
 * id for a WheelView, written from the app's calls. The wheel shows its name. */
package com.lvfq.pickerview.bean;

public class TypeBean {
    private String name;
    private int id;

    public TypeBean(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return name;
    }
}
