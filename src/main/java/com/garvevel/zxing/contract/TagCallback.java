/*
 * Result callback for an RFID check: raw response body or failure message.
 */
package com.garvevel.zxing.contract;

public interface TagCallback {
    void getTagData(String result);

    void getTagDataFail(String  msg);
}
