/*
 * Connects an employee face screen to EmployeeFaceWriter. Each public method shows the view's
 * loading indicator, starts one writer call and passes a LoadCallback that hides the indicator on
 * every outcome. Adding an employee takes two steps that the view drives: addFaceImg uploads an
 * image and hands the returned string to addImageSuccess, and the caller can then pass it to
 * addEmployee as faceUrl. Failures reach the view through showErrorMsg, while an empty result only
 * hides the indicator.
 */
package com.garvevel.activity.mine.staffface.presenter;

import com.garvevel.activity.mine.staffface.model.EmployeeFaceWriter;
import com.garvevel.activity.mine.staffface.view.EmployeeSaveView;
import com.garvevel.apilistener.LoadCallback;

public class FaceAddPresenter {
    EmployeeSaveView view;
    EmployeeFaceWriter faceModel;

    public FaceAddPresenter(EmployeeSaveView view) {
        this.view = view;
        faceModel = new EmployeeFaceWriter();
    }

    /**
     * file is passed unchanged to upLoadImg, and the success result goes to the view unparsed.
     */
    public void addFaceImg(String file) {
        view.showLoading();
        faceModel.upLoadImg(file, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                // The indicator is hidden before the view is told of the result, so the dialog is
                // already gone when addImageSuccess runs.
                view.hideLoading();
                view.addImageSuccess(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * storeIds is one String forwarded as is, and the success result string is handed to
     * addSuccess.
     */
    public void addEmployee(String faceUrl, String employeeName, String employeeMobile, String employeeRole, String storeIds) {
        view.showLoading();
        faceModel.addFaceUser(faceUrl, employeeName, employeeMobile, employeeRole, storeIds, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.addSuccess(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }

    /**
     * Unlike addEmployee, this takes no face URL, and success drops the result string and only
     * calls editSuccess.
     */
    public void editEmployee(int employeeId, int jobIndex, String employeeName, String employeeMobile, String employeeRole, String storeIds) {
        view.showLoading();
        faceModel.editEmployee(employeeId, jobIndex, employeeName, employeeMobile, employeeRole, storeIds, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.editSuccess();
            }

            @Override
            public void loadFailed(String msg) {
                view.hideLoading();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.hideLoading();
            }
        });
    }
}
