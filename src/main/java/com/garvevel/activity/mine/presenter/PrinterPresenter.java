/*
 * Connects the printer screen to PrinterApi by loading the printer list, deleting a printer and
 * printing an order, with each result forwarded to DeletePrintView. Delete and print show loading
 * before the request and hide it in both outcomes. Listing never shows loading itself and hides it
 * only on an empty result.
 */
package com.garvevel.activity.mine.presenter;

import com.garvevel.activity.mine.api.PrinterApi;
import com.garvevel.activity.mine.api.PrinterCallback;
import com.garvevel.activity.mine.view.DeletePrintView;
import com.garvevel.apilistener.LoadCallback;

/**
 * 打印机
 */
public class PrinterPresenter {
    PrinterApi api;
    DeletePrintView view;
    public PrinterPresenter(DeletePrintView view){
        this.view = view;
        api = new PrinterApi();
    }

    /**
     * The list reaches the view as the raw data string, and parsing it is left to the view.
     */
    public void getPrinterList(){
        api.getPrinterList(new LoadCallback() {
            @Override
            public void loadSuccess(String data) {
                view.setListData(data);
            }

            @Override
            public void loadFailed(String errorMsg) {
                view.showErrorMsg(errorMsg);
            }

            @Override
            public void loadEmpty() {
                // An empty result passes no data to the view and only hides loading.
                view.hideLoading();
            }
        });
    }

    /**
     * 删除打印机
     * @param printId
     * @param position
     */
    public void deletePrinter(int printId, final int position){
        view.showLoading();
        api.deletePrinter(printId, new PrinterCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                // position is not used in the request; it is handed back unchanged so the view
                // knows which row was deleted.
                view.deleteSuccess(position);
            }

            @Override
            public void onFailed(String data) {
                view.hideLoading();
                view.showErrorMsg(data);
            }
        });
    }

    /**
     * 打印订单
     * @param printId
     * @param orderNo
     */
    public void printOrder(int printId,String orderNo){
        view.showLoading();
        api.printOrder(printId, orderNo, new PrinterCallback() {
            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                // Printing reports success without any data; the returned string is dropped.
                view.printSuccess();
            }

            @Override
            public void onFailed(String data) {
                view.hideLoading();
                view.showErrorMsg(data);
            }
        });
    }
}
