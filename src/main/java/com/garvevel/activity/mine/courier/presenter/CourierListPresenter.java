/*
 * Lists and deletes couriers through the API and turns each LoadCallback outcome into view calls.
 * Listing never shows the loading dialog, and every listing outcome ends the pull-to-refresh state
 * through stopRefresh. Deletion wraps its request in showLoading and hideLoading. The list result
 * is passed to the view as a raw string, so parsing it is the view's job.
 */
package com.garvevel.activity.mine.courier.presenter;

import com.garvevel.activity.mine.courier.view.CourierListView;
import com.garvevel.activity.mine.courier.model.CourierApi;
import com.garvevel.apilistener.LoadCallback;

/**
 * 快递员列表
 */
public class CourierListPresenter {

    CourierListView view;
    CourierApi model;

    public CourierListPresenter(CourierListView view) {
        this.view = view;
        model = new CourierApi();
    }

    /**
     * 从Api中获取数据
     *
     * @param page
     */
    public void getCourierList(int page) {
        // page is forwarded unchanged; whether numbering starts at 0 or 1 is settled between the
        // caller and the API.
        model.getCourierList(page, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.stopRefresh();
                view.showCourierList(result);
            }

            @Override
            public void loadFailed(String error) {
                view.stopRefresh();
                view.showErrorMsg(error);
            }

            // An empty result shows a message and then passes a null list, so showCourierList has
            // to accept null as "nothing to display".
            @Override
            public void loadEmpty() {
                view.stopRefresh();
                view.showErrorMsg("暂无数据");
                view.showCourierList(null);
            }
        });
    }

    /**
     * 删除快递员
     *
     * @param courierId
     */
    public void deleteCourier(String courierId, int position) {
        // The callback captures position so the view can remove that row once the server confirms,
        // without reloading the whole list.
        view.showLoading();
        model.deleteCourier(courierId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.deleteCourierSuccess(position);
                view.showErrorMsg("删除成功");
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
