/*
 * Receives batch data as one string, on top of the inherited LoadingView callbacks.
 */
package com.garvevel.activity.goods.goodstag.view;

import com.garvevel.apilistener.LoadingView;

public interface BatchDataView extends LoadingView {
    void setBatchData(String batchData);
}
