/*
 * Holds one tag record. It combines tag class data (id, class name, colour), total and used tag
 * counts, who added the tag and the goods link and when, shop and brand ids, and a copy of the
 * goods name, price and image with batch creation and expiry times. Each field has a plain getter
 * and setter, so no value is checked or derived here. Times, goods_price and batch_id are Strings,
 * unlike the int ids elsewhere in the class.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;

public class TagBean implements Serializable {
    private int id;
    /**
     * The boolean isFirst is reached through isFirst() and setFirst(), and it defaults to false.
     */
    private boolean isFirst;

    public String getTag_colour() {
        return tag_colour;
    }

    public void setTag_colour(String tag_colour) {
        this.tag_colour = tag_colour;
    }

    private String tag_colour;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
    public int getTag_class_id() {
        return tag_class_id;
    }

    public void setTag_class_id(int tag_class_id) {
        this.tag_class_id = tag_class_id;
    }

    private int tag_class_id;
    /**
     * tag_group_id is a long, so combined values above int's 2,147,483,647 still fit.
     */
    private long tag_group_id;//结构为商家ID+批次ID,如：2000123
    /**
     * 标签总个数
     */
    private int tag_all_number;
    /**
     * 已使用标签个数
     */
    private int tag_use_number;
    /**
     * brand_id and shop_id are separate ints, and neither is derived from tag_group_id.
     */
    private int brand_id;
    private int tag_add_user_id;
    private String tag_addtime;
    /**
     * good_id, good_add_user_id and good_addtime describe the goods link and are kept apart from
     * tag_add_user_id and tag_addtime for the tag itself.
     */
    private int good_id;
    private int good_add_user_id;
    private String good_addtime;
    private boolean use_batch;
    public boolean isUse_batch() {
        return use_batch;
    }

    public void setUse_batch(boolean use_batch) {
        this.use_batch = use_batch;
    }

    public long getTag_group_id() {
        return tag_group_id;
    }

    public void setTag_group_id(long tag_group_id) {
        this.tag_group_id = tag_group_id;
    }

    /**
     * The total and used counts are independent, and neither setter checks the other. For example,
     * 50 total and 12 used are stored as given, and any remaining-count arithmetic (50 - 12 = 38)
     * happens in callers.
     */
    public int getTag_all_number() {
        return tag_all_number;
    }

    public void setTag_all_number(int tag_all_number) {
        this.tag_all_number = tag_all_number;
    }

    public int getTag_use_number() {
        return tag_use_number;
    }

    public void setTag_use_number(int tag_use_number) {
        this.tag_use_number = tag_use_number;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public int getTag_add_user_id() {
        return tag_add_user_id;
    }

    public void setTag_add_user_id(int tag_add_user_id) {
        this.tag_add_user_id = tag_add_user_id;
    }

    public String getTag_addtime() {
        return tag_addtime;
    }

    public void setTag_addtime(String tag_addtime) {
        this.tag_addtime = tag_addtime;
    }

    public int getGood_id() {
        return good_id;
    }

    public void setGood_id(int good_id) {
        this.good_id = good_id;
    }

    public int getGood_add_user_id() {
        return good_add_user_id;
    }

    public void setGood_add_user_id(int good_add_user_id) {
        this.good_add_user_id = good_add_user_id;
    }

    public String getGood_addtime() {
        return good_addtime;
    }

    public void setGood_addtime(String good_addtime) {
        this.good_addtime = good_addtime;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    private int shop_id;

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }
    /**
     * goods_price is a String here, unlike the double prices in ShowGoodsList.DataBean, so numeric
     * use needs parsing.
     */
    private String goods_price;
    private String goods_name;
    private String goods_img;//商品图片
    private String batch_id;//查询批次
    private String tag_class_name;//标签的类名称

    public String getBatch_id() {
        return batch_id;
    }

    public void setBatch_id(String batch_id) {
        this.batch_id = batch_id;
    }

    public String getTag_class_name() {
        return tag_class_name;
    }

    public void setTag_class_name(String tag_class_name) {
        this.tag_class_name = tag_class_name;
    }


    /**
     * The batch dates are plain Strings, with no format enforced or parsed.
     */
    private String creation_time;
    private String expiry_time;

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getExpiry_time() {
        return expiry_time;
    }

    public void setExpiry_time(String expiry_time) {
        this.expiry_time = expiry_time;
    }

}
