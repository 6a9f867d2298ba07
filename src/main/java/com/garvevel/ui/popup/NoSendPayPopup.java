/*
 * Shows a full-screen popup that slides up from the bottom, with a switch button and an optional
 * amount field; setSave reports either the typed amount or "0", depending on whether the field is
 * shown. builder() hides the title and the field through setContentGONE, so a caller that wants an
 * amount calls setContentVISIBALE. switchBtn forwards taps on the switch to the caller, who can
 * swap its image with setImag and toggle the content. The amount field's visibility is the only
 * state that links the switch to what Save reports.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.EditTextUtils;

public class NoSendPayPopup {
    private final Context context;
    private PopupWindow popupWindow;
    private final View anchor;
    /**
     * Full-size root of the layout; a click on it closes the popup, acting as the backdrop.
     */
    private LinearLayout rootLayout;
    private Button saveButton;
    private EditText editText;
    private Button popCheckButton;
    private TextView titleView;

    public NoSendPayPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public NoSendPayPopup builder() {
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.pop_nosendpay, null);
            rootLayout = view.findViewById(R.id.lin_popup_root);
            Button cancel = view.findViewById(R.id.btn_cancel);

            popCheckButton = view.findViewById(R.id.pop_checkbtn);
            titleView = (TextView) view.findViewById(R.id.tv_content);
            editText = (EditText) view.findViewById(R.id.et_store_setting);
            saveButton = view.findViewById(R.id.btn_save);
            // EditTextUtils.EdFilters is applied to the amount field once, before any text is set
            // through setAmount.
            EditTextUtils.EdFilters(editText);

            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //设置可以获取焦点
            popupWindow.setFocusable(true);
            //防止虚拟软键盘被弹出菜单遮住
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A background drawable is set so that the outside-touch dismissal configured next
            // takes effect.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //点击空白处时，隐藏掉pop窗口
            popupWindow.setOutsideTouchable(true);
            //动画效果 从底部弹起
            popupWindow.setAnimationStyle(R.style.anim_popu);
            // Content starts hidden, so unless setContentVISIBALE is called the Save button
            // reports "0".
            setContentGONE();

            //面板close关闭弹框

            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePop();
                }
            });

            //点击btn关闭弹框

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePop();
                }
            });
        } catch (Exception e) {

        }
        return this;
    }


    /**
     * The soft keyboard is toggled even while the amount field is hidden.
     */
    public NoSendPayPopup show() {
        try {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            //打开软键盘
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
        return this;
    }

    /**
     * Dismisses only when the window exists and is showing; otherwise it does nothing and returns
     * this for chaining.
     */
    public NoSendPayPopup closePop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        return this;
    }

    /**
     * Text is replaced only when the amount is non-empty. The cursor is then placed at the amount's
     * length, the end of the text just set.
     */
    public NoSendPayPopup setAmount(String amount) {
        if (!TextUtils.isEmpty(amount)) {
            editText.setText(amount);
        }
        EditTextUtils.EdSelection(editText,amount.length());
        return this;
    }

    /**
     * The title and the field are always hidden or shown together; setSave checks only the field's
     * visibility.
     */
    public NoSendPayPopup setContentGONE() {
        titleView.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
        return this;
    }

    public NoSendPayPopup setContentVISIBALE() {
        titleView.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Each tap only calls the listener; the popup stays open and no visibility or image changes
     * here.
     */
    public NoSendPayPopup switchBtn(final SwitchClickListener listener) {
        popCheckButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.SwitchClick();
            }
        });
        return this;
    }

    /**
     * Replaces the switch's background with the given drawable resource id.
     */
    public NoSendPayPopup setImag(int id) {
        popCheckButton.setBackgroundResource(id);
        return this;
    }


    /**
     * Input is validated only while the field is visible. An empty, lone-dot, zero or trailing-dot
     * amount shows a toast and keeps the popup open.
     */
    public NoSendPayPopup setSave(final PayAmountListener listener) {

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The order of checks matters: "0.00" parses to zero and hits the third toast,
                // while "5." parses to 5.0 and passes that check, so only the trailing-dot check
                // catches it.
                if (editText.getVisibility() == View.VISIBLE) {
                    if (editText.getText().toString().equals("")) {
                        ToastUtils.showToast(context.getResources().getString(R.string.qingshurumianpeisongjine));
                    } else if (editText.getText().toString().equals(".")) {
                        ToastUtils.showToast(context.getResources().getString(R.string.shurujineyouwu));
                    } else if (Double.parseDouble(editText.getText().toString()) == 0) {
                        ToastUtils.showToast(context.getResources().getString(R.string.shurujinedayu0));
                    } else if (editText.getText().toString().endsWith(".")) {
                        ToastUtils.showToast(context.getResources().getString(R.string.shurujineyouwu));
                    } else {
                        // The popup closes before the listener runs; the value passed is trimmed,
                        // while the checks above used the untrimmed text.
                        popupWindow.dismiss();
                        listener.OnSava(editText.getText().toString().trim());
                    }
                } else {
                    // With the field hidden, "0" is reported without reading the field's text.
                    popupWindow.dismiss();
                    listener.OnSava("0");
                }
            }
        });
        return this;
    }

    /**
     * 保存金额回调
     */
    public interface PayAmountListener {
        void OnSava(String payAmount);
    }

    public interface SwitchClickListener {
        void SwitchClick();
    }
}
