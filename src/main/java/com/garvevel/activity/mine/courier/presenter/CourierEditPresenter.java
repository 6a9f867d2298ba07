/*
 * Connects the courier add/edit screen to its API. Each request first shows the view's loading
 * indicator and then passes a LoadCallback. On success the callback hides the indicator and
 * reports the matching success to the view; on failure it hides the indicator and shows the error
 * text. The view comes from the constructor and the API object is created with the field, so the
 * presenter is ready to use right after construction.
 */
package com.garvevel.activity.mine.courier.presenter;

import com.garvevel.activity.mine.courier.view.CourierEditView;
import com.garvevel.activity.mine.courier.model.CourierEditApi;
import com.garvevel.apilistener.LoadCallback;

/**
 * 添加、修改快递员
 */
public class CourierEditPresenter {

    CourierEditView view;
    CourierEditApi model=new CourierEditApi();

    public CourierEditPresenter(CourierEditView view) {
        this.view = view;
    }

    /**
     * 添加快递员
     * @param name
     * @param phone
     * @param storeId
     */
    public void addCourier(String name,String phone,String storeId){
        view.showLoading();
        // The success result string is not read; only the callback branch that fires matters to
        // the view.
        model.addCourier(name, phone, storeId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.addCourierSuccess();
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * 修改快递员
     * @param courierId
     * @param name
     * @param phone
     * @param storeId
     */
    public void editCourier(String courierId,String name,String phone,String storeId){
        view.showLoading();
        // Same flow as addCourier, except the courier id is sent as well so the API targets an
        // existing record.
        model.editCourier(courierId, name, phone, storeId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.editCourierSuccess();
            }

            @Override
            public void loadFailed(String error) {
                view.hideLoading();
                view.showErrorMsg(error);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
