/*
 * Extends ExpandableListView so the header view supplied by OnHeaderUpdateListener is measured and
 * laid out by this list and drawn over its rows, without being added as a real child. The list
 * registers itself as its own scroll listener, and each scroll with items runs refreshHeader. That
 * method shifts the header up as the next group's first row approaches and asks the listener to
 * refill it for the top group. A caller's scroll listener is kept aside and receives every
 * callback after that.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

/**
 * 分组标题吸顶的ExpandableListView：第一个可见分组的标题固定显示在列表顶部，
 * 下一个分组的标题滚上来时把它顶出去。
 */
public class PinnedHeaderExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * 提供吸顶标题视图，并在第一个可见分组变化时刷新它
     */
    public interface OnHeaderUpdateListener {
        View getPinnedHeader();

        void updatePinnedHeader(View headerView, int firstVisibleGroupPos);
    }

    private View headerView;
    private int headerWidth;
    private int headerHeight;
    private OnHeaderUpdateListener headerUpdateListener;
    private OnScrollListener scrollListener;

    public PinnedHeaderExpandableListView(Context context) {
        this(context, null);
    }

    public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registers on the superclass directly, since the override below only stores the caller's
        // listener; this keeps header refresh running whatever listener a caller sets.
        super.setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    public void setOnHeaderUpdateListener(OnHeaderUpdateListener listener) {
        headerUpdateListener = listener;
        if (listener == null) {
            headerView = null;
            headerWidth = headerHeight = 0;
            return;
        }
        // The header is fetched only here, so swapping it later needs another call to this method.
        headerView = listener.getPinnedHeader();
        int firstVisiblePos = getFirstVisiblePosition();
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        if (firstVisibleGroupPos >= 0) {
            listener.updatePinnedHeader(headerView, firstVisibleGroupPos);
        }
        // Re-measures so onMeasure picks up the new header's size, then redraws.
        requestLayout();
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView == null) {
            return;
        }
        measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
        headerWidth = headerView.getMeasuredWidth();
        headerHeight = headerView.getMeasuredHeight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView == null) {
            return;
        }
        // Keeps the vertical offset refreshHeader last applied, so a relayout does not snap a
        // half-pushed header back to the top.
        int delta = headerView.getTop();
        headerView.layout(0, delta, headerWidth, headerHeight + delta);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows so it sits on top of them; skipped when the list has no children.
        if (headerView != null && getChildCount() > 0) {
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            child.setLayoutParams(lp);
        }
        int childWidthSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        int childHeightSpec;
        // Only an explicit pixel height is exact; WRAP_CONTENT or MATCH_PARENT is measured
        // unconstrained, so the header takes its natural height rather than the list's.
        if (lp.height > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 刷新吸顶标题：内容换成第一个可见分组，下一个分组的标题靠近时往上推
     */
    protected void refreshHeader() {
        if (headerView == null || headerUpdateListener == null) {
            return;
        }
        int firstVisiblePos = getFirstVisiblePosition();
        // This is the row just below the top one; if it opens the next group, its top edge drives
        // the push.
        int pos = firstVisiblePos + 1;
        int firstVisibleGroupPos = getPackedPositionGroup(getExpandableListPosition(firstVisiblePos));
        int group = getPackedPositionGroup(getExpandableListPosition(pos));

        // Example: with headerHeight 40 and the second row's top at 30, delta is 10, so the header
        // is laid out from -10 to 30 and looks pushed up by 10px. Once that row's top is below 40,
        // the header sits at 0.
        if (group == firstVisibleGroupPos + 1) {
            View view = getChildAt(1);
            if (view != null && view.getTop() <= headerHeight) {
                int delta = headerHeight - view.getTop();
                headerView.layout(0, -delta, headerWidth, headerHeight - delta);
            } else {
                headerView.layout(0, 0, headerWidth, headerHeight);
            }
        } else {
            headerView.layout(0, 0, headerWidth, headerHeight);
        }

        // Only a non-negative group index is handed to the listener.
        if (firstVisibleGroupPos >= 0) {
            headerUpdateListener.updatePinnedHeader(headerView, firstVisibleGroupPos);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list has no rows to pin against, so the header is left as it is.
        if (totalItemCount > 0) {
            refreshHeader();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
