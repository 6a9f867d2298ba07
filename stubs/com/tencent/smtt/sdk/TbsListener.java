/* Stand-in for Tencent X5 (tbssdk): the core download listener (see QbSdk). */
package com.tencent.smtt.sdk;

public interface TbsListener {
    void onDownloadFinish(int code);

    void onInstallFinish(int code);

    void onDownloadProgress(int percent);
}
