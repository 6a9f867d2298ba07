/*
 * Builder-style wrapper around a Dialog that has an optional title, message, edit field, extra
 * content views and two buttons. builder() must be called first, because it inflates the views and
 * creates the Dialog that every other method uses. The setters record flags and texts, and show()
 * turns those flags into view visibility just before displaying. An empty string passed to a text
 * setter is replaced by a default label.
 */
package com.garvevel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;

/**
 * 包含了编辑框的基础dialog
 */
public class CommonDialog {

    private Dialog dialog;
    private Display display;
    LinearLayout dialogRoot;
    TextView titleView, messageView;
    LinearLayout contentLayout;
    Button leftButton, rightButton;
    Context context;
    EditText editText;
    View dividerView;

    /**
     * Set by the setters and read by applyVisibility; they are never reset, so they still hold on
     * later calls to show.
     */
    boolean hasTitle = false, hasMessage = false, hasLeftButton = false, hasRightButton = false, hasEditText = false;

    public CommonDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The display is kept only to size the dialog width in builder.
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Every optional part starts hidden, so only the parts that the setters request are shown by
     * applyVisibility.
     */
    public CommonDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_base, null);
        dialogRoot = (LinearLayout) view.findViewById(R.id.lin_dialog_root);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        contentLayout = (LinearLayout) view.findViewById(R.id.lin_contain);
        titleView.setVisibility(View.GONE);
        messageView = (TextView) view.findViewById(R.id.tv_dialog_message);
        messageView.setVisibility(View.GONE);
        editText = (EditText) view.findViewById(R.id.et_dialog_message);
        editText.setVisibility(View.GONE);
        leftButton = (Button) view.findViewById(R.id.btn_dialog_left);
        leftButton.setVisibility(View.GONE);
        rightButton = (Button) view.findViewById(R.id.btn_dialog_right);
        rightButton.setVisibility(View.GONE);
        dividerView = view.findViewById(R.id.v1);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // The width is 85% of the display width, for example 1080 px gives 918 px.
        dialogRoot.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * .85), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public CommonDialog addEditText() {
        // Only records the request; show makes the field visible and hides the message, unless
        // setMessage was also called.
        hasEditText = true;
        return this;
    }

    public String getEidtText() {
        String editStr = editText.getText().toString().trim();
        // Returns the trimmed text, or null when the field is empty or holds only whitespace.
        return TextUtils.isEmpty(editStr) ? null : editStr;
    }

    public CommonDialog setTitle(String title) {
        hasTitle = true;
        if ("".equals(title)) {
            titleView.setText("提示");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    public CommonDialog setView(View view) {
        // The added view goes into lin_contain, whose visibility applyVisibility never changes.
        contentLayout.addView(view);
        return this;
    }

    public CommonDialog setMessage(String msg) {
        hasMessage = true;
        if ("".equals(msg)) {
            messageView.setText("友情提示");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    public CommonDialog OnDismissListener(final DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // listener is called without a check, so passing null throws when the dialog is
                // dismissed.
                listener.onDismiss(dialog);
            }
        });

        return this;
    }

    public CommonDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public CommonDialog setNegativeButton(String text,
                                          final View.OnClickListener listener) {
        hasLeftButton = true;
        if ("".equals(text)) {
            leftButton.setText("取消");
        } else {
            leftButton.setText(text);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before the dialog is dismissed, and a null listener throws on
                // click.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public CommonDialog setPositiveButton(String text,
                                          final View.OnClickListener listener) {
        hasRightButton = true;
        if ("".equals(text)) {
            rightButton.setText("确定");
        } else {
            rightButton.setText(text);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 对Dialog显示的内容进行一个初始化
     */
    private void applyVisibility() {

        // With no title, message or edit field, the message view falls back to "友情提示" so the
        // dialog is not blank.
        if (!hasTitle && !hasMessage && !hasEditText) {
            messageView.setText("友情提示");//没有任何提示
            messageView.setVisibility(View.VISIBLE);
        }

        if (hasEditText) {
            editText.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
        }

        if (hasTitle)
            titleView.setVisibility(View.VISIBLE);
        else
            dividerView.setVisibility(View.GONE);

        // This runs after the edit-field step, so a message that was set stays visible even when
        // an edit field was added.
        if (hasMessage) {
            messageView.setVisibility(View.VISIBLE);
        }
        // With no buttons set, a single right button labelled "确定" is shown, and clicking it
        // cancels the dialog.
        if (!hasLeftButton && !hasRightButton) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("确定");
            rightButton.setBackgroundResource(R.drawable.dialog_btn_only_right);
            rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }

        if (hasRightButton && (!hasLeftButton)) {
            rightButton.setBackgroundResource(R.drawable.dialog_btn_only_right);
            rightButton.setVisibility(View.VISIBLE);
        }

        // With only the left button, its background is left as the layout defines it.
        if (hasLeftButton && (!hasRightButton)) {
            leftButton.setVisibility(View.VISIBLE);
        }

        // With both buttons, the right button switches to its paired background.
        if (hasLeftButton && hasRightButton) {
            rightButton.setBackgroundResource(R.drawable.dialog_btn_right);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
        }

    }

    public void show() {
        // Visibility is reapplied on every show, so setters called between shows take effect.
        applyVisibility();
        dialog.show();
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
