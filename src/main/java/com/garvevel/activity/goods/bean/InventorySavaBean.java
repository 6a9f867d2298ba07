/*
 * Gathers six string values for an inventory save: expiry and creation times, brand id, GS1
 * number, shelf life and life unit. They are set either all at once through the six-argument
 * constructor or one by one through setters on an empty instance. No field is parsed or checked
 * here.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;

public class InventorySavaBean implements Serializable {

    private String expiry_time;
    private String brand_id;
    /**
     * A string here, while the inventory beans hold gs1_num as a long, so callers convert between
     * them.
     */
    private String gs1_num;
    private String creation_time;
    private String shelf_life;
    private String life_unit;

    /**
     * Every parameter is a String, so passing them in the wrong order still compiles. The order is
     * expiry_time, brand_id, gs1_num, creation_time, shelf_life, then life_unit.
     */
    public  InventorySavaBean(String expiry_time, String brand_id, String gs1_num, String creation_time, String shelf_life, String life_unit) {
        this.expiry_time = expiry_time;
        this.brand_id = brand_id;
        this.gs1_num = gs1_num;
        this.creation_time = creation_time;
        this.shelf_life = shelf_life;
        this.life_unit = life_unit;
    }

    public InventorySavaBean() {
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

    public String getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(String brand_id) {
        this.brand_id = brand_id;
    }

    public String getGs1_num() {
        return gs1_num;
    }

    public void setGs1_num(String gs1_num) {
        this.gs1_num = gs1_num;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getShelf_life() {
        return shelf_life;
    }

    public void setShelf_life(String shelf_life) {
        this.shelf_life = shelf_life;
    }

    public String getLife_unit() {
        return life_unit;
    }

    public void setLife_unit(String life_unit) {
        this.life_unit = life_unit;
    }
}
