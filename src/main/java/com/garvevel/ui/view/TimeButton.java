/*
 * A button that, once setTimer is called, disables itself and counts down once a second on the
 * main thread, then restores its earlier text and re-enables. The countdown lives in the seconds
 * field and the tick runnable. Detaching the view removes the pending tick and attaching reposts
 * it, so the count pauses while the view is off screen.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 获取短信验证码按钮：验证码发送成功后调用 setTimer() 开始60秒倒计时，
 * 倒计时期间不可点击，结束后恢复原来的文字。
 */
public class TimeButton extends Button {

    private static final int TOTAL_SECONDS = 60;//倒计时总秒数

    private CharSequence normalText;//原始文字
    private int seconds;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting from 60, the first tick shows 59; when seconds reaches 0, the saved text
            // and enabled state return, about 60 seconds after setTimer.
            seconds--;
            if (seconds > 0) {
                setText(seconds + "秒后重新获取");
                handler.postDelayed(this, 1000);
            } else {
                setText(normalText);
                setEnabled(true);
            }
        }
    };

    public TimeButton(Context context) {
        this(context, null);
    }

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText("获取验证码");
        }
    }

    /**
     * 开始倒计时
     */
    public void setTimer() {
        // A countdown that is already running is not restarted.
        if (seconds > 0) {
            return;
        }
        normalText = getText();
        seconds = TOTAL_SECONDS;
        setEnabled(false);
        setText(seconds + "秒后重新获取");
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (seconds > 0) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
