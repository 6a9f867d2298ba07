/*
 * Callbacks for a phone screen: phone string delivery, verification state and the code-request
 * success message.
 */
package com.garvevel.activity.goods.goodstag.view;

import com.garvevel.apilistener.LoadingView;

public interface PhoneView extends LoadingView {
    void setPhone(String phone);

    void setVerification();

    void requestCodeSuccess(String successMsg);
}
