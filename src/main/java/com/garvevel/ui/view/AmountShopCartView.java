/*
 * A quantity stepper with minus and plus buttons around an edit field, capped by a stock limit.
 * Clicks change the number by one and write it into the field. Every write, typed or programmatic,
 * passes through afterTextChanged. That method keeps amountText in sync, turns "0" into "1",
 * rewrites values above goods_storage, and otherwise reports the text to the listener.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;

public class AmountShopCartView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private EditText amountEdit;
    private TextViewFont decreaseView;
    private TextViewFont increaseView;
    /**
     * Last text accepted from the field. onClick parses it as a long, and empty text counts as 0.
     */
    private String amountText = "1";
    private OnAmountChangeListener listener;
    //库存
    private long goods_storage =1;

    public AmountShopCartView(Context context) {
        this(context, null);
    }

    public AmountShopCartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount_shopcart, this);
        amountEdit = (EditText) findViewById(R.id.etAmount);
        decreaseView = (TextViewFont) findViewById(R.id.tvDecrease);
        increaseView = (TextViewFont) findViewById(R.id.tvIncrease);

        decreaseView.setOnClickListener(this);
        increaseView.setOnClickListener(this);
        amountEdit.addTextChangedListener(this);
        // The watcher is already attached, so this runs afterTextChanged and sets amountText. No
        // listener exists yet to be told.
        amountEdit.setText("1");

    }


    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 设置最大库存数量
     * @param goods_storage 最大库存数量
     */
    public void setGoods_storage(int goods_storage) {
        // Only later edits are checked against the new limit; the amount already shown is left as
        // it is.
        this.goods_storage = goods_storage;
    }

    public void setAmount(String count){
        amountEdit.setText(count);
    }

    public void cleafFocus() {
        amountEdit.clearFocus();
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
            // Minus stops at 1, so pressing it at 1 or on empty text changes nothing.
            if (amount > 1) {
                amount--;
                amountEdit.setText(amount + "");
                amountText = amount + "";
            }

        } else if (id == R.id.tvIncrease) {
            amount++;
            amountEdit.setText(amount + "");
            // The field is read back because the watcher may have rewritten it. With stock 3 and
            // amount 3, plus writes "4", the watcher replaces it with "3", and amountText becomes
            // "3".
            amountText = amountEdit.getText().toString();

        }
        amountEdit.clearFocus();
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
            if (editable.toString().equals("0") && goods_storage > 0) {
                // When stock allows, "0" is replaced by "1". This setText re-enters afterTextChanged before the next
                // line runs.
                amountEdit.setText("1");
                return;
            }
            amountText = editable.toString();
            // Keeps the cursor after the last digit when the text is rewritten.
            amountEdit.setSelection(editable.toString().length());
        } else {
            amountText = "";
        }
        // With stock 10, typing "15" writes "10". That write re-enters this method, and the
        // listener hears "10", never "15".
        if (!TextUtils.isEmpty(editable.toString()) && Long.parseLong(amountText) > goods_storage){
            LogUtils.e("超出库存数量了");
            amountEdit.setText(goods_storage+"");
        }else if (listener != null) {
            // Empty text is reported as an empty string.
            listener.onAmountChange(this, amountText);
        }
    }
}
