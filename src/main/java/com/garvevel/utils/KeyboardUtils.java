/*
 * Shows the soft keyboard for an EditText after a half-second delay on a Timer thread, and hides
 * it through the field's window token; both go through the system InputMethodManager.
 */
package com.garvevel.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 描述:软键盘开启关闭
 */
public class KeyboardUtils {
    private final Context context;


    public KeyboardUtils(Context context) {
        this.context = context;

    }

    /**
     * 延迟500毫秒开启键盘
     */
    public static void openKeybord(final EditText editText, final Context context) {
        // Each call makes its own Timer, and the task cancels it after running so the timer's
        // thread can end.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                timer.cancel();

            }
        }, 500);
    }

    /**
     * 隐藏键盘
     */
    public static void closeKeybord(EditText editText, Context context) {
        //关闭键盘
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        // The field's window token selects the window whose keyboard is hidden, so the EditText
        // must be attached to a window.
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }
}
