/*
 * Callbacks the employee save screen receives after adding, uploading and editing.
 */
package com.garvevel.activity.mine.staffface.view;

import com.garvevel.apilistener.LoadingView;

public interface EmployeeSaveView extends LoadingView {
    void addSuccess(String msg);

    void addImageSuccess(String json);

    void editSuccess();
}
