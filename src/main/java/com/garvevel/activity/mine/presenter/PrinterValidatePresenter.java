/*
 * Adds and edits a printer; adding needs a validation code that must be fetched first.
 * getPrintValidateCode stores the server's code in validateCode, and addPrinter later sends that
 * stored code together with the code the user typed, so the fetch must succeed before adding. Each
 * request shows loading, then hides it and reports either success or the error message to
 * AddEditView.
 */
package com.garvevel.activity.mine.presenter;

import com.garvevel.activity.mine.api.PrinterCallback;
import com.garvevel.activity.mine.api.PrinterConfigApi;
import com.garvevel.activity.mine.view.AddEditView;

/**
 * 打印机验证码
 */
public class PrinterValidatePresenter {

    /**
     * Holds the code from the latest successful fetch; it is null until then and is overwritten by
     * each new fetch.
     */
    String validateCode;
    AddEditView view;
    PrinterConfigApi api;
    public PrinterValidatePresenter(AddEditView view){
        this.view = view;
        api = new PrinterConfigApi();
    }

    /**
     * 获取验证码
     * @param printNo
     */
    public void getPrintValidateCode(String printNo){
        view.showLoading();
        api.getPrintValidateCode(printNo, new PrinterCallback() {
            @Override
            public void onSuccess(String code) {
                view.hideLoading();
                // The code is stored before the view is told, so the view can read it through
                // getValidateCode from inside getPrintValidateCodeSuccess.
                validateCode = code;
                view.getPrintValidateCodeSuccess();
            }

            @Override
            public void onFailed(String data) {
               view.hideLoading();
               view.showErrorMsg(data);
            }
        });
    }

    /**
     * Returns null until a fetch has succeeded.
     */
    public String getValidateCode(){
        return validateCode;
    }

    public void addPrinter(String printNo,String remark,String inputCode){
        view.showLoading();
        // If no fetch has succeeded yet, validateCode is still null when it is sent here.
        api.addPrinter(printNo, remark, validateCode, inputCode, new PrinterCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                view.addOrEditSuccess();
            }

            @Override
            public void onFailed(String data) {
                view.hideLoading();
                view.showErrorMsg(data);
            }
        });
    }

    /**
     * Editing sends only the printer id and remark, with no validation code.
     */
    public void editPrinter(String printerId,String remark){
        view.showLoading();
        api.editPrinter(printerId, remark, new PrinterCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                view.addOrEditSuccess();
            }

            @Override
            public void onFailed(String data) {
                view.hideLoading();
                view.showErrorMsg(data);
            }
        });
    }
}
