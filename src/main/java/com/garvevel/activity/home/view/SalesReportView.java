package com.garvevel.activity.home.view;

import com.garvevel.apilistener.LoadingView;

/**
 * content 销售报表View
 **/
public interface SalesReportView extends LoadingView {

    //商品分类数据
    void setGoodsClassifyData(String data);

    //销售报表数据
    void setSalesReport(String data);

}
