/*
 * Reads store settings and writes single store fields through StoreSettingsApi, reporting to
 * StoreInfoView. Every method calls showLoading before its request, then hideLoading on success,
 * failure and empty alike, so the indicator is cleared whichever outcome arrives. The read result
 * goes to getStoreInfo as a raw string. Each write reports only setStoreInfoSuccess and ignores
 * the response data. The Context is used only for the toast shown after an address edit.
 */
package com.garvevel.activity.mine.store.presenter;

import android.content.Context;

import com.garvevel.activity.mine.store.api.StoreSettingsApi;
import com.garvevel.activity.mine.store.view.StoreInfoView;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.ui.ToastUtils;

public class StoreInfoPresenter {

    Context context;
    StoreInfoView view;
    StoreSettingsApi model ;
    public StoreInfoPresenter(StoreInfoView storeInfoView, Context context){
        this.context = context;
        this.view = storeInfoView;
        this.model = new StoreSettingsApi();
    }

    /**
     * storeId is an int here, while StoreListPresenter takes a string id; the result reaches the
     * view unparsed.
     */
    public void getStoreSettingInfo(int  storeId){
        view.showLoading();
        model.getStoreSettingInfo(storeId,new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.getStoreInfo(data);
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
     * linkTel is sent as given with no format check, so any validation belongs to the caller.
     */
    public void setStoreLinkTel( int  storeId, String linkTel){
        view.showLoading();
        model.setStoreLinkTel(storeId, linkTel, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreInfoSuccess();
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
     * expressType is a string passed through unchanged; the response body is ignored and only
     * success is reported.
     */
    public void setStoreExpressType(int storeId, String expressType){
        view.showLoading();
        model.setStoreExpressType(storeId, expressType, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreInfoSuccess();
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
     * postage stays a string rather than a number, so no parsing or rounding happens before the
     * request.
     */
    public void setMchPostage(int storeId, String postage){
        view.showLoading();
        model.setMchPostage(storeId, postage, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreInfoSuccess();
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
     * startTime and endTime are forwarded in that order, with no check that start comes before
     * end.
     */
    public void setStoreDeliveryTime(int storeId,String startTime,String endTime){
        view.showLoading();
        model.setStoreDeliveryTime(storeId, startTime, endTime, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreInfoSuccess();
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
     * Same pattern as setStoreDeliveryTime, applied to opening hours; openTime and closeTime are
     * not compared here.
     */
    public void setStoreOpenCloseTime( int storeId, String openTime, String closeTime){
        view.showLoading();
        model.setStoreOpenCloseTime(storeId, openTime, closeTime, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreInfoSuccess();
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
     * lon comes before lat in both this signature and the API call, so a caller that swaps them
     * sends reversed coordinates without any error here.
     */
    public void EditStoreAddress( int storeId, String lon, String lat, String province, String city,String district,String address){
        view.showLoading();
        model.editStoreAddress(storeId, lon, lat, province, city, district, address, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreInfoSuccess();
                // The toast asks the user to refresh the store list; this presenter does not
                // reload that list itself.
                ToastUtils.showToastWithContext(context,"请刷新门店列表");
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
