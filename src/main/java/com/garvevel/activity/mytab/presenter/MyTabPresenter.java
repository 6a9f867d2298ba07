/*
 * Connects MyTabView to MyTabRepository: each public method starts one repository request and
 * forwards the callback result to the view. Results that need no screen change are dropped, so
 * noUpdate and loadEmpty do nothing.
 */
package com.garvevel.activity.mytab.presenter;

import com.garvevel.activity.mytab.model.MyTabRepository;
import com.garvevel.activity.mytab.model.OrderCountCallback;
import com.garvevel.activity.mytab.model.UpdateCallback;
import com.garvevel.activity.mytab.view.MyTabView;
import com.garvevel.apilistener.LoadCallback;

public class MyTabPresenter{
    MyTabView view;
    MyTabRepository repository;

    public MyTabPresenter(MyTabView view){
        this.view = view;
        this.repository = new MyTabRepository();
    }

    public void testingUpdate(String versionName) {
        repository.testingUpdate(versionName, new UpdateCallback() {
            @Override
            public void toUpdateVersion(boolean isMandatory, String msg, String url) {
                view.updateVersion(isMandatory, msg, url);
            }

            @Override
            public void noUpdate() {
            }
        });
    }

    /**
     * The view is given a number whenever the request ends, and that number is 0 when the request
     * fails.
     */
    public void getUnConfirmedO2OCount() {
        repository.getUnConfirmedO2OCount(new OrderCountCallback() {
            @Override
            public void getNoConfirmOrderNum(int orderNum) {
                view.setOrderNum(orderNum);
            }
        });
    }

    public void checkCbo(){
        repository.checkCbo(new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                // checkCbo(true) is sent before the raw body, so the view already knows access is
                // granted when addSuccess arrives.
                view.checkCbo(true);
                view.addSuccess(result);
            }

            @Override
            public void loadFailed(String errMsg) {
                // showErrorMsg is inherited from LoadingView and receives either the network error
                // text or the no-CBO message.
                view.checkCbo(false);
                view.showErrorMsg(errMsg);
            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
