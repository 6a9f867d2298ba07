/*
 * Models a price-warning response: a success flag, a code, a count, a ts timestamp, an untyped
 * additional value and a list of PriceWarningItem. Each item holds brand, goods and store ids, a
 * GS1 number, goods number and name, and image. It also holds three g-prefixed and three
 * gc-prefixed prices, plus selling and supply prices, all as doubles. The items' accessor names
 * use underscores while the fields use camel case. A tool that maps by accessor sees names such as
 * goods_img, and one that maps by field sees goodsImg.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;
import java.util.List;

public class PriceWarningBean implements Serializable {
    private boolean success;
    /**
     * Stored beside success with no rule here linking the two; callers decide how to read each.
     */
    private int code;
    private int count;
    /**
     * A long, so values beyond the int range fit.
     */
    private long ts;
    /**
     * Typed as Object, so it can hold any value, and callers must check its type before casting.
     */
    private Object additional;
    private List<PriceWarningItem> data;
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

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

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public Object getAdditional() {
        return additional;
    }

    public void setAdditional(Object additional) {
        this.additional = additional;
    }

    public List<PriceWarningItem> getData() {
        return data;
    }

    public void setData(List<PriceWarningItem> data) {
        this.data = data;
    }

    /**
     * Static, so items are created without an outer PriceWarningBean.
     */
    public static class PriceWarningItem {

        private int brandId;
        private int goodsId;
        private String goodsImg;

        /**
         * The accessor is named goods_img but reads and writes the camel-case field goodsImg; the
         * same pattern holds for every accessor in this item.
         */
        public String getGoods_img() {
            return goodsImg;
        }

        public void setGoods_img(String goods_img) {
            this.goodsImg = goods_img;
        }

        public int getBrand_id() {
            return brandId;
        }

        public void setBrand_id(int brandId) {
            this.brandId = brandId;
        }

        public int getGoods_id() {
            return goodsId;
        }

        public void setGoods_id(int goodsId) {
            this.goodsId = goodsId;
        }

        /**
         * Stored as a long, so a GS1 number here cannot keep leading zeros that a string form
         * would.
         */
        public long getGs1_num() {
            return gs1Num;
        }

        public void setGs1_num(long gs1Num) {
            this.gs1Num = gs1Num;
        }

        public String getGoods_num() {
            return goodsNum;
        }

        public void setGoods_num(String goodsNum) {
            this.goodsNum = goodsNum;
        }

        public String getGoods_name() {
            return goodsName;
        }

        public void setGoods_name(String goodsName) {
            this.goodsName = goodsName;
        }

        /**
         * The g-prefixed prices and the gc-prefixed prices form two separate origin, goods and
         * member triples; nothing here compares them or links one to the other.
         */
        public double getG_origin_price() {
            return gOriginPrice;
        }

        public void setG_origin_price(double gOriginPrice) {
            this.gOriginPrice = gOriginPrice;
        }

        public double getG_goods_price() {
            return gGoodsPrice;
        }

        public void setG_goods_price(double gGoodsPrice) {
            this.gGoodsPrice = gGoodsPrice;
        }

        public double getG_member_price() {
            return gMemberPrice;
        }

        public void setG_member_price(double gMemberPrice) {
            this.gMemberPrice = gMemberPrice;
        }

        public int getStore_id() {
            return storeId;
        }

        public void setStore_id(int storeId) {
            this.storeId = storeId;
        }

        public String getStore_name() {
            return storeName;
        }

        public void setStore_name(String storeName) {
            this.storeName = storeName;
        }

        public double getGc_origin_price() {
            return gcOriginPrice;
        }

        public void setGc_origin_price(double gcOriginPrice) {
            this.gcOriginPrice = gcOriginPrice;
        }

        public double getGc_goods_price() {
            return gcGoodsPrice;
        }

        public void setGc_goods_price(double gcGoodsPrice) {
            this.gcGoodsPrice = gcGoodsPrice;
        }

        public double getGc_member_price() {
            return gcMemberPrice;
        }

        public void setGc_member_price(double gcMemberPrice) {
            this.gcMemberPrice = gcMemberPrice;
        }

        /**
         * Selling and supply prices are doubles like the rest, so decimal amounts such as 0.1 are
         * kept as binary approximations.
         */
        public double getSelling_price() {
            return sellingPrice;
        }

        public void setSelling_price(double sellingPrice) {
            this.sellingPrice = sellingPrice;
        }

        public double getSupply_price() {
            return supplyPrice;
        }

        public void setSupply_price(double supplyPrice) {
            this.supplyPrice = supplyPrice;
        }

        /**
         * Fields are declared after their accessors; Java allows this within a class.
         */
        private long gs1Num;
        private String goodsNum;
        private String goodsName;
        private double gOriginPrice;
        private double gGoodsPrice;
        private double gMemberPrice;
        private int storeId;
        private String  storeName;
        private double gcOriginPrice;
        private double gcGoodsPrice;
        private double gcMemberPrice;
        private double sellingPrice;
        private double supplyPrice;
    }
}
