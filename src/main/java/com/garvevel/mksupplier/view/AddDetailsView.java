/*
 * Loading view contract receiving details as raw JSON and add-success notices.
 */
package com.garvevel.mksupplier.view;

import com.garvevel.apilistener.LoadingView;

/**
 * 添加编辑详情view
 */
public interface AddDetailsView extends LoadingView {
    void setDetailsData(String jsonStr);
    void addSuccess();
}
