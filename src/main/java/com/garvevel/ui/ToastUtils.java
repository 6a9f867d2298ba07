/*
 * Shows centered toasts built from the view_toast layout, with the text placed in its tv_toast_msg
 * view. The variants differ only in where the Context comes from (the caller or the application
 * instance), whether a duration is set, and whether the text is fixed to the network-error string.
 */
package com.garvevel.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevel.MyApplication;
import com.garvevel.bianligou.R;

public class ToastUtils {
    /**
     * No duration is set, so the Toast keeps its default short length.
     */
    public static void t(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView textView = (TextView) view.findViewById(R.id.tv_toast_msg);
        textView.setText(msg);
        toast.show();
    }

    /**
     * Uses the application instance as the Context, so it can be called without an activity at
     * hand.
     */
    public static void showToast(String msg) {
        View view = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.view_toast, null);
        Toast toast = new Toast(MyApplication.getInstance());
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView textView = (TextView) view.findViewById(R.id.tv_toast_msg);
        textView.setText(msg);
        toast.show();
    }

    public static void showToastWithContext(Context context, String msg) {
        t(context, msg);
    }

    /**
     * length is passed to setDuration, so it is meant to be Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG.
     */
    public static void t(Context context, String msg, int length) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView textView = (TextView) view.findViewById(R.id.tv_toast_msg);
        textView.setText(msg);
        toast.setDuration(length);
        toast.show();
    }

    /**
     * The text always comes from the R.string.net_error_info resource.
     */
    public static void t() {
        Context context = MyApplication.getInstance();
        View view = LayoutInflater.from(context).inflate(R.layout.view_toast, null);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView textView = (TextView) view.findViewById(R.id.tv_toast_msg);
        textView.setText(context.getResources().getString(R.string.net_error_info));
        toast.show();
    }
}
