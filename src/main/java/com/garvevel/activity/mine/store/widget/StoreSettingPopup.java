/*
 * Builds a full-screen bottom popup for entering a store setting amount, with a title, an optional
 * content text, a text field and save and cancel buttons. builder() inflates
 * popupwindow_store_seting, keeps the views in fields, applies EditTextUtils.EdFilters to the
 * field and creates the PopupWindow, so it must be called before any setter or show. Two setSave
 * overloads attach the same validation to the save button. They differ in listener type, callback
 * method and empty-input message, and the one called last wins, since each replaces the button's
 * click handler. show() opens the popup at the bottom and toggles the keyboard.
 */
package com.garvevel.activity.mine.store.widget;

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
import com.garvevel.utils.KeyboardUtils;

public class StoreSettingPopup {

    TextView titleView,contentView;
    EditText editText;
    Button saveButton,cancelButton;
    PopupWindow popupWindow;
    LinearLayout rootLayout;
    Context context;
    View anchorView;

    /**
     * 创建输入弹窗
     *
     * @param context    应用上下文
     * @param anchorView 依附的视图
     */
    public StoreSettingPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * Exceptions while inflating or wiring the views are caught and logged, and the instance is
     * still returned.
     */
    public StoreSettingPopup builder(){
     try {
         View contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_store_seting, null);
         //保存
         saveButton = (Button) contentView.findViewById(R.id.btn_save);
         //取消
         cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
         titleView = (TextView) contentView.findViewById(R.id.tv_title);
         this.contentView = (TextView) contentView.findViewById(R.id.tv_content);
         //输入框
         editText = (EditText) contentView.findViewById(R.id.et_store_setting);
         rootLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_root);
         // The field's input filters come from EditTextUtils.EdFilters. They are applied once
         // here, before the popup window is created.
         EditTextUtils.EdFilters(editText);
         //创建popupwindow
         popupWindow = new PopupWindow(contentView,
                 ViewGroup.LayoutParams.MATCH_PARENT,
                 ViewGroup.LayoutParams.MATCH_PARENT);
         // The popup fills the window, so lin_popup_root works as a backdrop whose click dismisses
         // it. ADJUST_RESIZE shrinks the window when the keyboard opens.
         popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
         popupWindow.setFocusable(true);
         // The non-null background with outside touch enabled lets outside touches and the back
         // key dismiss the popup; focusable lets the field receive typing.
         popupWindow.setBackgroundDrawable(new BitmapDrawable());
         popupWindow.setOutsideTouchable(true);
         popupWindow.setAnimationStyle(R.style.anim_popu);
         //背景布局
         rootLayout.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 popupWindow.dismiss();
             }
         });
         //取消
         cancelButton.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 popupWindow.dismiss();
             }
         });

     }catch (Exception e){
        LogUtils.e("异常="+e);
     }

        return this;
    }

    /**
     * Save
     */
    public StoreSettingPopup setSave(final SaveClickListener listener) {
        // Rejects empty text and text ending in a dot, so "12." shows an error toast while "12.5"
        // passes. On success the keyboard is closed, then the popup is dismissed, and only then
        // does the trimmed text go to the listener.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editText.getText().toString().equals("")){
                    ToastUtils.showToast(context.getResources().getString(R.string.qingshurupeisongfei));
                }else if(editText.getText().toString().endsWith(".")){
                    ToastUtils.showToast(context.getResources().getString(R.string.shurujineyouwu));
                }else{
                    KeyboardUtils.closeKeybord(editText,context);
                    popupWindow.dismiss();
                    listener.onSaveClick(editText.getText().toString().trim());
                }

            }
        });
        return this;
    }

    /**
     * Save
     */
    public StoreSettingPopup setSave(final MemberFeeSaveListener listener) {
        // Runs the same checks in the same order as the other overload, with its own empty-input
        // message, and delivers the trimmed text to MemberFeeSaveListener.onSaveClickListener
        // instead.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(editText.getText().toString().equals("")){
                    ToastUtils.showToast("请输入会员费用，金额必须大于1");
                }else if(editText.getText().toString().endsWith(".")){
                    ToastUtils.showToast(context.getResources().getString(R.string.shurujineyouwu));
                }else{
                    KeyboardUtils.closeKeybord(editText,context);
                    popupWindow.dismiss();
                    listener.onSaveClickListener(editText.getText().toString().trim());
                }

            }
        });
        return this;
    }

    /**
     * 设置title
     */
    public StoreSettingPopup setTitle(String title) {
        // A null or empty title keeps the title the layout already shows.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置输入框内容
     */
    public StoreSettingPopup setEditContent(String content){
        // Null or empty content leaves the field unchanged. Otherwise the cursor moves to the end,
        // e.g. "8.5" leaves it at index 3.
        if(!TextUtils.isEmpty(content)){
            editText.setText(content);
            editText.setSelection(content.length());
        }
        return this;
    }

    /**
     * Set content gone
     */
    public StoreSettingPopup setContentGONE() {
        // GONE removes tv_content from the layout entirely, so it also gives up its space.
        contentView.setVisibility(View.GONE);
        return this;
    }

    public StoreSettingPopup show() {
        try {
            // Errors while showing the popup or toggling the keyboard are only logged.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            //自动弹出小键盘
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggling opens the keyboard if it is hidden when the popup appears.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
        return this;
    }

    /**
     * 保存点击
     */
    public interface SaveClickListener {
        /**
         * Called with the trimmed text after it passes the empty and trailing-dot checks.
         */
        void onSaveClick(String content);
    }
    /**
     * 会员费用保存点击
     */
    public interface MemberFeeSaveListener {
        void onSaveClickListener(String content);
    }

}
