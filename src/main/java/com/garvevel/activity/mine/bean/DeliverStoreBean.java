package com.garvevel.activity.mine.bean;

/**
 * 配送员/员工所属门店
 * One element of the stores JSON string of DeliverBean and Employee, parsed with Gson.
 */
public class DeliverStoreBean {

    /**
     * The store id.
     */
    private int id;
    /**
     * The store name.
     */
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
