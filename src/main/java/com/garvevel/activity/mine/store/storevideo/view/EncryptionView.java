/*
 * Receives the result string once encryption has been turned off.
 */
package com.garvevel.activity.mine.store.storevideo.view;

public interface EncryptionView {

    void getCodeSuccess(String msg);
}
