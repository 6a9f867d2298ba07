/*
 * Task order screen callbacks layered on LoadingView's loading and error-message methods.
 */
package com.garvevel.mkrider.fragment.callback;

import com.garvevel.apilistener.LoadingView;

public interface TaskOrderView extends LoadingView {
    void upDataOrderState();
    void upDataFailed();
    void setTaskList(String taskList);
    void stopRefresh();
}
