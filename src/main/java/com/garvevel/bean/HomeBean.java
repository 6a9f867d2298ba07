/*
 * Serializable holder for three lists of summary records plus a success flag and a type string,
 * each list modelled by a nested static Serializable class. All accessors are plain except
 * JiaoyiBean.getNewAddTime, which reformats its stored date string in place when read. Repeated
 * reads, and serialization after a read, therefore see the shortened form.
 */
package com.garvevel.bean;

import com.garvevel.ui.log.LogUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HomeBean implements Serializable {
    private boolean success;
    private String type;
    /**
     * All three lists are null until their setters run, and the getters return the stored lists,
     * not copies.
     */
    private List<YingshouBean> yingshou;
    private List<JiaoyiBean> jiaoyi;
    private List<XiaoshouBean> xiaoshou;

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

    public List<YingshouBean> getYingshou() {
        return yingshou;
    }

    public void setYingshou(List<YingshouBean> yingshou) {
        this.yingshou = yingshou;
    }

    public List<JiaoyiBean> getJiaoyi() {
        return jiaoyi;
    }

    public void setJiaoyi(List<JiaoyiBean> jiaoyi) {
        this.jiaoyi = jiaoyi;
    }

    public List<XiaoshouBean> getXiaoshou() {
        return xiaoshou;
    }

    public void setXiaoshou(List<XiaoshouBean> xiaoshou) {
        this.xiaoshou = xiaoshou;
    }

    /**
     * Order counts and money totals; no method here relates the fields, so InComeAverage is stored
     * as given, not computed from the others.
     */
    public static class YingshouBean implements Serializable{
        private int xsOrder;
        private double xsMoney;    // 销售额
        private int zfOrder;    //实收订单
        private double InComeAverage;
        private double zfMoney;          //实收金额

        public int getXsOrder() {
            return xsOrder;
        }

        public void setXsOrder(int xsOrder) {
            this.xsOrder = xsOrder;
        }

        public double getXsMoney() {
            return xsMoney;
        }

        public void setXsMoney(double xsMoney) {
            this.xsMoney = xsMoney;
        }

        public int getZfOrder() {
            return zfOrder;
        }

        public void setZfOrder(int zfOrder) {
            this.zfOrder = zfOrder;
        }

        public double getInComeAverage() {
            return InComeAverage;
        }

        public void setInComeAverage(double InComeAverage) {
            this.InComeAverage = InComeAverage;
        }

        public double getZfMoney() {
            return zfMoney;
        }

        public void setZfMoney(double zfMoney) {
            this.zfMoney = zfMoney;
        }
    }

    /**
     * Daily figures. OrderTotalAmount is a boxed Double and may be null, so a caller unboxing it
     * into a double gets a NullPointerException if it was never set.
     */
    public static class JiaoyiBean implements Serializable{
        private String NewAddTime;
        private int OrderCount;         //订单量 (整数形式)
        private int UserCount;          //用户量
        private int GoodsCount;             //商品种数
        private Double OrderTotalAmount;    //销售额

        public String getNewAddTime() {
            //2016-10-14 转化 10-14
            try {
                // The parse uses the default locale and a lenient SimpleDateFormat, so an
                // out-of-range month or day rolls over instead of failing.
                String oldFormat = "yyyy-MM-dd";
                String newFomat = "MM-dd";
                SimpleDateFormat dateFormat = new SimpleDateFormat(oldFormat);
                Date date = dateFormat.parse(NewAddTime);
                // Writes the short form back into the field, so a yyyy-MM-dd value becomes its
                // MM-dd part. On the next call that short form no longer matches yyyy-MM-dd, the
                // parse throws, and the stored text is returned unchanged.
                NewAddTime = new SimpleDateFormat(newFomat).format(date);
            }catch (Exception e){
                // Null or malformed input also lands here: the error is logged and the field is
                // returned as it was.
                LogUtils.e("异常=" + e);
            }
            return NewAddTime;
        }

        public void setNewAddTime(String NewAddTime) {
            this.NewAddTime = NewAddTime;
        }

        public int getOrderCount() {
            return OrderCount;
        }

        public void setOrderCount(int OrderCount) {
            this.OrderCount = OrderCount;
        }

        public int getUserCount() {
            return UserCount;
        }

        public void setUserCount(int UserCount) {
            this.UserCount = UserCount;
        }

        public Double getOrderTotalAmount() {
            return OrderTotalAmount;
        }

        public void setOrderTotalAmount(Double OrderTotalAmount) {
            this.OrderTotalAmount = OrderTotalAmount;
        }

        public int getGoodsCount() {
            return GoodsCount;
        }

        public void setGoodsCount(int GoodsCount) {
            this.GoodsCount = GoodsCount;
        }
    }

    /**
     * Per-category totals: a money amount, a goods count, the class name and a first_class_id, all
     * with plain accessors.
     */
    public static class XiaoshouBean implements Serializable{
        private double GoodsMoney;
        private String GoodsClassName;
        private int GoodsCount;
        private int first_class_id;

        public int getGoodsCount() {
            return GoodsCount;
        }

        public void setGoodsCount(int GoodsCount) {
            this.GoodsCount = GoodsCount;
        }

        public int getFirst_class_id() {
            return first_class_id;
        }

        public void setFirst_class_id(int first_class_id) {
            this.first_class_id = first_class_id;
        }

        public double getGoodsMoney() {
            return GoodsMoney;
        }

        public void setGoodsMoney(double GoodsMoney) {
            this.GoodsMoney = GoodsMoney;
        }

        public String getGoodsClassName() {
            return GoodsClassName;
        }

        public void setGoodsClassName(String GoodsClassName) {
            this.GoodsClassName = GoodsClassName;
        }
    }
}
