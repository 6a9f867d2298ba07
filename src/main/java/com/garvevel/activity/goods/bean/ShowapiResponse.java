/*
 * Models a response with an int result code, an error string and a nested ShowapiBody of product
 * details. Every body field, including price, code and ret_code, is kept as a String, so nothing
 * is parsed or validated here. showapi_res_body starts null and stays null unless set, so code
 * reading the body must handle that case. The outer and inner classes only store values through
 * getter and setter pairs.
 */
package com.garvevel.activity.goods.bean;

public class ShowapiResponse {

    /**
     * The outer result code is an int, while ret_code in the body is a String, so comparing them
     * needs a conversion such as Integer.parseInt.
     */
    private int showapi_res_code;
    private String showapi_res_error;
    private ShowapiBody showapi_res_body;

    public int getShowapi_res_code() {
        return showapi_res_code;
    }

    public void setShowapi_res_code(int showapi_res_code) {
        this.showapi_res_code = showapi_res_code;
    }

    public String getShowapi_res_error() {
        return showapi_res_error;
    }

    public void setShowapi_res_error(String showapi_res_error) {
        this.showapi_res_error = showapi_res_error;
    }

    public ShowapiBody getShowapi_res_body() {
        return showapi_res_body;
    }

    public void setShowapi_res_body(ShowapiBody showapi_res_body) {
        this.showapi_res_body = showapi_res_body;
    }

    /**
     * ShowapiBody is static, so it can be created and filled without an enclosing ShowapiResponse.
     */
    public static class ShowapiBody {

        private String flag;
        private String remark;
        private String code;
        private String goodsName;
        private String manuName;
        private String spec;
        /**
         * price is text; converting it, for example Double.parseDouble("3.50") giving 3.5, is left
         * to callers and throws NumberFormatException on non-numeric text.
         */
        private String price;
        private String trademark;
        /**
         * img and sptmImg are two separate image strings, and neither is derived from the other.
         */
        private String img;
        private String ret_code;
        private String goodsType;
        private String sptmImg;
        private String ycg;
        private String engName;
        private String note;

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getManuName() {
            return manuName;
        }

        public void setManuName(String manuName) {
            this.manuName = manuName;
        }

        public String getSpec() {
            return spec;
        }

        public void setSpec(String spec) {
            this.spec = spec;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getTrademark() {
            return trademark;
        }

        public void setTrademark(String trademark) {
            this.trademark = trademark;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getRet_code() {
            return ret_code;
        }

        public void setRet_code(String ret_code) {
            this.ret_code = ret_code;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public String getSptmImg() {
            return sptmImg;
        }

        public void setSptmImg(String sptmImg) {
            this.sptmImg = sptmImg;
        }

        public String getYcg() {
            return ycg;
        }

        public void setYcg(String ycg) {
            this.ycg = ycg;
        }

        public String getEngName() {
            return engName;
        }

        public void setEngName(String engName) {
            this.engName = engName;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }
    }
}
