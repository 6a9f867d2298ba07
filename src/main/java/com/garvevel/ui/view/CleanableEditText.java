/*
 * An EditText that shows a clear icon in its right compound drawable slot only while it is focused
 * and holds text, and empties itself when that icon is tapped. The focus listener and
 * onTextChanged toggle the icon, and onTouchEvent hit-tests the icon area on finger up. All other
 * touch handling is left to EditText.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.garvevel.bianligou.R;

/**
 * 带有清空功能的edittext
 */

public class CleanableEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    //清除图标
    private Drawable clearIcon;

    //获取焦点
    private boolean hasFocus;

    public CleanableEditText(Context context) {
        this(context,null);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        //带EditText默认style的构造函数
        this(context, attrs, android.R.attr.editTextStyle);
    }
    public CleanableEditText(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Index 2 is the right drawable, so an icon set in the layout is used. Otherwise the app's
        // default clear icon is loaded.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.mipmap.icon_edittext_clear);
        }
        // setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
        // size here.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        //默认隐藏
        setClearIconVisible(false);
        //焦点随之改变
        setOnFocusChangeListener(this);
        //文字编辑监听
        addTextChangedListener(this);
    }

    /**
     * 设置清除图标出现的条件（是否需要显示）
     * @param isVisible 是否显示清除图标
     */
    protected void setClearIconVisible(boolean isVisible) {
        Drawable right = isVisible ? clearIcon : null;
        // Only the right slot changes; the left, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }
   //响应点击事件右侧点击及焦点监听并进行过滤
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable drawable = getCompoundDrawables()[2];
            //只显示右边
            boolean isClear = (drawable!=null) && (event.getX() > (getWidth() - getTotalPaddingRight())
                    && event.getX() < (getWidth() - getPaddingRight()));
            if (isClear) {
                // Clearing runs onTextChanged, which hides the icon while focused.
                setText("");
            }
        }
        // The event still reaches EditText, so cursor placement and focus behave as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Stored so onTextChanged shows the icon only while focused; text set programmatically on
        // an unfocused field leaves it hidden.
        this.hasFocus = hasFocus;
        //如果获取焦点，文字长度大于0，显示
        if (hasFocus)
            setClearIconVisible(getText().length() > 0);
        else
            setClearIconVisible(false);
    }

    //文字变化重绘View
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus the icon is left as it is. onFocusChange has already hidden it when focus
        // was lost.
        if (hasFocus)
            setClearIconVisible(s.length() > 0);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
