package com.garvevel.activity.store.promotion;

import java.util.List;

/**
 * One weekday rule of a promotion as posted in "rule_json" (a Gson list of these). day_of_week 0
 * means every day, 1..7 Monday..Sunday. Promotions read back carry the same shape as
 * PromotionBean.DataBean.RuleBeanX.
 */
public class CommitBean {

    private int day_of_week;
    private List<RuleBean> rule;

    public int getDay_of_week() {
        return day_of_week;
    }

    public void setDay_of_week(int day_of_week) {
        this.day_of_week = day_of_week;
    }

    public List<RuleBean> getRule() {
        return rule;
    }

    public void setRule(List<RuleBean> rule) {
        this.rule = rule;
    }

    /**
     * Hour window (start_time..end_time, 0..24) with its tiers. The coupon promotions also fill
     * total_number, total_amount, user_limit and expiry ([1, days after receiving] or
     * [2, start, end]); fields left null are not written by Gson.
     */
    public static class RuleBean {

        private int start_time;
        private int end_time;
        private String total_number; // 发放总量
        private int total_amount;
        private String user_limit;   // 每人限领
        private List<Long> expiry;
        private List<RangeBean> range;

        public int getStart_time() {
            return start_time;
        }

        public void setStart_time(int start_time) {
            this.start_time = start_time;
        }

        public int getEnd_time() {
            return end_time;
        }

        public void setEnd_time(int end_time) {
            this.end_time = end_time;
        }

        public void setTotal_number(String total_number) {
            this.total_number = total_number;
        }

        public void setTotal_amount(int total_amount) {
            this.total_amount = total_amount;
        }

        public void setUser_limit(String user_limit) {
            this.user_limit = user_limit;
        }

        public void setExpiry(List<Long> expiry) {
            this.expiry = expiry;
        }

        public void setRange(List<RangeBean> range) {
            this.range = range;
        }

        /**
         * One tier: meet is the threshold (amount, count or day interval), value the discount,
         * reduction or limit, both as entered.
         */
        public static class RangeBean {

            private String meet;
            private String value;

            public void setMeet(String meet) {
                this.meet = meet;
            }

            public void setValue(String value) {
                this.value = value;
            }
        }
    }
}
