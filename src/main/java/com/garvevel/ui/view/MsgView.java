/*
 * Builds a count badge in code: unless the layout already supplies a background, it gets a red
 * rounded fill with white 10sp text, and every instance is centred, single-line and at least 18dp
 * square.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 消息数/角标：红底白字的圆形（多位数时为圆角矩形）提示
 */
public class MsgView extends TextView {

    public MsgView(Context context) {
        this(context, null);
    }

    public MsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Fill, text colour and text size are only applied when no background came from the
        // layout, so a badge styled in XML keeps its own colours.
        if (getBackground() == null) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFF43530);
            // A 9dp radius on an 18dp minimum box makes a single digit a circle; wider text
            // stretches it into a pill.
            background.setCornerRadius(9 * density);
            setBackground(background);
            setTextColor(Color.WHITE);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setMinWidth((int) (18 * density));
        setMinHeight((int) (18 * density));
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
    }
}
