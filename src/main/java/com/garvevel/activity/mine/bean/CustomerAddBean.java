/*
 * Holds one editable level rule (level, name, points range) as strings with getter/setter pairs;
 * Serializable without a serialVersionUID, so changing its fields breaks reading back lists stored
 * earlier.
 */
package com.garvevel.activity.mine.bean;

import java.io.Serializable;

/**
 * 会员等级规则（编辑/提交用）
 * One level rule of CustmerPostBean.level_rule. It is Serializable because the edited list is
 * kept with GoodsHistoryStore.putList.
 */
public class CustomerAddBean implements Serializable {

    private String level;
    private String name;
    /**
     * 最低积分
     */
    private String lower_limit;
    /**
     * 最高积分
     */
    private String upper_limit;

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

    public String getLower_limit() {
        return lower_limit;
    }

    public void setLower_limit(String lower_limit) {
        this.lower_limit = lower_limit;
    }

    public String getUpper_limit() {
        return upper_limit;
    }

    public void setUpper_limit(String upper_limit) {
        this.upper_limit = upper_limit;
    }
}
