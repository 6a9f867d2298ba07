/*
 * Builds a full-screen bottom popup for entering an inventory count, with a title, a text field,
 * and save and cancel buttons. builder() inflates pop_invetory, keeps the views in fields and
 * creates the PopupWindow, so it has to run before setTitle, setEditContent, setSave or show,
 * which all use those fields. The setters return the same instance so calls can be chained. show()
 * opens the window at the bottom of the anchor's window and toggles the soft keyboard. Save hands
 * the trimmed text to an EditSaveListener and closes the popup; cancel and taps on the root layout
 * only close it.
 */
package com.garvevel.activity.mine.store.widget;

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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.utils.EditTextUtils;

/**
 * 弹起输入框（库存盘点）
 *
 */
public class EditPopup {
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
    public EditPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * Any exception while inflating or wiring the views is caught and logged, and the instance is
     * returned either way.
     */
    public EditPopup builder(){
     try {
         View contentView = LayoutInflater.from(context).inflate(R.layout.pop_invetory, null);
         //保存
         saveButton = (Button) contentView.findViewById(R.id.btn_save);
         //取消
         cancelButton = (Button) contentView.findViewById(R.id.btn_cancel);
         titleView = (TextView) contentView.findViewById(R.id.tv_title);
         this.contentView = (TextView) contentView.findViewById(R.id.tv_content);
         //输入框
         editText = (EditText) contentView.findViewById(R.id.et_store_setting);
         rootLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_root);

         //监听输入
         editText.addTextChangedListener(new TextWatcher() {
             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {

             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {

             }

             @Override
             public void afterTextChanged(Editable s) {
                 // After every edit, the field and its new text are passed to
                 // EditTextUtils.EdListener.
                 EditTextUtils.EdListener(editText,s);
             }
         });

         //创建popupwindow
         popupWindow = new PopupWindow(contentView,
                 ViewGroup.LayoutParams.MATCH_PARENT,
                 ViewGroup.LayoutParams.MATCH_PARENT);
         // The popup spans the window in both directions, so lin_popup_root acts as the backdrop
         // whose click dismisses it. ADJUST_RESIZE shrinks the window when the keyboard opens
         // instead of letting the keyboard cover it.
         popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
         // Focusable lets the EditText receive typing. The non-null background together with
         // outside touch lets touches outside and the back key dismiss the popup.
         popupWindow.setFocusable(true);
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

    public EditPopup setSave(final EditSaveListener listener) {
        // Each call replaces any earlier click handler on the save button. Emptiness is checked on
        // the raw text while the listener receives the trimmed text. The popup is dismissed before
        // the listener runs. Empty input only shows a toast and leaves the popup open.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!editText.getText().toString().equals("")){
                    popupWindow.dismiss();
                    listener.onSaveClick(editText.getText().toString().trim());
                }else {
                   ToastUtils.showToast("请输入盘点数量");
                }

            }
        });
        return this;
    }

    /**
     * 设置title
     */
    public EditPopup setTitle(String title) {
        // A null or empty title leaves the layout's own title text in place.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置输入框内容
     */
    public EditPopup setEditContent(String content){
        // Null or empty content leaves the field as it is. Otherwise the cursor moves to the end,
        // e.g. "12" puts it at position 2.
        if(!TextUtils.isEmpty(content)){
            editText.setText(content);
            editText.setSelection(content.length());
        }
        return this;
    }

    public EditPopup show() {
        try {
            // Gravity.BOTTOM with zero offsets places the popup at the bottom of the anchor's
            // window. Any failure here, including in the keyboard call below, is only logged.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
            //自动弹出小键盘
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so it opens the keyboard when it is hidden
            // as the popup appears.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
        return this;
    }

    /**
     * 保存点击
     */
    public interface EditSaveListener {
        /**
         * Called with the trimmed text once the untrimmed text has passed the non-empty check.
         */
        void onSaveClick(String content);
    }



}
