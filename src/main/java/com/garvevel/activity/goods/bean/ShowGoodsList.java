/*
 * Models a list response made of a success flag, a count and a list of DataBean items. Each item
 * describes one goods entry with prices, stock, batch and shelf-life settings, plus view state for
 * checking, selection, clicking, tagging and pinning. count is a separate int with its own setter
 * and is not derived from data.size(), so the two can disagree. Both classes implement
 * Serializable, and the items are static nested, so they exist without an outer list.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;
import java.util.List;

public class ShowGoodsList implements Serializable{

    private boolean success;
    /**
     * count starts at 0 and changes only through setCount; reading it does not inspect data.
     */
    private int count;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * data is declared after its accessors and starts null, so getData() returns null on a fresh
     * instance until setData runs.
     */
    private List<DataBean> data;




    /**
     * DataBean is static, so items need no enclosing ShowGoodsList, and it implements Serializable
     * itself, which Java serialization requires of each element stored in data.
     */
    public static class DataBean implements Serializable {

        private int goods_id;
        private String goods_name;
        private int goods_state;
        /**
         * The prices are doubles, so sums are inexact, for example 0.1 + 0.2 gives
         * 0.30000000000000004; round or format before display or equality checks.
         */
        private double origin_price;
        private double goods_price;
        private double discount;
        private int repertory;
        private double member_price;
        private String goods_img;
        /**
         * gs1_num is a long so that values above 2,147,483,647, such as a 13-digit number, fit.
         */
        private long gs1_num;
        private String goods_num;
        private int goods_class_id;
        private int volume;
        /**
         * use_batch, use_overdue and days_overdue are stored independently; this class does not
         * make days_overdue depend on use_overdue.
         */
        private boolean use_batch;
        private boolean use_overdue;
        private int days_overdue;
        /**
         * shelf_life is a count whose unit comes from life_unit, and no conversion happens here.
         */
        private int shelf_life;
        private int life_unit;
        /**
         * Because the field keeps the is_ prefix, its accessors are isIs_check and setIs_check.
         */
        private boolean is_check;

        public boolean isIs_check() {
            return is_check;
        }

        public void setIs_check(boolean is_check) {
            this.is_check = is_check;
        }

        public String getSelectTag() {
            return selectTag;
        }

        public void setSelectTag(String selectTag) {
            this.selectTag = selectTag;
        }

        /**
         * The tag state is a String, not an int, so compare it with equals against "0", "1" or
         * "2"; every new DataBean starts at "0".
         */
        private String selectTag="0";//打标状态 0:未打标 1:已打标 2：商品没有标签
        public boolean isCanClick() {
            return canClick;
        }

        public void setCanClick(boolean canClick) {
            this.canClick = canClick;
        }

        /**
         * canClick defaults to false, so an item is not clickable until setCanClick(true) is
         * called.
         */
        private boolean canClick;
        public boolean isSelect() {
            return isSelect;
        }

        /**
         * The setter follows the boolean getter convention and writes the field isSelect, which
         * defaults to false.
         */
        public void setSelect(boolean select) {
            isSelect = select;
        }

        private boolean isSelect;


        public boolean isIs_top() {
            return is_top;
        }

        public void setIs_top(boolean is_top) {
            this.is_top = is_top;
        }

        /**
         * This is the only constructor, so every DataBean must be created with is_top given. All
         * other fields start at Java defaults (0, false, null), except selectTag, which starts at
         * "0".
         */
        public DataBean(boolean is_top){
            this.is_top=is_top;
        }
        private boolean is_top;

        public String getGoods_num() {
            return goods_num;
        }

        public void setGoods_num(String goods_num) {
            this.goods_num = goods_num;
        }

        public int getGoods_class_id() {
            return goods_class_id;
        }

        public void setGoods_class_id(int goods_class_id) {
            this.goods_class_id = goods_class_id;
        }

        public int getVolume() {
            return volume;
        }

        public void setVolume(int volume) {
            this.volume = volume;
        }

        public boolean isUse_batch() {
            return use_batch;
        }

        public void setUse_batch(boolean use_batch) {
            this.use_batch = use_batch;
        }

        public boolean isUse_overdue() {
            return use_overdue;
        }

        public void setUse_overdue(boolean use_overdue) {
            this.use_overdue = use_overdue;
        }

        public int getDays_overdue() {
            return days_overdue;
        }

        public void setDays_overdue(int days_overdue) {
            this.days_overdue = days_overdue;
        }

        public int getShelf_life() {
            return shelf_life;
        }

        public void setShelf_life(int shelf_life) {
            this.shelf_life = shelf_life;
        }

        public int getLife_unit() {
            return life_unit;
        }

        public void setLife_unit(int life_unit) {
            this.life_unit = life_unit;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public int getGoods_state() {
            return goods_state;
        }

        public void setGoods_state(int goods_state) {
            this.goods_state = goods_state;
        }

        public double getOrigin_price() {
            return origin_price;
        }

        public void setOrigin_price(double origin_price) {
            this.origin_price = origin_price;
        }

        public double getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(double goods_price) {
            this.goods_price = goods_price;
        }

        public double getDiscount() {
            return discount;
        }

        public void setDiscount(double discount) {
            this.discount = discount;
        }

        public int getRepertory() {
            return repertory;
        }

        public void setRepertory(int repertory) {
            this.repertory = repertory;
        }

        public double getMember_price() {
            return member_price;
        }

        public void setMember_price(double member_price) {
            this.member_price = member_price;
        }

        public String getGoods_img() {
            return goods_img;
        }

        public void setGoods_img(String goods_img) {
            this.goods_img = goods_img;
        }

        public long getGs1_num() {
            return gs1_num;
        }

        public void setGs1_num(long gs1_num) {
            this.gs1_num = gs1_num;
        }
    }
}
