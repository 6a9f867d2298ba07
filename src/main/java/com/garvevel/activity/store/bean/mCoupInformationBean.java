/*
 * Models a response envelope of success flag, type, code and ts around a list of DataBean entries.
 * Each entry carries ids, a state, start and end times, scope flags and id lists. Both classes
 * implement Serializable, so the whole object can be put into an Intent or Bundle. Java
 * serialization follows the data list into each entry, so every element of an entry's Rule list
 * must also be serializable at runtime or the write fails.
 */
package com.garvevel.activity.store.bean;

import java.io.Serializable;
import java.util.List;

public class mCoupInformationBean  implements Serializable {

    /**
     * The envelope fields are stored exactly as received. Nothing here checks success before data
     * is read, so callers must do that check.
     */
    private boolean success;
    private String type;
    private int code;
    /**
     * A long, so values past 2147483647 still fit where an int would overflow.
     */
    private long ts;
    /**
     * Stays null until it is set, for example when a mapper finds no data key, so callers must
     * check before iterating.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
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
     * Static, so it can be created and deserialized without an outer instance. Serializable, so
     * the outer list can be written.
     */
    public static class DataBean implements Serializable {

        /**
         * The field names start with capitals to match the JSON keys. The setters take lower-case
         * parameters, and Java's case sensitivity keeps Id and id apart.
         */
        private int Id;
        private int TypeId;
        private int State;
        private String StartTime;
        private String EndTime;
        /**
         * The boolean getters are named isIsAllGood and isIsAllStore, made from "is" plus the
         * field name.
         */
        private boolean IsAllGood;
        private boolean IsAllStore;
        private int MembershipLevel;
        private int RangeType;
        private int ChannelId;
        /**
         * The name GoosIdArray is spelled this way in the field and its accessors, so a name-based
         * mapper needs the JSON key spelled the same way.
         */
        private List<Integer> GoosIdArray;
        private List<Integer> StoreIdArray;
        /**
         * A list of Object, so a mapper fills it with whatever JSON types it meets, and callers
         * must cast each element themselves.
         */
        private List<Object> Rule;

        public int getId() {
            return Id;
        }

        public void setId(int id) {
            Id = id;
        }

        public int getTypeId() {
            return TypeId;
        }

        public void setTypeId(int typeId) {
            TypeId = typeId;
        }

        public int getState() {
            return State;
        }

        public void setState(int state) {
            State = state;
        }

        public String getStartTime() {
            return StartTime;
        }

        public void setStartTime(String startTime) {
            StartTime = startTime;
        }

        public String getEndTime() {
            return EndTime;
        }

        public void setEndTime(String endTime) {
            EndTime = endTime;
        }

        public boolean isIsAllGood() {
            return IsAllGood;
        }

        public void setIsAllGood(boolean isAllGood) {
            IsAllGood = isAllGood;
        }

        public boolean isIsAllStore() {
            return IsAllStore;
        }

        public void setIsAllStore(boolean isAllStore) {
            IsAllStore = isAllStore;
        }

        public int getMembershipLevel() {
            return MembershipLevel;
        }

        public void setMembershipLevel(int membershipLevel) {
            MembershipLevel = membershipLevel;
        }

        public int getRangeType() {
            return RangeType;
        }

        public void setRangeType(int rangeType) {
            RangeType = rangeType;
        }

        public int getChannelId() {
            return ChannelId;
        }

        public void setChannelId(int channelId) {
            ChannelId = channelId;
        }

        public List<Object> getRule() {
            return Rule;
        }

        public void setRule(List<Object> rule) {
            Rule = rule;
        }

        public List<Integer> getGoosIdArray() {
            return GoosIdArray;
        }

        public void setGoosIdArray(List<Integer> goosIdArray) {
            GoosIdArray = goosIdArray;
        }

        public List<Integer> getStoreIdArray() {
            return StoreIdArray;
        }

        public void setStoreIdArray(List<Integer> storeIdArray) {
            StoreIdArray = storeIdArray;
        }
    }
}
