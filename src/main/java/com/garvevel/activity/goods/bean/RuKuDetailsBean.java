package com.garvevel.activity.goods.bean;

import java.io.Serializable;

/**
 * 入库单详情. Only its goods line, GoodsInfoBean, is used: it carries one goods with the price,
 * expiry and quantity of a purchase-in between the goods picker and the stock-in screens.
 */
public class RuKuDetailsBean implements Serializable {

    /**
     * One goods line of a purchase-in. in_price and expire_time stay strings as entered;
     * repertory_number is the quantity taken in.
     */
    public static class GoodsInfoBean implements Serializable {

        private String goods_id;
        private String goods_name;
        private String goods_img;
        private String PropertyBarcode; // 条码
        private String in_price;        // 进价
        private String expire_time;     // 过期日期
        /**
         * "true" when the goods never expires (默认长期有效).
         */
        private String always_valid;
        private long repertory_number;  // 入库数量

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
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

        public String getPropertyBarcode() {
            return PropertyBarcode;
        }

        public void setPropertyBarcode(String PropertyBarcode) {
            this.PropertyBarcode = PropertyBarcode;
        }

        public String getIn_price() {
            return in_price;
        }

        public void setIn_price(String in_price) {
            this.in_price = in_price;
        }

        public String getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(String expire_time) {
            this.expire_time = expire_time;
        }

        public String getAlways_valid() {
            return always_valid;
        }

        public void setAlways_valid(String always_valid) {
            this.always_valid = always_valid;
        }

        public long getRepertory_number() {
            return repertory_number;
        }

        public void setRepertory_number(long repertory_number) {
            this.repertory_number = repertory_number;
        }
    }
}
