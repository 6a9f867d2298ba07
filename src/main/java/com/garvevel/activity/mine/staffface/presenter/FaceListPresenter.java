/*
 * Loads and deletes employee face records through EmployeeFaceRepository and reports the results
 * to a FaceListView. Listing is tied to the view's pull-to-refresh, so each outcome of
 * getAllByBrand ends the refresh before it fills the list, shows an error or empties it. Deleting
 * reports through the loading callbacks instead: it hides the dialog on every outcome and calls
 * deleteSuccess on success.
 */
package com.garvevel.activity.mine.staffface.presenter;

import com.garvevel.activity.mine.staffface.model.EmployeeFaceRepository;
import com.garvevel.activity.mine.staffface.view.FaceListView;
import com.garvevel.apilistener.LoadCallback;

public class FaceListPresenter {
    /**
     * One repository is created per presenter, when the presenter is constructed, and it is never
     * replaced.
     */
    EmployeeFaceRepository faceModel = new EmployeeFaceRepository();
    FaceListView view;

    public FaceListPresenter(FaceListView view) {
        this.view = view;
    }

    /**
     * No loading dialog is shown here, and pageIndex is forwarded unchanged, so the caller keeps
     * track of paging.
     */
    public void getAllByBrand(int pageIndex) {
        // Success gives the raw result string to the view unparsed. An empty result goes to
        // setEmptyListData, which clears the list only for the first page.
        faceModel.getAllByBrand(pageIndex, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.stopRefresh();
                view.setListData(result);
            }

            @Override
            public void loadFailed(String msg) {
                view.stopRefresh();
                view.showErrorMsg(msg);
            }

            @Override
            public void loadEmpty() {
                view.stopRefresh();
                view.setEmptyListData();
            }
        });
    }

    /**
     * This method never calls showLoading itself, yet hideLoading runs on all three outcomes, so a
     * dialog the caller opened before calling it is dismissed either way.
     */
    public void deleteEmployee(int employeeId) {
        faceModel.deleteEmployee(employeeId, new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                view.hideLoading();
                view.deleteSuccess();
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
