/*
 * Wraps XGPushManager for this app. registXGPush registers the device and binds the given tag as
 * the push account only after registration succeeds, so binding never starts before a token
 * exists. unRegistPush unregisters the device and uses the tag only in its log line. Every outcome
 * is reported through LogUtils alone, so callers get no result back.
 */
package com.garvevel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garvevel.MyApplication;
import com.garvevel.ui.log.LogUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * 信鸽推送：登录后注册并绑定账号（pushTag：老板为用户ID，员工为员工 md5 ID），退出登录或关闭推送时注销。
 */
public class PushUtil {

    /**
     * 注册信鸽推送，成功后把 tag 绑定为推送账号
     */
    public static void registXGPush(final String tag) {
        // The application context is used for both calls, so the callbacks hold no screen.
        final Context context = MyApplication.getInstance();
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtils.e("信鸽注册成功，token：" + data);
                // An empty or null tag leaves the device registered but bound to no account.
                if (!TextUtils.isEmpty(tag)) {
                    XGPushManager.bindAccount(context, tag, new XGIOperateCallback() {
                        @Override
                        public void onSuccess(Object data, int flag) {
                            LogUtils.e("信鸽绑定账号成功：" + tag);
                        }

                        @Override
                        public void onFail(Object data, int errCode, String msg) {
                            LogUtils.e("信鸽绑定账号失败，错误码：" + errCode + "，错误信息：" + msg);
                        }
                    });
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtils.e("信鸽注册失败，错误码：" + errCode + "，错误信息：" + msg);
            }
        });
    }

    /**
     * 注销信鸽推送，此设备不再收到 tag 账号的推送
     */
    public static void unRegistPush(final String tag) {
        XGPushManager.unregisterPush(MyApplication.getInstance(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                LogUtils.e("信鸽注销成功：" + tag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                LogUtils.e("信鸽注销失败，错误码：" + errCode + "，错误信息：" + msg);
            }
        });
    }
}
