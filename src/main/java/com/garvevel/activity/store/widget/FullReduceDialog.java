/*
 * Builds and shows a dialog for a full-reduction rule: a whole-number threshold and a smaller
 * reduction amount, passed as strings to a FullReduceListener. The constructor keeps the context
 * and default display. builder() inflates the layout, wires the close and confirm buttons and
 * creates the Dialog, so it must run before the setters, show() or dismiss(). The setters fill the
 * name, discount and title texts or add input handling to the amount field, and they return this
 * for chaining. Confirmation requires a listener, and it also requires the reduction to be
 * strictly below the threshold.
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

public class FullReduceDialog {
    /**
     * Read in the constructor; only its width is used, to size the dialog in builder().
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
     * Invoked on confirmation without a null check, so assign it before showing the dialog.
     */
    FullReduceListener listener;

    public FullReduceDialog(Context context) {
        this.context = context;

        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public FullReduceDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pro, null);

        titleView = view.findViewById(R.id.titleBar);
        nameView = view.findViewById(R.id.tv_name);
        discountView = view.findViewById(R.id.tv_discount);
        rootLayout = view.findViewById(R.id.lin_dialog_root);
        amountEdit = view.findViewById(R.id.et_all);
        reduceEdit = view.findViewById(R.id.et_reduce);
        // The reduction field gets the no-argument filter variant here.
        EditTextUtils.EdFilters(reduceEdit);
        sureView = view.findViewById(R.id.tv_sure);
        closeView = view.findViewById(R.id.tv_close);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the keyboard bound to the amount field before dismissing.
                KeyboardUtils.closeKeybord(amountEdit, context);
                dialog.dismiss();
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            // Reassigned on every path that reaches the comparisons below, so a stale value from a
            // previous click never reaches the listener.
            private int selectedAmount;

            @Override
            public void onClick(View view) {
                // Validation stops at the first failure: empty amount, empty reduction, malformed
                // amount, unparsable reduction, zero, then a reduction not below the threshold.
                // Each failure shows a toast and keeps the dialog open.
                if (TextUtils.isEmpty(amountEdit.getText().toString().trim())) {
                    ToastUtils.t(context, "请输入满额金额");
                } else if (TextUtils.isEmpty(reduceEdit.getText().toString())) {
                    ToastUtils.t(context, "请输入满减金额");
                } else {

                    // Catches "0." and amounts beginning with a dot; the non-empty check above
                    // keeps substring(0, 1) in range.
                    if (amountEdit.getText().toString().trim().equals("0.") || amountEdit.getText().toString().trim().substring(0, 1).equals(".")) {
                        ToastUtils.t(context, "输入有误");
                        return;
                    } else {
                        try {
                            // Only integers pass: "200" gives 200, while "200.0" throws and shows
                            // the error toast.
                            selectedAmount = Integer.parseInt(amountEdit.getText().toString().trim());
                        } catch (NumberFormatException e) {
                            ToastUtils.t(context, "输入有误");
                            return;
                        }
                    }
                    double reduceAmount;
                    try {
                        // Fractional reductions parse here, e.g. "12.5" becomes 12.5.
                        reduceAmount = Double.parseDouble(reduceEdit.getText().toString());
                    } catch (NumberFormatException e) {
                        ToastUtils.t(context, "输入有误");
                        return;
                    }
                    if (selectedAmount == 0 || reduceAmount == 0) {
                        ToastUtils.t(context, "金额不能为0");
                    } else if (reduceAmount >= selectedAmount) {
                        ToastUtils.t(context, "满减金额不能大于满额金额");
                    } else {
                        // Concatenation yields "100" and "99.5"; a whole reduction such as 20
                        // arrives as "20.0".
                        listener.sure(selectedAmount + "", reduceAmount + "");
                        KeyboardUtils.closeKeybord(amountEdit, context);
                        dialog.dismiss();
                    }
                }
            }
        });

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The dialog is 85% of the display width, cast down to int (1080 px gives 918 px), and its
        // height wraps the content.
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85), LinearLayout.LayoutParams.WRAP_CONTENT));
        return this;
    }

    /**
     * Depends on views from builder(); calling it first throws a NullPointerException.
     */
    public FullReduceDialog setName(String name) {
        nameView.setText(name);
        return this;
    }

    public FullReduceDialog setDiscount(String discount) {
        discountView.setText(discount);
        return this;
    }

    /**
     * Ignores a null or empty title, keeping the text from the layout.
     */
    public FullReduceDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        return this;
    }

    /**
     * Adds a new watcher on each call, so repeated calls run EdListener several times per edit.
     */
    public FullReduceDialog setNum() {
        amountEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                EditTextUtils.EdListener(amountEdit, s);
            }
        });
        return this;
    }

    /**
     * Installs the no-argument EdFilters variant on the amount field, without any watcher.
     */
    public FullReduceDialog setDicolNum() {
        EditTextUtils.EdFilters(amountEdit);
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Safe to ask before builder(), because a null dialog reports false.
     */
    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Always closes the keyboard; it dismisses the dialog only while it is showing.
     */
    public void dismiss() {
        KeyboardUtils.closeKeybord(amountEdit, context);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public FullReduceListener getListener() {
        return listener;
    }

    public void setListener(FullReduceListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the confirmed threshold (full) and reduction (reduce) as text.
     */
    public interface FullReduceListener {
        void sure(String full, String reduce);
    }

}
