/*
 * Adds nothing to AppCompatTextView. The three constructors only pass their arguments up, so
 * inflation from XML and creation in code both reach the superclass's own handling of compound
 * drawables.
 */
package com.garvevel.activity.store.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带图标的文字按钮（活动列表的“创建活动”），图标用 drawableLeft/Right 等属性设置，点击由页面处理
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context) {
        super(context);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
