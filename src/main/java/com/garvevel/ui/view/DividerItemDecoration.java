/*
 * Reserves a gap after each RecyclerView child and paints a solid rectangle mDividerHeight pixels
 * thick in it. getItemOffsets puts the gap at the bottom or the right depending on mOrientation,
 * and onDraw picks the matching draw method; both branch on the same test, so each line lands
 * inside its gap. Lines are painted in onDraw, which runs before the children are drawn.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView 分割线
 * orientation 是分割线的方向：LinearLayoutManager.HORIZONTAL（0）为每个item下方的横线（纵向列表），
 * LinearLayoutManager.VERTICAL（1）为每个item右侧的竖线（横向列表）。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    /**
     * Thickness in px for both directions; the constructor always overwrites this initializer.
     */
    private int mDividerHeight = 1;//分割线高度，单位px
    /**
     * Compared only with LinearLayoutManager.HORIZONTAL; any other value gives vertical lines.
     */
    private int mOrientation;

    /**
     * 默认分割线：高度1px，浅灰色
     */
    public DividerItemDecoration(Context context, int orientation) {
        this(context, orientation, 1, 0xFFE5E5E5);
    }

    /**
     * 自定义分割线
     *
     * @param orientation   分割线方向
     * @param dividerHeight 分割线高度（px）
     * @param dividerColor  分割线颜色
     */
    public DividerItemDecoration(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Example: a height of 1 adds 1 px below every item, the last one included.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            drawHorizontal(c, parent);
        } else {
            drawVertical(c, parent);
        }
    }

    //每个item下方画横线
    private void drawHorizontal(Canvas canvas, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        // Each line spans the list's width minus its padding, not the child's width.
        final int right = parent.getMeasuredWidth() - parent.getPaddingRight();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts past the child's bottom margin, where the gap reserved by getItemOffsets
            // begins.
            final int top = child.getBottom() + layoutParams.bottomMargin;
            final int bottom = top + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }

    //每个item右侧画竖线
    private void drawVertical(Canvas canvas, RecyclerView parent) {
        final int top = parent.getPaddingTop();
        // Each line spans the list's height minus its padding.
        final int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();
        final int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
            final View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Starts past the child's right margin, where the reserved gap begins.
            final int left = child.getRight() + layoutParams.rightMargin;
            final int right = left + mDividerHeight;
            canvas.drawRect(left, top, right, bottom, mPaint);
        }
    }
}
