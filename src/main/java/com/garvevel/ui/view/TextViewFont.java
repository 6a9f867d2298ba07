/*
 * A text view that loads the typeface from the asset fonts/iconfont.ttf in every constructor, so
 * the font applies whether the view is created in code or inflated from XML.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewFont extends TextView {
    public TextViewFont(Context context) {
        super(context);
        applyFont(context);
    }

    public TextViewFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context);
    }

    public TextViewFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(context);
    }

    private void applyFont(Context context) {
        // A new Typeface is created from the asset for each instance.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/iconfont.ttf"));
    }
}
