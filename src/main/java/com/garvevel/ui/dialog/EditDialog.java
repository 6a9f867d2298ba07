/*
 * Small dialog with a text field and two buttons, used to enter a short value. builder() must be
 * called first, because it inflates the views and creates the Dialog that the setters use. The
 * left button runs its listener and then closes the dialog. The right button only runs its
 * listener, so the caller decides when to dismiss.
 */
package com.garvevel.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.garvevel.bianligou.R;
import com.garvevel.utils.DecimalInputFilter;

public class EditDialog {
    private Context context;
    private Display display;
    Dialog dialog;
    LinearLayout dialogRoot;
    Button leftButton, rightButton;
    /**
     * Public so that callers can reach the field directly, in addition to getEditContent.
     */
    public EditText editText;
    int lengthLimit = 0;

    public EditDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public EditDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_view, null);
        dialogRoot = (LinearLayout) view.findViewById(R.id.lin_dialog_edit_root);
        editText = (EditText) view.findViewById(R.id.et_dialog_message);
        leftButton = (Button) view.findViewById(R.id.btn_dialog_left);
        rightButton = (Button) view.findViewById(R.id.btn_dialog_right);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        editText.setFilters(new InputFilter[]{new DecimalInputFilter(0,0)});
        InputFilter [] filters = new InputFilter[1];
        // Caps the field at 6 characters; a seventh typed character is rejected.
        filters[0]=new InputFilter.LengthFilter(6);
        editText.setFilters(filters);
        dialog.setContentView(view);

        // The width is 70% of the display width, for example 1080 px gives 756 px.
        dialogRoot.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * .7), FrameLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public EditDialog setEditText(String content) {
        // Null or empty content leaves the field unchanged; otherwise the cursor is placed after
        // the last character.
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            editText.setSelection(content.length());
        }
        return this;
    }

    public EditDialog setLeftClick(String msg, final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(msg)) {
            leftButton.setText(msg);
        }
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs first and the dialog is then dismissed, so the listener can
                // still read the field.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public EditDialog setRightClick(String msg, final View.OnClickListener listener) {
        if (!TextUtils.isEmpty(msg)) {
            rightButton.setText(msg);
        }
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog stays open after this click, for example so the caller can check the
                // input before calling dismiss.
                listener.onClick(v);
            }
        });
        return this;
    }
    public String getEditContent() {
        // Returns the trimmed text, or null when the field is empty or holds only whitespace.
        return TextUtils.isEmpty(editText.getText().toString().trim()) ? null : editText
                .getText().toString().trim();
    }

    public EditDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public void show() {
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
