/*
 * A pager that ignores all touches, so pages change only through code, and the one-argument
 * setCurrentItem jumps without animation.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 禁止手指左右滑动的ViewPager，只能通过 setCurrentItem 切换页面（如底部tab）
 */
public class NoScrollViewPager extends ViewPager {

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting lets child views keep their touches, and returning false from
        // onTouchEvent stops finger swipes.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    /**
     * 切换页面时不做滑动动画
     */
    @Override
    public void setCurrentItem(int item) {
        // The two-argument overload is not overridden, so callers can still request animation.
        super.setCurrentItem(item, false);
    }
}
