/*
 * Loading-aware view receiving OrderPresenter's raw detail JSON and order-state change notices.
 */
package com.garvevel.mkrider.ridermain.view;

import com.garvevel.apilistener.LoadingView;

public interface OrderView extends LoadingView {
    void setOrderDetailsData(String json);

    void setDistributionDetailsData(String json);

    void upDataOrderState();
}
