/*
 * Screen callbacks the scan presenter calls with tag, goods and scan-login results.
 */
package com.garvevel.zxing.contract;

import com.garvevel.apilistener.LoadingView;

public interface ScanView extends LoadingView{
    void setTagData(String data);
    void getGoodsData(String data);
    void getGoodsDataFail();
    void setLoginData(String data);
}
