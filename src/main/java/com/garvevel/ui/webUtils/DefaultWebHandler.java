/*
 * Default handler for page messages from BridgeWebView: it logs each message and, when the page
 * asked for a reply, answers "success" through the callback.
 */
package com.garvevel.ui.webUtils;

import com.garvevel.ui.log.LogUtils;

/**
 * 网页发来的消息的默认处理：记录日志，并回复已收到
 */
public class DefaultWebHandler {

    /**
     * @param data     网页发来的数据
     * @param function 回复网页，可为null（网页不需要回复）
     */
    public void handler(String data, BridgeWebView.ResponseCallback function) {
        LogUtils.e("BridgeWebView", "收到网页消息：" + data);
        if (function != null) {
            function.onCallBack("success");
        }
    }
}
