/*
 * Models a stock bill response: a success flag, a type string and one DataBean. The DataBean holds
 * the bill's ids, source and target warehouse ids and names, sponsor and checker ids and names,
 * and time strings. It also has int status and type codes, a goods count, a total price, and a
 * list of DetailsBean lines. Each line has its bill id, goods image and name, count, unit price
 * and expiry time. Every value is a plain Serializable field set through setters. Nothing here
 * computes totals or checks that the header and lines agree.
 */
package com.garvevel.activity.goods.bean;

import java.io.Serializable;
import java.util.List;

public class RuKuDetailorderBean implements Serializable{

    private boolean success;
    private String type;
    /**
     * Null until setData is called, so callers reading getData().getDetails() need a set DataBean
     * first.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * The bill header; static, so it can be created without an outer RuKuDetailorderBean.
     */
    public static class DataBean implements Serializable{

        /**
         * Each DetailsBean also carries a bill_id, but nothing here checks that it matches this
         * value.
         */
        private int bill_id;
        /**
         * Warehouse ids are ints here, while GoodsInfo keeps out_warehouse_id as a string.
         */
        private int out_warehouse_id;
        private int into_warehouse_id;
        private int sponsor_user_id;
        /**
         * Times are plain strings here; no date format is parsed or enforced in this class.
         */
        private String add_time;
        private int check_user_id;
        /**
         * An int code; this class does not define which numbers mean which status.
         */
        private int check_status;
        private String check_time;
        private String out_warehouse_name;
        private String into_warehouse_name;
        private String sponsor_user_name;
        private String check_user_name;
        private String bill_number;
        private String bill_time;
        private String bill_remark;
        /**
         * Another bill id held as a plain int; the default 0 is what an unset value reads as.
         */
        private int old_bill_id;
        /**
         * bill_type and into_status are int codes with no meanings defined in this class.
         */
        private int bill_type;
        private int into_status;
        /**
         * Stored as given; it is not counted from details or summed from their goods_count values.
         */
        private int goods_count;
        /**
         * Not derived from the lines. For example, lines of 2 × 1.5 and 1 × 3.0 would sum to 6.0,
         * but this field stays at whatever setTotal_price stored.
         */
        private double total_price;
        /**
         * Null until setDetails is called; an empty list and a null list are different cases for
         * callers.
         */
        private List<DetailsBean> details;

        public int getBill_id() {
            return bill_id;
        }

        public void setBill_id(int bill_id) {
            this.bill_id = bill_id;
        }

        public int getOut_warehouse_id() {
            return out_warehouse_id;
        }

        public void setOut_warehouse_id(int out_warehouse_id) {
            this.out_warehouse_id = out_warehouse_id;
        }

        public int getInto_warehouse_id() {
            return into_warehouse_id;
        }

        public void setInto_warehouse_id(int into_warehouse_id) {
            this.into_warehouse_id = into_warehouse_id;
        }

        public int getSponsor_user_id() {
            return sponsor_user_id;
        }

        public void setSponsor_user_id(int sponsor_user_id) {
            this.sponsor_user_id = sponsor_user_id;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public int getCheck_user_id() {
            return check_user_id;
        }

        public void setCheck_user_id(int check_user_id) {
            this.check_user_id = check_user_id;
        }

        public int getCheck_status() {
            return check_status;
        }

        public void setCheck_status(int check_status) {
            this.check_status = check_status;
        }

        public String getCheck_time() {
            return check_time;
        }

        public void setCheck_time(String check_time) {
            this.check_time = check_time;
        }

        public String getOut_warehouse_name() {
            return out_warehouse_name;
        }

        public void setOut_warehouse_name(String out_warehouse_name) {
            this.out_warehouse_name = out_warehouse_name;
        }

        public String getInto_warehouse_name() {
            return into_warehouse_name;
        }

        public void setInto_warehouse_name(String into_warehouse_name) {
            this.into_warehouse_name = into_warehouse_name;
        }

        public String getSponsor_user_name() {
            return sponsor_user_name;
        }

        public void setSponsor_user_name(String sponsor_user_name) {
            this.sponsor_user_name = sponsor_user_name;
        }

        public String getCheck_user_name() {
            return check_user_name;
        }

        public void setCheck_user_name(String check_user_name) {
            this.check_user_name = check_user_name;
        }

        public String getBill_number() {
            return bill_number;
        }

        public void setBill_number(String bill_number) {
            this.bill_number = bill_number;
        }

        public String getBill_time() {
            return bill_time;
        }

        public void setBill_time(String bill_time) {
            this.bill_time = bill_time;
        }

        public String getBill_remark() {
            return bill_remark;
        }

        public void setBill_remark(String bill_remark) {
            this.bill_remark = bill_remark;
        }

        public int getOld_bill_id() {
            return old_bill_id;
        }

        public void setOld_bill_id(int old_bill_id) {
            this.old_bill_id = old_bill_id;
        }

        public int getBill_type() {
            return bill_type;
        }

        public void setBill_type(int bill_type) {
            this.bill_type = bill_type;
        }

        public int getInto_status() {
            return into_status;
        }

        public void setInto_status(int into_status) {
            this.into_status = into_status;
        }

        public int getGoods_count() {
            return goods_count;
        }

        public void setGoods_count(int goods_count) {
            this.goods_count = goods_count;
        }

        public double getTotal_price() {
            return total_price;
        }

        public void setTotal_price(double total_price) {
            this.total_price = total_price;
        }

        public List<DetailsBean> getDetails() {
            return details;
        }

        /**
         * Keeps the caller's list reference without copying it.
         */
        public void setDetails(List<DetailsBean> details) {
            this.details = details;
        }

        /**
         * One line of the bill; static, so it can be created without a DataBean instance.
         */
        public static class DetailsBean implements Serializable{

            private int bill_id;
            private String goods_img;
            private String goods_name;
            /**
             * An int count, while the header's total is a double; nothing here multiplies it by
             * unit_price.
             */
            private int goods_count;
            /**
             * A double, so prices like 0.1 are kept as binary approximations and line totals
             * computed by callers may show rounding error.
             */
            private double unit_price;
            /**
             * Kept as a string with no parsing here, as in the header's time fields.
             */
            private String expiry_time;

            public int getBill_id() {
                return bill_id;
            }

            public void setBill_id(int bill_id) {
                this.bill_id = bill_id;
            }

            public String getGoods_img() {
                return goods_img;
            }

            public void setGoods_img(String goods_img) {
                this.goods_img = goods_img;
            }

            public String getGoods_name() {
                return goods_name;
            }

            public void setGoods_name(String goods_name) {
                this.goods_name = goods_name;
            }

            public int getGoods_count() {
                return goods_count;
            }

            public void setGoods_count(int goods_count) {
                this.goods_count = goods_count;
            }

            public double getUnit_price() {
                return unit_price;
            }

            public void setUnit_price(double unit_price) {
                this.unit_price = unit_price;
            }

            public String getExpiry_time() {
                return expiry_time;
            }

            public void setExpiry_time(String expiry_time) {
                this.expiry_time = expiry_time;
            }
        }
    }
}
