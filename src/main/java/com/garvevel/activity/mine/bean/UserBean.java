/*
 * Serializable response holder with a success flag, an int count, several summary counts kept as
 * strings, a brand name, a type string and a list of user records in the nested ListBean. It
 * stores whatever is set and does no parsing, so callers that do arithmetic on the string counts
 * must convert them first and cope with null or non-numeric text.
 */
package com.garvevel.activity.mine.bean;

import java.io.Serializable;
import java.util.List;

public class UserBean implements Serializable {

    private boolean success;
    /**
     * The only count stored as an int; an unset value reads as 0, unlike the string counts, which
     * read as null.
     */
    private int count;
    private String storeCount;
    private String epcCount;
    private String goodsClassCount;
    private String customerCount;
    private String printerCount;
    private String brandName;
    private String type;
    /**
     * Null until setList is called; the getter returns the stored reference itself rather than a
     * copy.
     */
    private List<ListBean> list;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getStoreCount() {
        return storeCount;
    }

    public void setStoreCount(String storeCount) {
        this.storeCount = storeCount;
    }

    public String getEpcCount() {
        return epcCount;
    }

    public void setEpcCount(String epcCount) {
        this.epcCount = epcCount;
    }

    public String getGoodsClassCount() {
        return goodsClassCount;
    }

    public void setGoodsClassCount(String goodsClassCount) {
        this.goodsClassCount = goodsClassCount;
    }

    public String getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(String customerCount) {
        this.customerCount = customerCount;
    }

    public String getPrinterCount() {
        return printerCount;
    }

    public void setPrinterCount(String printerCount) {
        this.printerCount = printerCount;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One user entry inside the list; its fields start with capitals and the accessors follow the
     * same spelling (getUserID, isSex), so anything mapping by field or property name has to match
     * that exact case.
     */
    public static class ListBean implements Serializable {

        private int UserID;
        private String Nickname;
        private String Email;
        /**
         * A boolean, so only two states can be held; this class does not say which value means
         * which.
         */
        private boolean Sex;
        private String Realname;
        private String Photo;
        /**
         * Province, City and Area are int ids rather than names; an unset entry reads as 0.
         */
        private int Province;
        private int City;
        private int Area;
        /**
         * Typed as Object, so any value, including null, can be held; callers must check the
         * runtime type before treating it as text.
         */
        private Object Address;
        private String Mobile;

        public int getUserID() {
            return UserID;
        }

        public void setUserID(int UserID) {
            this.UserID = UserID;
        }

        public String getNickname() {
            return Nickname;
        }

        public void setNickname(String Nickname) {
            this.Nickname = Nickname;
        }

        public String getEmail() {
            return Email;
        }

        public void setEmail(String Email) {
            this.Email = Email;
        }

        public boolean isSex() {
            return Sex;
        }

        public void setSex(boolean Sex) {
            this.Sex = Sex;
        }

        public String getRealname() {
            return Realname;
        }

        public void setRealname(String Realname) {
            this.Realname = Realname;
        }

        public String getPhoto() {
            return Photo;
        }

        public void setPhoto(String Photo) {
            this.Photo = Photo;
        }

        public int getProvince() {
            return Province;
        }

        public void setProvince(int Province) {
            this.Province = Province;
        }

        public int getCity() {
            return City;
        }

        public void setCity(int City) {
            this.City = City;
        }

        public int getArea() {
            return Area;
        }

        public void setArea(int Area) {
            this.Area = Area;
        }

        public Object getAddress() {
            return Address;
        }

        public void setAddress(Object Address) {
            this.Address = Address;
        }

        public String getMobile() {
            return Mobile;
        }

        public void setMobile(String Mobile) {
            this.Mobile = Mobile;
        }
    }
}
