/*
 * Models one goods item, mixing server values with display-state flags that the client sets. The
 * server values include name, prices, stock, warning limits and batch/expiry settings; the flags
 * are isSelect, isCanClick and isContentHide. The shelf-state values are exposed both as public
 * constants and through static getters. Every accessor reads or writes one field directly, with no
 * computation or validation. Several numeric-looking values, such as limits, discount,
 * member_price and the two averages, are kept as strings.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;

/**
 * 商品类
 */
public class Goods implements Serializable {
    /**
     * The static getters return the same values as the public constants, 1 and 0, so either form
     * can be compared with goods_state.
     */
    public static int getGoodsStateShelve() {
        return GOODS_STATE_SHELVE;
    }

    public static int getGoodsStateUnShelve() {
        return GOODS_STATE_UN_SHELVE;
    }

    // 上架
    public static final int GOODS_STATE_SHELVE = 1;
    // 下架
    public static final int GOODS_STATE_UN_SHELVE = 0;

    /**
     * goods_state is not limited to the two constants, since setGoods_state accepts any int.
     */
    private int goods_state;
    /**
     * repertory is an int with no lower bound here, so negative stock values are stored as given.
     */
    private int repertory;
    private int goods_class_id;
    private String goods_explain;
    private String goods_class_name;
    private String rfid;
    private int goods_id;
    private String goods_name;
    /**
     * goods_num and gs1_num are strings here, whereas BatchBean holds gs1_num as a long.
     */
    private String goods_num;

    private String supplier_name;
    /**
     * CheckRemark, SalesAverage and InComeAverage start with a capital letter, so their field
     * names differ in case from their accessor names. This matters to any code that maps fields by
     * exact name.
     */
    private String CheckRemark;
    private String volume;//体积

    /**
     * goods_price and origin_price are doubles while discount and member_price are strings, so
     * comparing these prices means parsing the strings first.
     */
    private double goods_price;
    private String goods_img;
    private String discount;
    private String gs1_num;

    private int open_warning;
    /**
     * lower_limit and upper_limit are strings, and nothing here checks that the lower value is at
     * most the upper one or that either is numeric.
     */
    private String lower_limit;
    private String upper_limit;
    /**
     * days_overdue is a string too, so it needs parsing before any date arithmetic.
     */
    private String days_overdue;

    private int brand_id;

    private boolean isFirst;
    private int purchase_count;//需进货
    /**
     * deficit is an int, so only whole amounts can be stored.
     */
    private int deficit;//亏损金额
    private int goods_sales;
    private boolean is_top;//置顶
    /**
     * is_del is an int while is_top is a boolean, so the two flags are tested differently.
     */
    private int is_del;// 是否已删除
    private String SalesAverage;//销售均价
    private String InComeAverage;//采购均价
    /**
     * isCanClick is the only flag initialised to true. Every other boolean field starts false.
     */
    private boolean isCanClick = true;

    private double origin_price;//原价
    private boolean isSelect;
    private  boolean is_check;
    /**
     * use_batch and use_overdue have no effect inside this class. shelf_life and life_unit are
     * stored independently of them and default to 0.
     */
    private boolean  use_batch;
    private boolean use_overdue ;
    private int  shelf_life ;
    private int life_unit ;
    private  String member_price;

    private boolean isContentHide;

    public String getCheckRemark() {
        return CheckRemark;
    }

    public void setCheckRemark(String checkRemark) {
        CheckRemark = checkRemark;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    /**
     * isIs_check and is_check both return the same field, so either name gives the same value.
     */
    public boolean isIs_check() {
        return is_check;
    }

    public double getOrigin_price() {
        return origin_price;
    }

    public void setOrigin_price(double origin_price) {
        this.origin_price = origin_price;
    }

    public boolean isContentHide() {
        return isContentHide;
    }

    public void setContentHide(boolean contentHide) {
        isContentHide = contentHide;
    }

    public boolean isCanClick() {
        return isCanClick;
    }

    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
    }

    public boolean is_check() {
        return is_check;
    }

    /**
     * setIs_check is the only writer of is_check.
     */
    public void setIs_check(boolean is_check) {
        this.is_check = is_check;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * The matching setGoods_num appears further down, after the supplier accessors.
     */
    public String getGoods_num() {
        return goods_num;
    }


    public String getMember_price() {
        return member_price;
    }

    public void setMember_price(String member_price) {
        this.member_price = member_price;
    }

    public String getSupplier_name() {
        return supplier_name;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }


    public void setGoods_num(String goods_num) {
        this.goods_num = goods_num;
    }

    public int getBrand_id() {
        return brand_id;
    }

    public void setBrand_id(int brand_id) {
        this.brand_id = brand_id;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public int getPurchase_count() {
        return purchase_count;
    }

    public void setPurchase_count(int purchase_count) {
        this.purchase_count = purchase_count;
    }

    public int getDeficit() {
        return deficit;
    }

    public void setDeficit(int deficit) {
        this.deficit = deficit;
    }

    public int getGoods_sales() {
        return goods_sales;
    }

    public void setGoods_sales(int goods_sales) {
        this.goods_sales = goods_sales;
    }

    public int getGoods_state() {
        return goods_state;
    }

    public void setGoods_state(int goods_state) {
        this.goods_state = goods_state;
    }

    public int getRepertory() {
        return repertory;
    }

    public void setRepertory(int repertory) {
        this.repertory = repertory;
    }

    public int getGoods_class_id() {
        return goods_class_id;
    }

    public void setGoods_class_id(int goods_class_id) {
        this.goods_class_id = goods_class_id;
    }

    public String getGoods_explain() {
        return goods_explain;
    }

    public void setGoods_explain(String goods_explain) {
        this.goods_explain = goods_explain;
    }

    public String getGoods_class_name() {
        return goods_class_name;
    }

    public void setGoods_class_name(String goods_class_name) {
        this.goods_class_name = goods_class_name;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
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

    public double getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(double goods_price) {
        this.goods_price = goods_price;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getOpen_warning() {
        return open_warning;
    }

    public void setOpen_warning(int open_warning) {
        this.open_warning = open_warning;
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

    public String getDays_overdue() {
        return days_overdue;
    }

    public void setDays_overdue(String days_overdue) {
        this.days_overdue = days_overdue;
    }

    public boolean isIs_top() {
        return is_top;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    public String getSalesAverage() {
        return SalesAverage;
    }

    public void setSalesAverage(String salesAverage) {
        SalesAverage = salesAverage;
    }

    public String getInComeAverage() {
        return InComeAverage;
    }

    public void setInComeAverage(String inComeAverage) {
        InComeAverage = inComeAverage;
    }

    public int getIs_del() {
        return is_del;
    }

    public void setIs_del(int is_del) {
        this.is_del = is_del;
    }

    /**
     * Both flag setters just store the value. Turning batches or expiry on or off changes no other
     * field here.
     */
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

    public String getGs1_num() {
        return gs1_num;
    }

    public void setGs1_num(String gs1_num) {
        this.gs1_num = gs1_num;
    }
}
