/*
 * Compound view that places a LoadingView spinner and a label in an inflated LinearLayout. The
 * constructor reads six styled attributes, inflates the layout and then applies those values
 * through setTextStyle and the container. setTextStyle decides whether the label shows and,
 * through the layout orientation, whether it sits beside or below the spinner.
 */
package com.garvevel.activity.mine.store.storevideo.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.AppStyleables;
import com.garvevel.bianligou.R;

public class LoadingTextView extends FrameLayout {

    private TextView textView;
    private LoadingView loadingView;
    private LinearLayout container;
    /**
     * Gap between spinner and label in pixels. It is used as a left margin in horizontal layout or
     * as a top margin in vertical layout.
     */
    private int textMargin;

    public LoadingTextView(Context context) {
        this(context, null);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.AmountViewStyleable.LoadingTextView, defStyleAttr, R.style.LoadingTextView);
        //        first get the attributes
        int textStyle = a.getInt(1, 1);
        // Attributes are read by index into the styleable array: 0 text, 1 style (default 1), 2
        // gravity, 3 size, 4 color, 5 margin. All of them are copied out before recycle, because
        // the TypedArray can't be read after that.
        int textGravity = a.getInt(2, Gravity.CENTER);
        ColorStateList textColor = a.getColorStateList(4);
        // The default of 15 is in raw pixels, which is why setTextSize below uses COMPLEX_UNIT_PX
        // so the value isn't scaled a second time.
        int textSize = a.getDimensionPixelOffset(3, 15);
        textMargin = a.getDimensionPixelOffset(5, 0);
        CharSequence text = a.getText(0);

        a.recycle();

        //        second inflate view and find subviews
        View view = LayoutInflater.from(context).inflate(R.layout.loading_text_view, this, false);
        // The layout is inflated without attaching and then added here, so its root can be kept as
        // container. That root must be a LinearLayout for the cast to succeed.
        addView(view);
        container = (LinearLayout) view;
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        textView = (TextView) view.findViewById(R.id.loading_text);

        //        third initiate the subviews
        setTextStyle(textStyle);
        container.setGravity(textGravity);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        setText(text);
    }

    /**
     * A value of -1 hides the label, and any other value goes to setOrientation, so 0 means
     * horizontal and 1 vertical. Margins are rewritten only when the orientation actually changes,
     * so if the inflated container already has the requested orientation, its XML margins stay.
     */
    public void setTextStyle(int style) {
        if (style == -1) {
            textView.setVisibility(GONE);
        } else {
            if (style != container.getOrientation()) {
                container.setOrientation(style);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                if (style == LinearLayout.VERTICAL) {
                    params.leftMargin = 0;
                    params.topMargin = textMargin;
                } else {
                    params.leftMargin = textMargin;
                    params.topMargin = 0;
                }
            }
            textView.setVisibility(VISIBLE);
        }
    }

    public void setText(CharSequence text){
        textView.setText(text);
    }

    public void setText(int resId){
        textView.setText(resId);
    }
}
