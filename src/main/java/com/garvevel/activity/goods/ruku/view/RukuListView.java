/*
 * Receives pages of records as raw text, plus a signal to stop refreshing.
 */
package com.garvevel.activity.goods.ruku.view;

import com.garvevel.apilistener.LoadingView;

/**
 * @描述 出入库记录View
 */
public interface RukuListView extends LoadingView {

    void setRukuList(String data);

    void stopRefresh();
}
