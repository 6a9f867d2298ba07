/*
 * Serializable holder for sales figures: a success flag, a type string and three lists, one per
 * nested static Serializable class, each reached through a plain getter and setter. The lists are
 * null until set and are handed back as stored, without copying. The nested classes type money and
 * count differently: SalesDataBean keeps both as strings, while SalesReportDataBean and
 * RankingBean use double and int.
 */
package com.garvevel.bean;

import java.io.Serializable;
import java.util.List;

public class SalesBean implements Serializable{

    private boolean success;
    private String type;
    private List<SalesDataBean> SalesData;
    private List<SalesReportDataBean> SalesReportData;
    private List<RankingBean> Ranking;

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

    public List<SalesDataBean> getSalesData() {
        return SalesData;
    }

    public void setSalesData(List<SalesDataBean> SalesData) {
        this.SalesData = SalesData;
    }

    public List<SalesReportDataBean> getSalesReportData() {
        return SalesReportData;
    }

    public void setSalesReportData(List<SalesReportDataBean> SalesReportData) {
        this.SalesReportData = SalesReportData;
    }

    public List<RankingBean> getRanking() {
        return Ranking;
    }

    public void setRanking(List<RankingBean> Ranking) {
        this.Ranking = Ranking;
    }

    /**销售额*/
    public static class SalesDataBean implements Serializable{
        private String GoodsMoney;
        /**
         * Both values are strings, so callers must parse them before doing arithmetic, and a
         * non-numeric string fails only at that point.
         */
        private String GoodsCount;

        public String getGoodsMoney() {
            return GoodsMoney;
        }

        public void setGoodsMoney(String GoodsMoney) {
            this.GoodsMoney = GoodsMoney;
        }

        public String getGoodsCount() {
            return GoodsCount;
        }

        public void setGoodsCount(String GoodsCount) {
            this.GoodsCount = GoodsCount;
        }
    }

    /**
     * One category row of a sales report. Percentage is a string, so any rounding or percent sign
     * is whatever was stored.
     */
    public static class SalesReportDataBean implements Serializable{
        private double GoodsMoney;
        private String Percentage;
        private int GoodsCount;
        private int first_class_id;
        private String GoodsClassName;
        /**
         * Only its setter assigns this, so it reads 0 until setColor runs.
         */
        private int color;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public double getGoodsMoney() {
            return GoodsMoney;
        }

        public void setGoodsMoney(double GoodsMoney) {
            this.GoodsMoney = GoodsMoney;
        }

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

        public String getGoodsClassName() {
            return GoodsClassName;
        }

        public void setGoodsClassName(String GoodsClassName) {
            this.GoodsClassName = GoodsClassName;
        }

        public String getPercentage() {
            return Percentage;
        }

        public void setPercentage(String Percentage) {
            this.Percentage = Percentage;
        }
    }

    /**
     * Has the same id, name, money and count fields as GoodsRankBean but no image field, and the
     * two types are not interchangeable.
     */
    public static class RankingBean implements Serializable{
        private int GoodsId;
        private String GoodsName;
        private double GoodsMoney;
        private int GoodsCount;

        public int getGoodsId() {
            return GoodsId;
        }

        public void setGoodsId(int GoodsId) {
            this.GoodsId = GoodsId;
        }

        public String getGoodsName() {
            return GoodsName;
        }

        public void setGoodsName(String GoodsName) {
            this.GoodsName = GoodsName;
        }

        public double getGoodsMoney() {
            return GoodsMoney;
        }

        public void setGoodsMoney(double GoodsMoney) {
            this.GoodsMoney = GoodsMoney;
        }

        public int getGoodsCount() {
            return GoodsCount;
        }

        public void setGoodsCount(int GoodsCount) {
            this.GoodsCount = GoodsCount;
        }
    }
}
