/*
 * Builds a full-screen popup that slides up from the bottom, collects a member level's name, lower
 * points and upper points, checks them, and hands the three trimmed strings to a
 * CustomerSaveListener. Callers chain builder() first, because it creates every view and the
 * PopupWindow, then setTitle and setOnClick, then show(). When the stored "CustomerType" is "1",
 * builder() prefills the fields from GoodsHistoryStore. When it is "2", the commit check also
 * requires the new lower value to be exactly one above the upper_limit of the last entry in the
 * stored "addCustomerList".
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.CustomerAddBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.EditTextUtils;
import com.garvevel.utils.GoodsHistoryStore;

import java.math.BigDecimal;
import java.util.List;

/**
 * 添加会员卡弹框
 */
public class AddVipPopup {
    private final Context context;
    /**
     * Null until builder() runs; show(), setTitle, setOnClick and submit all dereference this or
     * the view fields that builder() fills.
     */
    private PopupWindow popupWindow;
    private final View anchor;
    private TextView titleView;
    private EditText nameEdit;
    private EditText lostEdit;
    private EditText heightEdit;
    private Button commitButton;

    /**
     * 编辑会员弹出
     */
    public AddVipPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public AddVipPopup builder() {
        try {
            // Inflated with a null parent, so the content's size comes from the MATCH_PARENT
            // values given to the PopupWindow below.
            View view = LayoutInflater.from(context).inflate(R.layout.pop_addvip, null);
            nameEdit = view.findViewById(R.id.ed_name);
            titleView = view.findViewById(R.id.tv_title);
            lostEdit = view.findViewById(R.id.ed_lostnum);

            // Each edit of the lower-points field is passed, with the field itself, to
            // EditTextUtils.EdListener; the before and during hooks do nothing.
            lostEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    EditTextUtils.EdListener(lostEdit, editable);
                }
            });

            // The upper-points field gets the same after-edit handling as the lower-points field.
            heightEdit = view.findViewById(R.id.ed_heighnum);
            heightEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    EditTextUtils.EdListener(heightEdit, editable);
                }
            });
            commitButton = view.findViewById(R.id.btn_commit);

            // Prefill happens only in type "1" mode, and each field is set only when its stored
            // value is non-empty, so a missing value leaves that field as the layout defines it.
            if (!TextUtils.isEmpty(GoodsHistoryStore.getString(context, "CustomerType")) && GoodsHistoryStore.getString(context, "CustomerType").equals("1")) {
                if (!TextUtils.isEmpty(GoodsHistoryStore.getString(context, "CustomerName"))) {
                    nameEdit.setText(GoodsHistoryStore.getString(context, "CustomerName"));
                }
                if (!TextUtils.isEmpty(GoodsHistoryStore.getString(context, "CustomerLostmoney"))) {
                    lostEdit.setText(GoodsHistoryStore.getString(context, "CustomerLostmoney"));
                }
                if (!TextUtils.isEmpty(GoodsHistoryStore.getString(context, "CustomerHeighmoney"))) {
                    heightEdit.setText(GoodsHistoryStore.getString(context, "CustomerHeighmoney"));
                }
            }
            // The window covers the whole screen; the layout's rel_background view acts as the
            // backdrop whose click dismisses the popup.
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
            view.findViewById(R.id.rel_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing from the backdrop never calls the save listener, so nothing
                    // entered is reported.
                    popupWindow.dismiss();
                }
            });

        } catch (Exception e) {

        }
        return this;
    }

    /**
     * Places the popup at the bottom of the anchor's window and toggles the soft keyboard; any
     * exception, including a popup that builder() did not create, is logged instead of thrown.
     */
    public AddVipPopup show() {
        try {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
            //打开软键盘
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
        return this;
    }

    public AddVipPopup setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    /**
     * Checks run in order and stop at the first failure, which shows a toast and leaves the popup
     * open with its text intact.
     */
    public AddVipPopup setOnClick(final CustomerSaveListener listener) {
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    ToastUtils.showToast("请输入会员名称");
                } else if (TextUtils.isEmpty(lostEdit.getText().toString().trim())) {
                    ToastUtils.showToast("请输入最低积分");
                } else if (TextUtils.isEmpty(heightEdit.getText().toString().trim())) {
                    ToastUtils.showToast("请输入最高积分");
                } else if (Double.parseDouble(heightEdit.getText().toString().trim()) <= Double.parseDouble(lostEdit.getText().toString().trim())) {//最高积分需要大于最小积分
                    ToastUtils.showToast("最高积分必须大于最小积分");
                } else {
                    // Only type "2" with a non-empty stored list adds the continuity check; every
                    // other case, including a missing type, submits directly.
                    if (!TextUtils.isEmpty(GoodsHistoryStore.getString(context, "CustomerType"))) {
                        if (GoodsHistoryStore.getString(context, "CustomerType").equals("2")) {
                            List<CustomerAddBean> addedLevels = GoodsHistoryStore.getList(context, "addCustomerList");
                            if (addedLevels != null && addedLevels.size() > 0) {
                                double lostDouble = Double.parseDouble(lostEdit.getText().toString().trim());
                                double upper_limit = 1;

                                // Both branches read the last element, since for a one-element
                                // list index 0 is also the last index.
                                if (addedLevels.size() == 1) {
                                    upper_limit = Double.parseDouble(addedLevels.get(0).getUpper_limit());
                                } else {
                                    upper_limit = Double.parseDouble(addedLevels.get(addedLevels.size() - 1).getUpper_limit());
                                }

                                // compareTo ignores BigDecimal scale, so 1.0 counts as one: a last
                                // upper_limit of 100 with a new lower of 101 submits, while a
                                // lower of 100.5 gives 0.5 and shows the toast.
                                BigDecimal cha = BigDecimal.valueOf(lostDouble).subtract(BigDecimal.valueOf(upper_limit));
                                if (cha.compareTo(BigDecimal.ONE) != 0) {

                                    ToastUtils.showToast("最低积分必须比上一次的最高大1");
                                } else {
                                    submit(listener);
                                }
                            } else {
                                submit(listener);
                            }
                        } else {
                            submit(listener);
                        }
                    } else {
                        submit(listener);
                    }
                }
            }
        });
        return this;
    }

    /**
     * The listener receives the trimmed name, lower and upper text before the popup is dismissed.
     */
    private void submit(CustomerSaveListener listener) {
        listener.setOnSavaListener(nameEdit.getText().toString().trim(), lostEdit.getText().toString().trim(), heightEdit.getText().toString().trim());
        popupWindow.dismiss();
    }

    /**
     * Callback for a passed commit; the bounds arrive as the trimmed strings typed, not as
     * numbers.
     */
    public interface CustomerSaveListener {
        void setOnSavaListener(String name, String lostMoney, String height);
    }
}
