/*
 * A quantity stepper whose button width, field width and text sizes come from styled attributes
 * read in the constructor. Minus and plus change the amount by one, never going below 1. The
 * field's watcher mirrors its text into amountText and reports it, and onClick reports again after
 * each click.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvevel.AppStyleables;
import com.garvevel.bianligou.R;

/**
 * 数量控制器
 */

public class AmountView extends LinearLayout implements TextWatcher, View.OnClickListener {

    private EditText amountEdit;
    private TextViewFont decreaseView;
    private TextViewFont increaseView;
    /**
     * Last text seen in the field. onClick parses it as a long, and empty text counts as 0.
     */
    private String amountText = "1";
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        amountEdit = (EditText) findViewById(R.id.etAmount);
        decreaseView = (TextViewFont) findViewById(R.id.tvDecrease);
        increaseView = (TextViewFont) findViewById(R.id.tvIncrease);

        decreaseView.setOnClickListener(this);
        increaseView.setOnClickListener(this);
        amountEdit.addTextChangedListener(this);

        TypedArray a = getContext().obtainStyledAttributes(attrs, AppStyleables.Styleable.AmountView);
        // Attributes are read by position in the styleable array. A missing button width falls
        // back to WRAP_CONTENT, a missing field width to 130 px, and a missing text size to 0.
        int decreaseIncreaseWidth = a.getDimensionPixelSize(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        int amountWidth = a.getDimensionPixelSize(1, 130);
        int amountTextSize = a.getDimensionPixelSize(2, 0);
        int decreaseIncreaseTextSize = a.getDimensionPixelSize(3, 0);
        // The TypedArray is returned to the system once all four values are read.
        a.recycle();

        // One params object is shared by both buttons: the configured width, with the height
        // filling the row.
        LayoutParams decreaseIncreaseParams = new LayoutParams(decreaseIncreaseWidth, LayoutParams.MATCH_PARENT);
        decreaseView.setLayoutParams(decreaseIncreaseParams);
        increaseView.setLayoutParams(decreaseIncreaseParams);
        // A text size of 0 means none was given, so the size from the inflated layout is kept.
        if (decreaseIncreaseTextSize != 0) {
            decreaseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, decreaseIncreaseTextSize);
            increaseView.setTextSize(TypedValue.COMPLEX_UNIT_PX, decreaseIncreaseTextSize);
        }
        amountEdit.setLayoutParams(new LayoutParams(amountWidth, LayoutParams.MATCH_PARENT));
        if (amountTextSize != 0)
            amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, amountTextSize);
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    public void setAmount(String count) {
        // Guards against a call before the field has been bound.
        if (amountEdit != null)
            amountEdit.setText(count);
    }

    public interface OnAmountChangeListener {
        void onAmountChange(View view, String amount);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        long amount = 0;
        if (!TextUtils.isEmpty(amountText)) {
            amount = Long.parseLong(amountText);
        }

        if (id == R.id.tvDecrease) {
            // Minus stops at 1, so pressing it at 1 or on empty text leaves the amount unchanged.
            if (amount > 1) {
                amount--;
                amountEdit.setText(amount + "");
                amountText = amount + "";
            }

        } else if (id == R.id.tvIncrease) {
            amount++;
            amountEdit.setText(amount + "");
            amountText = amount + "";

        }
        amountEdit.clearFocus();
        // Runs on every click, even when nothing changed (minus at 1 reports "1"). When the value
        // did change, afterTextChanged has already reported it during setText.
        if (listener != null) {
            listener.onAmountChange(this, amountText);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!TextUtils.isEmpty(editable.toString())) {
            // Any text, including a non-number, is stored and passed on unchanged.
            amountText = editable.toString();
        } else {
            amountText = "";
        }
        // Called for every change to the field, including each setText from onClick and setAmount.
        if (listener != null) {
            listener.onAmountChange(this, amountText);
        }
    }
}
