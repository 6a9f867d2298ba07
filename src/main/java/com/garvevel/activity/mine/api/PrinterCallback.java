/*
 * Printer result hook: success text, often empty, or a failure message.
 */
package com.garvevel.activity.mine.api;

public interface PrinterCallback {

    void onSuccess(String printerJson);

    void onFailed(String msg);
}
