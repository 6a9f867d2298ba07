/*
 * Requests sales report data from SalesReportModel for a time range and category, and shows a
 * loading state until the callback arrives. On success the JSON text goes to setSalesReport; on
 * failure the model's message is shown.
 */
package com.garvevel.activity.home.presenter;

import com.garvevel.activity.home.model.SalesReportModel;
import com.garvevel.activity.home.view.SalesReportView;
import com.garvevel.apilistener.LoadCallback;

/**
 * content 商品报表Presenter
 **/
public class SalesReportPresenter {

    SalesReportView view;
    SalesReportModel model;
    public SalesReportPresenter(SalesReportView view) {
        this.view = view;
        model = new SalesReportModel();
    }

    /**
     * 获取商品报表数据
     * @param startTime 开始
     * @param endTime 结束
     * @param classId 分类ID
     */
    public void getSalesReport(String startTime, String endTime, String classId) {
        view.showLoading();
        model.getSalesReportDetails(startTime, endTime, classId, new LoadCallback() {
            @Override
            public void loadSuccess(String jsonData) {
                view.hideLoading();
                view.setSalesReport(jsonData);
            }

            @Override
            public void loadEmpty() {

            }

            @Override
            public void loadFailed(String info) {
                view.hideLoading();
                // info is either the server's error field or the model's fixed text for a parse or
                // network failure.
                view.showErrorMsg(info);
            }
        });
    }

}
