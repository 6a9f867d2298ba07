/*
 * Result callback for a store application submission, carrying an error message on failure.
 */
package com.garvevel.account.login.view;

public interface SubmitListener {

    void submitSuccess();   //开店申请提交成功回调

    void submitFail(String error);//开店申请提交失败回调

}
