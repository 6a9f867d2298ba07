/*
 * Builds a title bar in code: a back arrow drawn by BackArrowDrawable on the left, a centred
 * title, and a right-hand text button with an optional icon, all set from layout attributes or
 * setters. A left click runs the caller's listener if one is set, and otherwise finishes the
 * hosting Activity when the context is one. Right clicks reach the caller's listener only while
 * rightClickAble is true, a flag set both by IsClickAble and by setClickable.
 */
package com.garvevel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左边返回按钮，中间标题，右边文字/图标按钮。
 * <p>
 * 布局中可用的属性：android:text 标题，android:hint 右侧按钮文字，android:src 右侧按钮图标。
 * 左侧返回按钮默认关闭当前Activity，可用 setLeftOnclickListener 替换。
 */
public class TitleBarView extends RelativeLayout {

    /**
     * Order matters: the constructor reads index 0 as the right icon, 1 as the title and 2 as the
     * right text.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text, android.R.attr.hint};

    private ImageView leftView;//返回
    private TextView centerView;//标题
    private TextView rightView;//右侧按钮

    private OnClickListener leftListener;
    private OnClickListener rightListener;
    /**
     * 右侧按钮是否可点击：提交请求后置为false，防止重复提交；请求失败后 setClickable(true) 恢复
     */
    private boolean rightClickAble = true;

    public TitleBarView(Context context) {
        this(context, null);
    }

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Child views are created before the attributes are read, because the values are written
        // straight into them.
        initViews(context);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            Drawable rightIcon = a.getDrawable(0);
            CharSequence title = a.getText(1);
            CharSequence rightText = a.getText(2);
            // Recycled right after the reads, since the values were already copied into locals.
            a.recycle();
            if (title != null) {
                centerView.setText(title);
            }
            if (rightText != null) {
                rightView.setText(rightText);
            }
            if (rightIcon != null) {
                // The icon is placed to the right of any right-hand text.
                rightView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightIcon, null);
            }
        }
    }

    private void initViews(Context context) {
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE);
        }
        // The 48dp minimum matches the 48dp square back button and the 48dp tall right button.
        setMinimumHeight(dp2px(48));
        int padding = dp2px(12);

        leftView = new ImageView(context);
        leftView.setImageDrawable(new BackArrowDrawable(dp2px(2)));
        // CENTER draws the arrow at its intrinsic size, 9 stroke widths square, without scaling it
        // inside the 12dp padding.
        leftView.setScaleType(ImageView.ScaleType.CENTER);
        leftView.setPadding(padding, padding, padding, padding);
        LayoutParams leftParams = new LayoutParams(dp2px(48), dp2px(48));
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftView, leftParams);

        centerView = new TextView(context);
        centerView.setTextColor(Color.BLACK);
        centerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        centerView.setSingleLine(true);
        centerView.setEllipsize(TextUtils.TruncateAt.END);
        centerView.setGravity(Gravity.CENTER);
        // Screen width minus 150dp leaves room on both sides for the buttons; longer titles are
        // cut with an ellipsis.
        centerView.setMaxWidth(getResources().getDisplayMetrics().widthPixels - dp2px(150));
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerView, centerParams);

        rightView = new TextView(context);
        rightView.setTextColor(0xFF333333);
        rightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        rightView.setSingleLine(true);
        rightView.setGravity(Gravity.CENTER);
        rightView.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, dp2px(48));
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(rightView, rightParams);

        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A caller's listener replaces the default; with no listener and a context that is
                // not an Activity, the click does nothing.
                if (leftListener != null) {
                    leftListener.onClick(v);
                } else if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold: with no listener, or with rightClickAble false, the
                // tap is swallowed.
                if (rightListener != null && rightClickAble) {
                    rightListener.onClick(v);
                }
            }
        });
    }

    /**
     * 设置标题
     */
    public void setCenterText(String text) {
        centerView.setText(text);
    }

    /**
     * 设置右侧按钮文字
     */
    public void setRightText(String text) {
        rightView.setText(text);
    }

    /**
     * 返回按钮点击事件（替换默认的关闭页面）
     */
    public void setLeftOnclickListener(OnClickListener listener) {
        leftListener = listener;
    }

    /**
     * 右侧按钮点击事件
     */
    public void setRightOnclickListener(OnClickListener listener) {
        rightListener = listener;
    }

    /**
     * 右侧按钮是否可点击
     */
    public void IsClickAble(boolean clickAble) {
        rightClickAble = clickAble;
    }

    /**
     * 同时恢复/禁止右侧按钮的点击
     */
    @Override
    public void setClickable(boolean clickable) {
        // This also changes the layout's own clickable flag, not only the right button's gate.
        super.setClickable(clickable);
        rightClickAble = clickable;
    }

    private int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.625, 48dp is
        // 126.0 and becomes 126, while 2dp is 5.25 and becomes 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 返回箭头 "<"
     */
    private static class BackArrowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size;

        BackArrowDrawable(int strokeWidth) {
            paint.setColor(0xFF333333);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // Side length of the square the arrow fills; a 6px stroke gives 54px.
            size = strokeWidth * 9;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            // With size 54, half is 27: the path runs from (cx+13.5, cy-27) to the tip at
            // (cx-13.5, cy) and back out to (cx+13.5, cy+27), a centred chevron pointing left.
            float half = size / 2f;
            Path path = new Path();
            path.moveTo(cx + half / 2, cy - half);
            path.lineTo(cx - half / 2, cy);
            path.lineTo(cx + half / 2, cy + half);
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because only the stroke is painted and the rest of the bounds stays
            // transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
