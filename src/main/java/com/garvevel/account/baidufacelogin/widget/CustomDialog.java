/*
 * Dialog built entirely in code. The Builder collects a title, a message and one optional negative
 * button. create() lays them out in a white vertical LinearLayout with no window title. The button
 * row exists only when its text was set. A click passes the dialog and BUTTON_NEGATIVE to the
 * listener, or dismisses the dialog when there is no listener. Spacing is converted from dp with
 * the screen density, and text sizes are in sp.
 */
package com.garvevel.account.baidufacelogin.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 人脸采集页的提示对话框（标题、内容、一个按钮）
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    /**
     * Setters return this for chaining and validate nothing. A null title or message leaves that
     * TextView empty.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String negativeButtonText;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(context);
            // Must be requested before content is set, and setContentView only happens at the end
            // of create().
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Base spacing of 16dp. At density 2.0, dp(16) is 32 pixels.
            int padding = dp(16);

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            // Bottom padding is only 8dp, and the button row below carries its own 8dp top and
            // bottom padding.
            layout.setPadding(padding, padding, padding, dp(8));

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            layout.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            messageView.setGravity(Gravity.CENTER);
            messageView.setPadding(0, padding, 0, padding);
            layout.addView(messageView);

            // With no button text the dialog has no button, and it can then only be closed by
            // cancelling it or by code.
            if (negativeButtonText != null) {
                TextView negativeButton = new TextView(context);
                negativeButton.setText(negativeButtonText);
                negativeButton.setTextColor(Color.parseColor("#1E90FF"));
                negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                negativeButton.setGravity(Gravity.CENTER);
                negativeButton.setPadding(0, dp(8), 0, dp(8));
                // The listener field is read from the Builder at click time. Calling
                // setNegativeButton after create() therefore changes what an existing dialog's
                // button does, but not its text.
                negativeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeButtonClickListener != null) {
                            // The listener receives the dialog but this branch does not dismiss
                            // it, so the listener must close it itself if needed.
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
                layout.addView(negativeButton);
            }

            dialog.setContentView(layout);
            return dialog;
        }

        private int dp(int value) {
            // Adding 0.5 before the cast rounds to the nearest pixel. 8dp at density 1.5 is 12.0 +
            // 0.5, which casts to 12. 5dp at 1.5 is 7.5 + 0.5, which gives 8.
            return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
