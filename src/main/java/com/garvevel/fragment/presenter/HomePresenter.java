/*
 * Loads dashboard figures for a time range through HomeApi and hands them to HomeView. It also
 * polls and clears a new-message flag and exports a spreadsheet. getHomeData chains into
 * getGoodsSalesReportData, so one loading indicator spans two requests and the second request
 * closes it.
 */
package com.garvevel.fragment.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.fragment.goods.HomeApi;
import com.garvevel.fragment.goods.MessageCallback;
import com.garvevel.fragment.view.HomeView;

public class HomePresenter {

    HomeView view;

    HomeApi api;

    public HomePresenter(HomeView view) {
        this.view = view;
        api = new HomeApi();
    }

    /**
     * 获取首页数据
     */
    public void getHomeData(String startTime,String endTime){
        // The success and failure callbacks of the home-data request do not hide this indicator;
        // the chained sales report request closes it.
        view.showLoading();
        api.getHomeData(startTime, endTime, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setHomeData(data);
                // Chained on both success and failure with the same startTime and endTime, so the
                // sales report still loads when the home summary fails.
                getGoodsSalesReportData(startTime, endTime);
            }

            @Override
            public void loadFailed(String msg) {
                view.showErrorMsg(msg);
                getGoodsSalesReportData(startTime, endTime);
            }

            @Override
            public void loadEmpty() {
                // An empty home result ends the chain: the spinner is hidden and no sales report
                // is requested.
                view.hideLoading();
            }
        });
    }

    /**
     * 获取商品销售信息
     */
    public void getGoodsSalesReportData(String startTime, String endTime){
        api.getGoodsSalesReportData(startTime, endTime, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setGoodsSalesReportData(data);

            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * 检查新消息
     */
    public void checkNewMsg(){

        // Runs without any loading indicator; the callback only sets the new-message flag on the
        // view to true or false.
        api.checkNewMsg(new MessageCallback() {
            @Override
            public void havaNewMsg() {
                view.isHaveNewMsg(true);
            }

            @Override
            public void noNewMsg() {
                view.isHaveNewMsg(false);
            }
        });
    }

    /**
     * 设置消息已读
     */
    public void setNewReaded(){
        // Fire-and-forget: no callback is passed, so the view is not told whether marking the
        // messages as read succeeded.
        api.setMsgReaded();
    }

    public void downLoadExcel(String startTime, String endTime){
        view.showLoading();
        api.downLoadexcel(startTime, endTime, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {

                view.hideLoading();
                // On success the server reply text itself is shown as the message.
                view.showErrorMsg(data);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
