/*
 * Holds one year-card rule to submit, as string cost, level and name with getter/setter pairs;
 * Serializable, so it can be stored or passed along with the level-rule list.
 */
package com.garvevel.activity.mine.bean;

import java.io.Serializable;

/**
 * 年费会员规则（提交用）
 * One entry of CustmerPostBean.year_vip_rule: level "101", name "年费VIP会员" and the yearly cost.
 */
public class CustomerYearVIPBean implements Serializable {

    /**
     * A string, so a parse is needed before any arithmetic.
     */
    private String cost;
    private String level;
    private String name;

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
