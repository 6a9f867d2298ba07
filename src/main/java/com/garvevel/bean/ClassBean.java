/*
 * Wraps the goods class list as ListBean pairs of a numeric class id and a name, with plain
 * getters and setters and no logic.
 */
package com.garvevel.bean;

import java.util.List;

/**
 * 商品分类
 * The goods class list (goods/GetGoodsClassList); the screens parse the list elements into
 * ListBean with Gson.
 */
public class ClassBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean {

        /**
         * A missing id stays 0, since it is a primitive int.
         */
        private int goods_class_id;
        private String class_name;

        public int getGoods_class_id() {
            return goods_class_id;
        }

        public void setGoods_class_id(int goods_class_id) {
            this.goods_class_id = goods_class_id;
        }

        public String getClass_name() {
            return class_name;
        }

        public void setClass_name(String class_name) {
            this.class_name = class_name;
        }
    }
}
