/*
 * Asks the API model to turn off encryption for a device, passing an access token, the serial and
 * a validate code. Only a successful result string is passed on to the view. Failed and empty
 * outcomes produce no view call, and no loading state is shown.
 */
package com.garvevel.activity.mine.store.storevideo.presenter;

import com.garvevel.activity.mine.store.storevideo.model.EncryptionApi;
import com.garvevel.activity.mine.store.storevideo.view.EncryptionView;
import com.garvevel.apilistener.LoadCallback;

public class EncryptionPresenter {
    private final EncryptionApi model;
    private final EncryptionView codeView;

    public EncryptionPresenter(EncryptionView codeView) {
        this.codeView = codeView;
        this.model = new EncryptionApi();
    }

    public void CloseEncryption(String accessToken, String deviceSerial, String validateCode) {
        model.CloseEncryption(accessToken, deviceSerial,validateCode,new LoadCallback() {
            @Override
            public void loadSuccess(String result) {
                codeView.getCodeSuccess(result);
            }

            @Override
            public void loadFailed(String error) {

            }

            @Override
            public void loadEmpty() {

            }
        });
    }
}
