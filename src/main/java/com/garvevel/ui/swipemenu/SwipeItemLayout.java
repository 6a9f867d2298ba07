/*
 * Lays out a content child that fills the row, followed by menu children to its right, and slides
 * all of them together by scrollOffset, which stays within -menuWidth..0. The owning list drives
 * it: trackMotionScroll moves the children directly with offsetLeftAndRight, while open, close,
 * fling and revertLayout go through ScrollRunnable. ScrollRunnable animates with a Scroller and
 * calls trackMotionScroll on each frame. touchMode is shared with the list: ScrollRunnable sets
 * FLING while animating and RESET when done, and setTouchMode aborts the animation when the list
 * takes over. While the row is open, a tap on the content is intercepted and closes it.
 */
package com.garvevel.ui.swipemenu;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 可侧滑的列表项
 * 第一个子view是内容，其余子view是菜单（如"删除"），依次排在内容右侧，左滑露出。
 * 滑动由所在的列表（SwipeRecyView、SwipeExpandableListView）驱动：
 * trackMotionScroll 跟手移动，fling/revertLayout 松手后展开或收起。
 */
public class SwipeItemLayout extends ViewGroup {

    /**
     * 触摸状态
     */
    public enum Mode {
        RESET,//静止
        DRAG,//跟手拖动
        FLING,//松手后自动滚动
        TAP//按下（还未判定为拖动）
    }

    /**
     * Written both by this class and by the owning list.
     */
    private Mode touchMode = Mode.RESET;
    private int scrollOffset;//内容的水平偏移，0为收起，-menuWidth为展开
    /**
     * Recomputed on every layout and 0 before the first one, so open() before layout moves
     * nothing.
     */
    private int menuWidth;//菜单总宽度
    /**
     * Release speed that fling needs before it picks a direction.
     */
    private int minFlingVelocity;
    private ScrollRunnable scrollRunnable;
    private boolean tapOnContent;//展开时按在内容上，松手收起

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        scrollRunnable = new ScrollRunnable(context);
    }

    public Mode getTouchMode() {
        return touchMode;
    }

    /**
     * 切换状态时若正在自动滚动，则停在当前位置（交给手指继续拖动）
     */
    public void setTouchMode(Mode mode) {
        // Aborting leaves scrollOffset wherever the last frame put it, so the finger picks up from
        // there.
        if (touchMode == Mode.FLING && mode != Mode.FLING) {
            scrollRunnable.abort();
        }
        touchMode = mode;
    }

    /**
     * 是否展开（包括部分展开）
     */
    public boolean isOpen() {
        // Any nonzero offset counts, so a row still animating toward closed reports open.
        return scrollOffset != 0;
    }

    /**
     * 展开菜单
     */
    public void open() {
        scrollRunnable.startScroll(scrollOffset, -menuWidth);
    }

    /**
     * 收起菜单
     */
    public void close() {
        scrollRunnable.startScroll(scrollOffset, 0);
    }

    /**
     * 松手后按水平速度决定：向左快速滑动展开，向右快速滑动收起，速度不够时按位置回弹
     */
    public void fling(int xVelocity) {
        // Positive velocity is rightward. Example: with a minimum of 150, 400 closes, -400 opens
        // and 100 falls back to position.
        if (xVelocity > minFlingVelocity) {
            close();
        } else if (xVelocity < -minFlingVelocity) {
            open();
        } else {
            revertLayout();
        }
    }

    /**
     * 按位置回弹：露出超过一半则展开，否则收起
     */
    public void revertLayout() {
        // Example: with menuWidth 200, offset -120 is past -100 and opens, while -80 closes; for
        // odd widths the integer division rounds toward zero.
        if (scrollOffset < -menuWidth / 2) {
            open();
        } else {
            close();
        }
    }

    /**
     * 跟手移动dx，偏移限制在[-menuWidth, 0]
     */
    public void trackMotionScroll(int dx) {
        // Example: with menuWidth 200, offset -190 and dx -30, the clamp gives -200, so delta is
        // -10.
        int newOffset = Math.max(-menuWidth, Math.min(0, scrollOffset + dx));
        int delta = newOffset - scrollOffset;
        if (delta == 0) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            // Moving the children instead of scrolling the view updates their bounds, so
            // onInterceptTouchEvent can test against the content's right edge.
            getChildAt(i).offsetLeftAndRight(delta);
        }
        scrollOffset = newOffset;
        invalidate();
    }

    /**
     * 找到列表中(x, y)处最上层的子view
     */
    public static View findTopChildUnder(ViewGroup parent, int x, int y) {
        // Walks from the last child to the first, so the child drawn on top wins where children
        // overlap.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            // Right and bottom edges are exclusive.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View contentView = getChildAt(0);
        // This first pass only learns the content height.
        measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
        // Under an UNSPECIFIED width the content's own width is used; otherwise the row takes the
        // full size offered.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? contentView.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = contentView.getMeasuredHeight();
        // 内容占满整行
        contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // 菜单与内容等高
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // Menus keep their declared width, or wrap their content; their heights are forced to
            // the content's.
            menu.measure(getChildMeasureSpec(unspecified, 0, menu.getLayoutParams().width),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Children are placed already shifted by the current offset, so a relayout keeps an open
        // row open.
        int x = scrollOffset;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Content always spans the full row width; menus use their measured widths, which sum
            // into menuWidth.
            int childWidth = i == 0 ? width : child.getMeasuredWidth();
            child.layout(x, 0, x + childWidth, height);
            x += childWidth;
            if (i > 0) {
                menuWidth += childWidth;
            }
        }
        // 菜单宽度变小后偏移不能超出
        if (scrollOffset < -menuWidth) {
            // Example: at offset -200, menus shrinking to 150 call trackMotionScroll(50), which
            // moves everything to -150.
            trackMotionScroll(-menuWidth - scrollOffset);
        }
    }

    /**
     * 展开时按在内容上：拦截，松手收起（不触发内容的点击）
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, on down. The content's right edge falls inside the row
            // only while open, so an x below it is a touch on the visible content, not on a menu.
            tapOnContent = isOpen() && getChildCount() > 0 && ev.getX() < getChildAt(0).getRight();
        }
        return tapOnContent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (tapOnContent) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                tapOnContent = false;
                // No close if the list has meanwhile turned the press into a drag.
                if (touchMode != Mode.DRAG) {
                    close();
                }
            }
            // Returning true on down makes this view receive the rest of the gesture.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 离开窗口（如列表回收）时直接收起，避免复用时带着展开状态
     */
    @Override
    protected void onDetachedFromWindow() {
        // Aborting first keeps an already posted frame from moving the row after the reset.
        scrollRunnable.abort();
        // Jumps straight back to offset 0, with no animation.
        trackMotionScroll(-scrollOffset);
        touchMode = Mode.RESET;
        super.onDetachedFromWindow();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Children always get margin params; checkLayoutParams makes the framework convert any
        // other kind through generateLayoutParams(LayoutParams).
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * 松手后的自动滚动
     */
    private class ScrollRunnable implements Runnable {
        /**
         * Animation length in ms for open and close.
         */
        private static final int DURATION = 300;
        private Scroller scroller;
        /**
         * Scroller x at the previous frame, so each frame applies only the change since then.
         */
        private int lastX;
        /**
         * Lets run() ignore a frame that was posted before abort.
         */
        private boolean running;

        ScrollRunnable(Context context) {
            scroller = new Scroller(context, new DecelerateInterpolator());
        }

        void startScroll(int startX, int endX) {
            // Any running animation is cancelled before a new one starts.
            abort();
            if (startX == endX) {
                // Nothing to move, so the mode goes straight to RESET.
                touchMode = Mode.RESET;
                return;
            }
            // 不在窗口中时没有动画帧，直接到位
            if (!ViewCompat.isAttachedToWindow(SwipeItemLayout.this)) {
                trackMotionScroll(endX - startX);
                touchMode = Mode.RESET;
                return;
            }
            touchMode = Mode.FLING;
            lastX = startX;
            running = true;
            // Animates x only; y stays 0.
            scroller.startScroll(startX, 0, endX - startX, 0, DURATION);
            // The first step runs on the next animation frame.
            ViewCompat.postOnAnimation(SwipeItemLayout.this, this);
        }

        void abort() {
            if (running) {
                running = false;
                // Drops the posted frame as well as stopping the Scroller.
                removeCallbacks(this);
                scroller.abortAnimation();
            }
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            boolean more = scroller.computeScrollOffset();
            int currX = scroller.getCurrX();
            trackMotionScroll(currX - lastX);
            lastX = currX;
            if (more) {
                ViewCompat.postOnAnimation(SwipeItemLayout.this, this);
            } else {
                running = false;
                // The Scroller has finished, so lastX equals the end offset and the row returns to
                // RESET.
                touchMode = Mode.RESET;
            }
        }
    }
}
