/*
 * Builds and shows a dialog where the user enters a whole-number threshold amount and a reduction
 * amount, checks both, and hands them as strings to an AmountListener. The constructor only stores
 * the context and default display. builder() inflates the layout, wires the close and confirm
 * buttons and creates the Dialog, so it must run before any setter, show() or dismiss(). The
 * optional setters fill the name, discount and title texts or attach input handling to the amount
 * field, and each returns this for chaining. The listener must be set before the confirm button
 * can be pressed.
 */
package com.garvevel.activity.store.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.utils.EditTextUtils;
import com.garvevel.utils.KeyboardUtils;

public class AmountDialog {
    /**
     * Default display, read once in the constructor; builder() sizes the dialog from its width.
     */
    private Display display;
    private Dialog dialog;
    Context context;
    LinearLayout rootLayout;
    private TextView titleView;
    private EditText amountEdit, reduceEdit;
    private TextView sureView, closeView;
    private TextView nameView, discountView;
    /**
     * Called without a null check when the entry is confirmed, so it has to be set before the
     * dialog is shown.
     */
    AmountListener listener;

    public AmountDialog(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public AmountDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pro, null);

        titleView = view.findViewById(R.id.titleBar);
        nameView = view.findViewById(R.id.tv_name);
        discountView = view.findViewById(R.id.tv_discount);
        rootLayout = view.findViewById(R.id.lin_dialog_root);
        amountEdit = view.findViewById(R.id.et_all);
        reduceEdit = view.findViewById(R.id.et_reduce);
        // The reduction field gets the filter variant with argument 1; the amount field gets the
        // no-argument variant only through setDicolNum.
        EditTextUtils.EdFilters(reduceEdit, 1);
        sureView = view.findViewById(R.id.tv_sure);
        closeView = view.findViewById(R.id.tv_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard tied to the amount field, then dismisses the dialog.
                KeyboardUtils.closeKeybord(amountEdit, context);
                dialog.dismiss();
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            // Kept on the listener object, but every path that reaches the zero check assigns it
            // first, so a value from an earlier click is never reused.
            private int selectedAmount;

            @Override
            public void onClick(View view) {
                // Checks stop at the first failure, in this order: empty amount, empty reduction,
                // malformed amount, unparsable reduction, then zero values. Each failure shows a
                // toast and leaves the dialog open.
                if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                    ToastUtils.t(context, "请输入满额金额");
                } else if (TextUtils.isEmpty(reduceEdit.getText().toString())) {
                    ToastUtils.t(context, "请输入满减金额");
                } else {
                    // Rejects "0." and any amount starting with a dot; substring(0, 1) cannot
                    // throw here because the empty case was handled above.
                    if (amountEdit.getText().toString().trim().equals("0.") || amountEdit.getText().toString().trim().substring(0, 1).equals(".")) {
                        ToastUtils.t(context, "输入有误");
                        return;
                    } else {
                        try {
                            // The amount must be an integer: "100" parses to 100, while "100.5"
                            // throws and shows the error toast.
                            selectedAmount = Integer.parseInt(amountEdit.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            ToastUtils.t(context, "输入有误");
                            return;
                        }
                    }
                    double reduceAmount;
                    try {
                        // The reduction may be fractional, e.g. "5.5" parses to 5.5.
                        reduceAmount = Double.parseDouble(reduceEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.t(context, "输入有误");
                        return;
                    }
                    // Zero in either field, such as "0" or "0.0", is rejected.
                    if (selectedAmount == 0 || reduceAmount == 0) {
                        ToastUtils.t(context, "金额不能为0");
                    } else {
                        // Both values are returned as concatenated strings: amount "100" with
                        // reduction "5" arrive as "100" and "5.0", because a whole double keeps
                        // its ".0".
                        listener.sure(selectedAmount + "", reduceAmount + "");
                        KeyboardUtils.closeKeybord(amountEdit, context);
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The width is 85% of the display width, truncated to int: a 1080 px display gives 918 px.
        // The height wraps the content.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * This and the other setters use views created in builder(), so calling them earlier throws a
     * NullPointerException.
     */
    public AmountDialog setName(String name) {
        nameView.setText(name);
        return this;
    }

    public AmountDialog setDiscount(String discount) {
        discountView.setText(discount);
        return this;
    }

    /**
     * A null or empty title leaves the layout's existing title text in place.
     */
    public AmountDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        return this;
    }

    /**
     * Each call adds another watcher, so calling it twice runs EdListener twice per edit.
     */
    public AmountDialog setNum() {
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EditTextUtils.EdListener(amountEdit, s);
            }
        });
        return this;
    }

    /**
     * Applies the no-argument EdFilters variant to the amount field; unlike setNum, it adds no
     * watcher.
     */
    public AmountDialog setDicolNum() {
        EditTextUtils.EdFilters(amountEdit);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Checks for null, so it can be called before builder() has created the dialog.
     */
    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * The keyboard is closed on every call, but the dialog is dismissed only while it is showing.
     */
    public void dismiss() {
        KeyboardUtils.closeKeybord(amountEdit, context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public AmountListener getListener() {
        return listener;
    }

    public void setListener(AmountListener listener) {
        this.listener = listener;
    }

    /**
     * Confirmation callback: full is the integer threshold and reduce is the reduction, both as
     * text.
     */
    public interface AmountListener {
        void sure(String full, String reduce);
    }

}
