/*
 * Sends store delivery settings to StoreApi and reports results to a StoreInfoView. Most methods
 * call showLoading first and hide it in every callback. Success is then reported through
 * setStoreInfoSuccess or a specific setter, and failure through showErrorMsg with the api's
 * message. The held Context goes to the api only for the brand delivery read and the express-type
 * save.
 */
package com.garvevel.activity.store.presenter;

import android.content.Context;

import com.garvevel.activity.store.api.StoreApi;
import com.garvevel.activity.store.event.StoreInfoView;
import com.garvevel.apilistener.LoadCallback;

public class StoreInfoPresenter {
    /**
     * Receives every callback. Like model and context, it is set once by the constructor.
     */
    StoreInfoView view;
    private final StoreApi model;
    Context context;

    public StoreInfoPresenter(Context context, StoreInfoView view) {
        this.view = view;
        this.context = context;
        model = new StoreApi();
    }

    /**
     * 获取品牌运费
     */
    public void GetBrandDelieverInfo() {
        // Loading is shown before the call and hidden first in each of the three callbacks, before
        // any result is shown.
        view.showLoading();
        model.getBrandDelieverInfo(context, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                // The raw data string goes to the view unparsed.
                view.setBrandDelieverInfo(data);
            }

            @Override
            public void loadFailed(String errormsg) {
                view.hideLoading();
                view.showErrorMsg(errormsg);
            }

            @Override
            public void loadEmpty() {
                // An empty reply only hides the indicator. No message or data reaches the view.
                view.hideLoading();
            }
        });
    }

    /**
     * 设置关店配送方式
     *
     * @param expressType
     */
    public void setStoreExpressType(String expressType) {
        view.showLoading();
        // Unlike the other setters, this save also passes the Context to the api.
        model.SetStoreExpressType(context, expressType, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                // The view gets no data on success. setStoreInfoSuccess is the shared confirmation
                // for the four setting saves in this class.
                view.setStoreInfoSuccess();
            }

            @Override
            public void loadFailed(String errormsg) {
                view.hideLoading();
                view.showErrorMsg(errormsg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * 设置门店自提说明
     *
     * @param price
     */
    public void setMchPostage(String price) {
        view.showLoading();
        // price is passed on as the String it arrives as. No parsing or range check happens here.
        model.setMchPostage(price, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreInfoSuccess();
            }

            @Override
            public void loadFailed(String errormsg) {
                view.hideLoading();
                view.showErrorMsg(errormsg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * 设置起送门槛
     *
     * @param startingPrice
     */
    public void setMchStartPrice(String startingPrice) {
        view.showLoading();
        // Forwarded to the api's setStartPrice, so the presenter and api method names differ.
        model.setStartPrice(startingPrice, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreInfoSuccess();
            }

            @Override
            public void loadFailed(String errormsg) {
                view.hideLoading();
                view.showErrorMsg(errormsg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });

    }

    /**
     * 设置门店配送时间
     *
     * @param startTime
     * @param endTime
     */
    public void setStoreDeliveryTime(String startTime, String endTime) {
        view.showLoading();
        // Both times go through as given. Their order and format are not checked here.
        model.setStoreDeliveryTime(startTime, endTime, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setStoreInfoSuccess();
            }

            @Override
            public void loadFailed(String errormsg) {
                view.hideLoading();
                view.showErrorMsg(errormsg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * 设置免费配送区域和金额
     *
     * @param postageOff
     * @param postageOffLimit
     */
    public void setFreeDistribution(String postageOff, String postageOffLimit) {

        // No loading indicator is shown before this call. Success passes the reply data to
        // setFreeDistriSuccess instead of the shared confirmation.
        model.setFreeDistribution(postageOff, postageOffLimit, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setFreeDistriSuccess(data);
            }

            @Override
            public void loadFailed(String errormsg) {
                view.showErrorMsg(errormsg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
