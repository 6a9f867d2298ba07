/*
 * Serializable record of one courier: ids, name, mobile, add time, company and brand ids, and the
 * assigned stores. CourierListActivity passes it whole as the "deliver" Intent extra to the edit
 * screen, which reads the name, mobile and stores from it; deliver_id is the id sent when editing
 * or deleting that courier.
 */
package com.garvevel.activity.mine.bean;

import java.io.Serializable;

public class DeliverBean implements Serializable {
    private int TID;
    private int deliver_id;
    private String deliver_name;
    private String deliver_mobile;
    private String add_time;
    private int com_id;
    private int brand_id;
    /**
     * Held as a JSON array string; CourierAddEditActivity parses it into DeliverStoreBean entries
     * and keeps only those with a nonzero id and a non-empty name.
     */
    private String stores;

    public int getTID() {
        return TID;
    }

    public void setTID(int TID) {
        this.TID = TID;
    }

    public int getDeliver_id() {
        return deliver_id;
    }

    public void setDeliver_id(int deliver_id) {
        this.deliver_id = deliver_id;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public void setDeliver_name(String deliver_name) {
        this.deliver_name = deliver_name;
    }

    public String getDeliver_mobile() {
        return deliver_mobile;
    }

    public void setDeliver_mobile(String deliver_mobile) {
        this.deliver_mobile = deliver_mobile;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public int getCom_id() {
        return com_id;
    }

    public void setCom_id(int com_id) {
        this.com_id = com_id;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getStores() {
        return stores;
    }

    public void setStores(String stores) {
        this.stores = stores;
    }


}
