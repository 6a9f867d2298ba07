/*
 * Callbacks through which a share screen receives QR data and update results.
 */
package com.garvevel.mkshare.view;

public interface ShareView {
    /*
    * 获取邀请码数据
    * */
    void getCodeData(String data);

    /*
    * 返回版本更新
    * */
    void updateVersion(boolean isMust, String msg, String urlPath);
}
