/*
 * Runs a background check that, while the user is logged in and has an employee id, waits three
 * minutes and then asks the server for that employee's info. If the server reports failure, or the
 * returned is_admin value differs from the stored employee type, it logs the user out and opens
 * the login screen. onCreate starts the worker thread, and onDestroy stops it by clearing
 * checkThread before interrupting it. The isExiting flag allows only one logout per start, and
 * onStart resets it.
 */
package com.garvevel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.account.login.LoginActivity;
import com.garvevel.base.ActivityStack;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.session.LoginHelper;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckFaceService extends Service {
    /**
     * Set to true just before the first logout so that later responses do not repeat it; only
     * onStart sets it back to false.
     */
    boolean isExiting = false;//是否正在注销登录

    /**
     * Volatile so that the worker thread sees the null written by onDestroy, which it treats as
     * its stop signal.
     */
    private volatile Thread checkThread;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        checkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Both conditions are re-read before every wait, so the loop ends once the login
                // flag is cleared or the employee id becomes empty.
                while (PreferenceStore.getInstance().isLogin()
                        && !TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeMd5Id())) {
                    LogUtils.e("启动检测人脸的Service");
                    try {
                        // 1000 * 60 * 3 = 180,000 ms, so the first request goes out only after a
                        // full three-minute wait.
                        Thread.sleep(1000 * 60 * 3);
                    } catch (Exception e) {
                        // onDestroy clears checkThread before it interrupts the wait.
                        if (checkThread == null) {
                            // Any other exception thrown during the sleep falls through, and a
                            // request is still sent in this round.
                            return;
                        }
                    }
                    HttpParams params = new HttpParams();
                    params.put("userid", PreferenceStore.getInstance().getUserId());
                    params.put("token", PreferenceStore.getInstance().getToken());
                    params.put("brandid", PreferenceStore.getInstance().getBrandId());
                    params.put("employeeid", PreferenceStore.getInstance().getEmployeeMd5Id());
                    // The request is asynchronous, so the loop goes straight back to sleeping
                    // without waiting for the response.
                    OkGo.<String>get("https://api.shop.example/api/Market/Account/GetExployeeInfo").tag(this).params(params).execute(new StringCallback() {
                        @Override
                        public void onSuccess(final Response<String> response) {
                            // The parsing and any logout are posted to a Handler on the thread
                            // that delivers the callback, rather than run inline.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        LogUtils.e("检测人脸是否存在： " + response.getUrl());
                                        JSONObject jsonObject = new JSONObject(response.body().toString());
                                        // A missing or non-boolean "success" field throws, and the
                                        // catch below only logs it, so no logout happens.
                                        boolean isSuccess = jsonObject.getBoolean("success");
                                        if (!isSuccess) {
                                            if (!isExiting) {
                                                isExiting = true;
                                                exitToLogin();
                                            }
                                        } else {
                                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                                            // An empty or absent data array skips the role check,
                                            // and the user stays logged in.
                                            if (jsonArray != null && jsonArray.length() > 0) {
                                                JSONObject object = jsonArray.getJSONObject(0);
                                                // For example, if the server returns is_admin 1
                                                // while the stored employee type is 0, the user is
                                                // logged out.
                                                if (object.getInt("is_admin") != PreferenceStore.getInstance().getEmployeeType()) {
                                                    LogUtils.e("退出");
                                                    if (!isExiting) {
                                                        isExiting = true;
                                                        exitToLogin();
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        LogUtils.e("启动activity 异常了： " + new Gson().toJson(e));
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(Response<String> response) {
                            LogUtils.e("检测异常了： " + new Gson().toJson(response));

                        }
                    });
                }
            }
        });
        checkThread.start();
    }

    @Override
    public void onDestroy() {
        // The field is cleared before the interrupt so that the sleeping worker's catch sees null
        // and returns instead of sending one more request.
        Thread thread = checkThread;
        checkThread = null;
        if (thread != null) {
            thread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // Each new start of the service allows another logout after an earlier one.
        isExiting = false;
    }

    private void exitToLogin() {
        // Rechecks the employee id, because it may have been cleared since the request was sent.
        if (!TextUtils.isEmpty(PreferenceStore.getInstance().getEmployeeMd5Id())) {
            LoginHelper.exitLogin();
            // Skips opening the login screen when a LoginActivity is already on the activity
            // stack.
            if (!ActivityStack.isActivityExist(LoginActivity.class)) {
                Intent intent = new Intent(this, LoginActivity.class);
                // NEW_TASK is needed because the activity is started from a Service context rather
                // than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
    }
}
