/*
 * Holds three money values as strings in package-private fields with plain accessors. Nothing here
 * parses, compares or checks them, so any numeric meaning is left to the code that fills them and
 * the code that reads them.
 */
package com.garvevel.activity.store.bean;

public class ManjianMoneyBean {
    String need_money;
    String manjian_money;
    String manjian_moneyshow;

    public String getNeed_money() {
        return need_money;
    }

    public void setNeed_money(String need_money) {
        this.need_money = need_money;
    }

    public String getManjian_money() {
        return manjian_money;
    }

    public void setManjian_money(String manjian_money) {
        this.manjian_money = manjian_money;
    }

    public String getManjian_moneyshow() {
        return manjian_moneyshow;
    }

    public void setManjian_moneyshow(String manjian_moneyshow) {
        this.manjian_moneyshow = manjian_moneyshow;
    }
}
