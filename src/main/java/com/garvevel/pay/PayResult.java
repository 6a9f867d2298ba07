/*
 * Copies the "resultStatus" and "result" entries out of the raw map and ignores every other key; a
 * null map, or a missing key, leaves that value null.
 */
package com.garvevel.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * 支付宝支付结果：由 PayTask.payV2 返回的 Map 构造，
 * resultStatus 为结果码（"9000" 表示支付成功），result 为本次支付的结果内容。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }

        // TextUtils.equals also tolerates a null key in the map.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
