/*
 * Adds to LoadingView one method that receives the raw task-list response text.
 */
package com.garvevel.mkrider.historytask.view;

import com.garvevel.apilistener.LoadingView;

public interface TaskListView extends LoadingView {

    void setTaskList(String data);
}
