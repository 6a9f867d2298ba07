/*
 * Shows a full-screen popup holding a text field and a save button, placed at the bottom of the
 * window that anchorView belongs to, and asks for the soft keyboard when it opens. builder()
 * inflates the layout and creates the PopupWindow, so it must run before setSave, setGoodsClassify
 * and show, which all use the fields it assigns. Each of these methods returns this, so the calls
 * can be chained. Tapping the root layout closes the popup. Tapping save closes it first and then
 * passes the trimmed text to the listener.
 */
package com.garvevel.activity.goods.goodsclassify.edit;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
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

import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;

/**
 * 从底部弹出的EditText
 */

public class GoodsClassifyEditDialog {
    Context context;
    PopupWindow popupWindow;
    View anchorView;
    EditText etGoodsClassify;
    Button saveButton;
    LinearLayout rootLayout;

    public GoodsClassifyEditDialog(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * 初始化布局
     */
    public GoodsClassifyEditDialog builder() {

        // Any exception while inflating or configuring is only logged. Fields not yet assigned
        // stay null, so later setters or show can fail on them.
        try {
            // 获取自定义弹窗View视图
            View dialogView = LayoutInflater.from(context).inflate(R.layout.popupwindow_edit_goods_classify, null);

            // 获取控件
            saveButton = (Button) dialogView.findViewById(R.id.btn_save);
            etGoodsClassify = (EditText) dialogView.findViewById(R.id.et_goods_classify);
            rootLayout = (LinearLayout) dialogView.findViewById(R.id.lin_popup_root);

            // 创建弹出窗口
            popupWindow = new PopupWindow(dialogView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // ADJUST_RESIZE shrinks the popup when the keyboard opens, which keeps the input at
            // the bottom visible above it.
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // The popup must be focusable or the EditText inside it cannot receive keyboard input.
            popupWindow.setFocusable(true);
            // 设置一个透明的背景，不然无法实现点击弹窗外，关闭弹窗
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setAnimationStyle(R.style.anim_popu);

            // 设置弹窗外点击取消弹窗
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }
        return this;
    }


    public interface EditSaveListener{
        void onSaveClick(String content);
    }

    /**
     * 保存按钮的监听
     */
    public GoodsClassifyEditDialog setSave(final EditSaveListener saveListener){
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before the callback runs, and the text is trimmed: "
                // Fruit " arrives as "Fruit", and an all-space entry arrives as "".
                popupWindow.dismiss();
                saveListener.onSaveClick(etGoodsClassify.getText().toString().trim());
            }
        });
        return this;
    }

    /**
     * 给输入框赋值
     */
    public GoodsClassifyEditDialog setGoodsClassify(String className){
        etGoodsClassify.setText(className);
        // This puts the caret after the last character. className must be non-null because its
        // length is read.
        etGoodsClassify.setSelection(className.length());
        return this;
    }

    /**
     * 弹出输入框
     */
    public GoodsClassifyEditDialog show() {
        try {
            // anchorView only provides the window to attach to. Placement comes from
            // Gravity.BOTTOM with zero offsets.
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);

            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state. It opens the keyboard when it is hidden,
            // but would hide one that is already showing.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){
            LogUtils.e("异常="+e);
        }

        return this;
    }



}
