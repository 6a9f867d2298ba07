/* Stand-in for the Tencent XG push SDK (a push service): the callback of XGPushManager's operations. */
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
