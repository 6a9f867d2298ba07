/*
 * Loads the task list for a given status through TaskListRepository and routes the outcome to a
 * TaskListView. A loading indicator is shown before the request and hidden on each callback path.
 * Success hands the raw response text to the view, and failure hands it the message.
 */
package com.garvevel.mkrider.historytask.presenter;

import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mkrider.historytask.remote.TaskListRepository;
import com.garvevel.mkrider.historytask.view.TaskListView;

public class TaskListPresenter {
    TaskListRepository repository;
    TaskListView view;

    public TaskListPresenter(TaskListView view) {
        this.view = view;
        repository = new TaskListRepository();
    }

    public void getTaskList(String status){
        view.showLoading();
        repository.getTaskList(status, new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.hideLoading();
                view.setTaskList(data);
            }

            @Override
            public void loadFailed(String failed) {
                view.hideLoading();
                view.showErrorMsg(failed);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
