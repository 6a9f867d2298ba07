/*
 * Extends LoadingView with callbacks that receive inventory data, getCommpanyHttpData results and
 * commit results, each as a raw string.
 */
package com.garvevel.activity.goods.callback;

import com.garvevel.apilistener.LoadingView;

public interface InventoryView extends LoadingView {
    void getInventoryData(String data);

    void getCommpanyHttpData(String data);

    void getCommitSuccess(String data);
}
