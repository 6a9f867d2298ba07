/*
 * Maps the member-settings reply: one DataBean with switches, a note, a list of level rules and a
 * list of year-card rules. The nested classes only carry values; reading and editing them is left
 * to the callers.
 */
package com.garvevel.activity.mine.bean;

import java.util.List;

/**
 * 会员设置
 * Response of v2/member.api/getrule, parsed with Gson. data is one object, not a list.
 */
public class CustomerSettingBean {

    /**
     * Null when the reply has no data object, so getData() must be checked before use.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable, unlike the rule classes used for submitting, so it cannot be put into an
     * Intent as it is.
     */
    public static class DataBean {

        /**
         * Sent back as the id of updaterule.
         */
        private int id;
        /**
         * 是否开启会员等级规则
         */
        private boolean open_level;
        /**
         * 是否开启年卡会员
         */
        private boolean open_year_vip;
        /**
         * 注意事项
         */
        private String description;
        /**
         * 会员等级规则
         */
        private List<LevelRuleBean> level_rule;
        /**
         * 年卡级别，只读第一个的费用
         */
        private List<YearVipRuleBean> year_vip_rule;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public boolean isOpen_level() {
            return open_level;
        }

        public void setOpen_level(boolean open_level) {
            this.open_level = open_level;
        }

        public boolean isOpen_year_vip() {
            return open_year_vip;
        }

        public void setOpen_year_vip(boolean open_year_vip) {
            this.open_year_vip = open_year_vip;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public List<LevelRuleBean> getLevel_rule() {
            return level_rule;
        }

        public void setLevel_rule(List<LevelRuleBean> level_rule) {
            this.level_rule = level_rule;
        }

        public List<YearVipRuleBean> getYear_vip_rule() {
            return year_vip_rule;
        }

        public void setYear_vip_rule(List<YearVipRuleBean> year_vip_rule) {
            this.year_vip_rule = year_vip_rule;
        }

        /**
         * Limits stay strings, so numeric comparisons need parsing first.
         */
        public static class LevelRuleBean {

            private String level;
            private String name;
            private String lower_limit;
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

        /**
         * Only cost is mapped; any other keys in a year-card entry are ignored when parsing.
         */
        public static class YearVipRuleBean {

            private String cost;

            public String getCost() {
                return cost;
            }

            public void setCost(String cost) {
                this.cost = cost;
            }
        }
    }
}
