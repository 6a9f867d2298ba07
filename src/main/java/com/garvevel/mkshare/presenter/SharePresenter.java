/*
 * Joins ShareModel to a ShareView: the presenter creates its own model and forwards QR code data
 * to getCodeData and update details to updateVersion. Failure, empty and no-update callbacks are
 * empty, so in those cases the view receives nothing.
 */
package com.garvevel.mkshare.presenter;

import com.garvevel.activity.mytab.model.UpdateCallback;
import com.garvevel.apilistener.LoadCallback;
import com.garvevel.mkshare.model.ShareModel;
import com.garvevel.mkshare.view.ShareView;

public class SharePresenter {
    private final ShareModel model;
    private final ShareView view;
    public SharePresenter(ShareView view){
        this.view=view;
        model=new ShareModel();
    }

    public void getListData(){
        model.getListData(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.getCodeData(data);
            }

            @Override
            public void loadFailed(String hint) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }

    /**
     * nowVersion is passed through unchanged; the model compares it with the server's old_version
     * and new_version.
     */
    public void testingUpdate(String nowVersion) {
        model.testingUpdate(nowVersion, new UpdateCallback() {
            @Override
            public void toUpdateVersion(boolean isMust, String msg, String urlPath) {
                view.updateVersion(isMust,msg,urlPath);
            }

            @Override
            public void noUpdate() {

            }
        });
    }
}
