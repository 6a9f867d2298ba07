/*
 * Models a promotion list response: an envelope with a code, a count, a success flag, a timestamp
 * and a list of DataBean entries, one per promotion. Each DataBean carries the promotion's names,
 * times, state, type and id lists. It also holds coupon statistics and a rule tree that runs from
 * RuleBeanX, grouped by day_of_week, to RuleBean to RangeBean. Every class implements Serializable
 * because a DataBean is passed whole through an intent extra and a fragment Bundle; a nested type
 * without it would make that fail with NotSerializableException. Accessors read and write fields
 * directly, with no checks or copies.
 */
package com.garvevel.activity.store.promotionview.bean;

import java.io.Serializable;
import java.util.List;

public class PromotionBean implements Serializable{

    private int code;
    private int count;
    private boolean success;
    private long ts;
    /**
     * Stays null until setData is called, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Static, so it serializes without an enclosing PromotionBean; that lets it travel alone as
     * the "PromotionBean" intent extra.
     */
    public static class DataBean implements Serializable{

        /**
         * Unset primitives here read as 0 or false and unset strings and lists as null; the class
         * fills in nothing itself.
         */
        private int AccedType;
        private String EndTime;
        private String GoodShow;
        private int Id;
        private boolean IsAllGood;
        private boolean IsAllStore;
        private int MemberLevel;
        private String Name;
        private int RangeType;
        private String StartTime;
        /**
         * An int code kept separately from the text in StateStr; nothing here keeps the two
         * consistent.
         */
        private int State;
        private String StateStr;
        private int TypeId;
        private String TypeName;
        private String Words;
        /**
         * Each entry pairs a Count with a State; the list is null until set.
         */
        private List<ConponStatisticsBean> ConponStatistics;
        /**
         * Plain integer id list, null until set; nothing here ties it to IsAllGood.
         */
        private List<Integer> GoosIdArray;
        /**
         * Top of the rule tree: each RuleBeanX holds a day_of_week and its own list of RuleBean.
         */
        private List<RuleBeanX> Rule;
        private List<Integer> StoreIdArray;

        public int getAccedType() {
            return AccedType;
        }

        public void setAccedType(int AccedType) {
            this.AccedType = AccedType;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String EndTime) {
            this.EndTime = EndTime;
        }

        public String getGoodShow() {
            return GoodShow;
        }

        public void setGoodShow(String GoodShow) {
            this.GoodShow = GoodShow;
        }

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public boolean isIsAllGood() {
            return IsAllGood;
        }

        public void setIsAllGood(boolean IsAllGood) {
            this.IsAllGood = IsAllGood;
        }

        public boolean isIsAllStore() {
            return IsAllStore;
        }

        public void setIsAllStore(boolean IsAllStore) {
            this.IsAllStore = IsAllStore;
        }

        public int getMemberLevel() {
            return MemberLevel;
        }

        public void setMemberLevel(int MemberLevel) {
            this.MemberLevel = MemberLevel;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getRangeType() {
            return RangeType;
        }

        public void setRangeType(int RangeType) {
            this.RangeType = RangeType;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String StartTime) {
            this.StartTime = StartTime;
        }

        public int getState() {
            return State;
        }

        public void setState(int State) {
            this.State = State;
        }

        public String getStateStr() {
            return StateStr;
        }

        public void setStateStr(String StateStr) {
            this.StateStr = StateStr;
        }

        public int getTypeId() {
            return TypeId;
        }

        public void setTypeId(int TypeId) {
            this.TypeId = TypeId;
        }

        /**
         * PromotionActivityDetail shows this value as its title bar text.
         */
        public String getTypeName() {
            return TypeName;
        }

        public void setTypeName(String TypeName) {
            this.TypeName = TypeName;
        }

        public String getWords() {
            return Words;
        }

        public void setWords(String Words) {
            this.Words = Words;
        }

        /**
         * Returns the stored list itself, so a caller's changes to it change this bean too; the
         * same holds for every other list getter.
         */
        public List<ConponStatisticsBean> getConponStatistics() {
            return ConponStatistics;
        }

        public void setConponStatistics(List<ConponStatisticsBean> ConponStatistics) {
            this.ConponStatistics = ConponStatistics;
        }

        public List<Integer> getGoosIdArray() {
            return GoosIdArray;
        }

        public void setGoosIdArray(List<Integer> GoosIdArray) {
            this.GoosIdArray = GoosIdArray;
        }

        public List<RuleBeanX> getRule() {
            return Rule;
        }

        public void setRule(List<RuleBeanX> Rule) {
            this.Rule = Rule;
        }

        public List<Integer> getStoreIdArray() {
            return StoreIdArray;
        }

        public void setStoreIdArray(List<Integer> StoreIdArray) {
            this.StoreIdArray = StoreIdArray;
        }

        /**
         * Serializable so the whole ConponStatistics list can be written out inside a serialized
         * DataBean.
         */
        public static class ConponStatisticsBean implements Serializable{

            private int Count;
            private int State;

            public int getCount() {
                return Count;
            }

            public void setCount(int Count) {
                this.Count = Count;
            }

            public int getState() {
                return State;
            }

            public void setState(int State) {
                this.State = State;
            }
        }

        /**
         * Static like its siblings, so serializing a DataBean writes its whole rule list without
         * any outer-instance reference.
         */
        public static class RuleBeanX implements Serializable{

            /**
             * An int key for the weekday group; the class puts no range on it.
             */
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
             * Holds its times as ints and its expiry as a list of Long, so any conversion to dates
             * happens outside this class.
             */
            public static class RuleBean implements Serializable {

                private int end_time;
                private int start_time;
                /**
                 * Stored as a double, so sums built from it carry binary floating-point rounding.
                 */
                private double total_amount;
                private int total_number;
                private int user_limit;
                /**
                 * Elements are boxed Long, so a null entry would throw NullPointerException if
                 * unboxed to a long.
                 */
                private List<Long> expiry;
                private List<RangeBean> range;

                public int getEnd_time() {
                    return end_time;
                }

                public void setEnd_time(int end_time) {
                    this.end_time = end_time;
                }

                public int getStart_time() {
                    return start_time;
                }

                public void setStart_time(int start_time) {
                    this.start_time = start_time;
                }

                public double getTotal_amount() {
                    return total_amount;
                }

                public void setTotal_amount(double total_amount) {
                    this.total_amount = total_amount;
                }

                public int getTotal_number() {
                    return total_number;
                }

                public void setTotal_number(int total_number) {
                    this.total_number = total_number;
                }

                public int getUser_limit() {
                    return user_limit;
                }

                public void setUser_limit(int user_limit) {
                    this.user_limit = user_limit;
                }

                public List<Long> getExpiry() {
                    return expiry;
                }

                public void setExpiry(List<Long> expiry) {
                    this.expiry = expiry;
                }

                public List<RangeBean> getRange() {
                    return range;
                }

                public void setRange(List<RangeBean> range) {
                    this.range = range;
                }

                /**
                 * Each entry pairs an int meet with a double value; no ordering between entries is
                 * enforced here.
                 */
                public static class RangeBean implements Serializable{

                    private int meet;
                    private double value;

                    public int getMeet() {
                        return meet;
                    }

                    public void setMeet(int meet) {
                        this.meet = meet;
                    }

                    public double getValue() {
                        return value;
                    }

                    public void setValue(double value) {
                        this.value = value;
                    }
                }
            }
        }
    }
}
