/*
 * Adds to BaseActivity so that each instance finishes itself when a broadcast with
 * AppConstants.closeClassAction arrives. The receiver is registered in onCreate and unregistered
 * either on its first receipt or in onDestroy.
 */
package com.garvevel.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garvevel.utils.session.AppConstants;

/**
 * 用于接收广播，然后关闭所有activity
 */
public class BaseCloseReceiverActivity extends BaseActivity {

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregistering here makes the receiver fire at most once; the later unregister in
            // onDestroy then throws, which its empty catch absorbs.
            unregisterReceiver(this);
            Activity activity = (Activity) context;
            activity.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(AppConstants.closeClassAction);
            registerReceiver(closeReceiver, filter);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (closeReceiver != null)
                unregisterReceiver(closeReceiver);
        } catch (Exception e) {
        }
    }
}
