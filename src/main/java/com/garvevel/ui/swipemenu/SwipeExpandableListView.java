/*
 * Splits touches between the list's own vertical scrolling and horizontal swiping of
 * SwipeItemLayout rows. onInterceptTouchEvent records the down point and the row under it, closes
 * any other open row, and decides when a horizontal drag starts. onTouchEvent then feeds finger
 * movement to that row's trackMotionScroll and ends the drag with fling or revertLayout. The
 * per-gesture state (touchLayout, isDragging, touchBlocked and the velocity tracker) is cleared by
 * resetTouchState at every up or cancel, while openLayout carries over to the next gesture. The
 * row's Mode marks the phase: TAP until the drag threshold, DRAG while it follows the finger,
 * FLING while it settles.
 */
package com.garvevel.ui.swipemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

/**
 * 子项可侧滑（露出删除等菜单）的ExpandableListView，子项布局的根view为 SwipeItemLayout。
 * 同一时间只展开一项；按下其他位置时先收起已展开的项，并吞掉这次触摸。
 */
public class SwipeExpandableListView extends ExpandableListView {

    private SwipeItemLayout touchLayout;//按下的可侧滑项
    private SwipeItemLayout openLayout;//已展开的项
    private boolean isDragging;//是否正在水平拖动
    private boolean touchBlocked;//本次触摸被拦截，直到抬起
    /**
     * Down point; checkStartDrag measures total travel from here.
     */
    private float downX, downY;
    /**
     * Previous x during a drag, so each move applies only the change since the last event.
     */
    private float lastX;
    private int touchSlop;
    private int maxFlingVelocity;
    private VelocityTracker velocityTracker;

    public SwipeExpandableListView(Context context) {
        this(context, null);
    }

    public SwipeExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both the intercept and touch paths feed the tracker, so moves seen before interception
        // still count toward the release velocity.
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Only a row whose root view is a SwipeItemLayout can be swiped; any other row
                // leaves touchLayout null.
                View touchView = SwipeItemLayout.findTopChildUnder(this, (int) downX, (int) downY);
                touchLayout = touchView instanceof SwipeItemLayout ? (SwipeItemLayout) touchView : null;
                // 按下的不是已展开的项：收起它并拦截本次触摸
                if (openLayout != null && openLayout != touchLayout && openLayout.isOpen()) {
                    openLayout.close();
                    openLayout = null;
                    touchLayout = null;
                    touchBlocked = true;
                    // Returning true sends the rest of this gesture to onTouchEvent, where
                    // touchBlocked swallows it until up or cancel.
                    return true;
                }
                if (touchLayout != null) {
                    if (touchLayout.getTouchMode() == SwipeItemLayout.Mode.FLING) {
                        // 正在自动滚动时按住，接着拖动
                        touchLayout.setTouchMode(SwipeItemLayout.Mode.DRAG);
                        startDrag();
                        return true;
                    }
                    // TAP marks a press not yet judged a drag; checkStartDrag starts drags only
                    // from this mode.
                    touchLayout.setTouchMode(SwipeItemLayout.Mode.TAP);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a drag starts, intercepting takes the gesture away from the row's children.
                if (checkStartDrag(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // State is cleared even when nothing intercepted the gesture.
                resetTouchState();
                break;
        }
        // Lets the list decide whether this is a vertical scroll.
        boolean intercepted = super.onInterceptTouchEvent(ev);
        // 列表开始上下滚动，收起正在操作的项
        if (intercepted && touchLayout != null && touchLayout.isOpen()) {
            touchLayout.close();
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        int action = ev.getActionMasked();
        // Swallows every event of a gesture that began by closing another row.
        if (touchBlocked) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                resetTouchState();
            }
            return true;
        }
        // Drags can also start here, for gestures that no child consumed and that therefore come
        // straight to the list.
        if (!isDragging && action == MotionEvent.ACTION_MOVE && checkStartDrag(ev)) {
            // 列表本身不再处理这次触摸（取消按下状态和长按）
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (isDragging) {
            switch (action) {
                case MotionEvent.ACTION_MOVE:
                    // The cast drops sub-pixel parts, e.g. lastX 100.0 to 104.7 moves the row 4 px
                    // while lastX becomes 104.7.
                    int dx = (int) (ev.getX() - lastX);
                    lastX = ev.getX();
                    touchLayout.trackMotionScroll(dx);
                    break;
                case MotionEvent.ACTION_UP:
                    // Units of 1000 give pixels per second, capped at maxFlingVelocity; a positive
                    // value means a rightward release.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    touchLayout.fling((int) velocityTracker.getXVelocity());
                    // Kept even if the fling closes the row; the next down checks isOpen() before
                    // acting on it.
                    openLayout = touchLayout;
                    resetTouchState();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // On cancel there is no velocity, so the row settles by position only.
                    touchLayout.revertLayout();
                    openLayout = touchLayout;
                    resetTouchState();
                    break;
            }
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            resetTouchState();
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 水平移动超过最小距离且大于竖直移动时开始拖动
     */
    private boolean checkStartDrag(MotionEvent ev) {
        // While already dragging this returns true; with no row, or a row not in TAP, it returns
        // false.
        if (isDragging || touchLayout == null || touchLayout.getTouchMode() != SwipeItemLayout.Mode.TAP) {
            return isDragging;
        }
        float adx = Math.abs(ev.getX() - downX);
        float ady = Math.abs(ev.getY() - downY);
        // Example: with slop 16, moving 20 right and 5 down starts a drag, but 20 right and 25
        // down does not.
        if (adx > touchSlop && adx > ady) {
            touchLayout.setTouchMode(SwipeItemLayout.Mode.DRAG);
            startDrag();
            // 从越过最小距离处开始跟手，避免跳动
            lastX = ev.getX() > downX ? downX + touchSlop : downX - touchSlop;
            return true;
        }
        return false;
    }

    private void startDrag() {
        isDragging = true;
        // Stops ancestors from taking the gesture once the row follows the finger.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void trackVelocity(MotionEvent ev) {
        // Obtained on first use in a gesture; resetTouchState recycles it and clears the field.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void resetTouchState() {
        isDragging = false;
        touchBlocked = false;
        // A press that never became a drag goes back to RESET; DRAG and FLING are left alone
        // because fling and revertLayout already set the mode.
        if (touchLayout != null && touchLayout.getTouchMode() == SwipeItemLayout.Mode.TAP) {
            touchLayout.setTouchMode(SwipeItemLayout.Mode.RESET);
        }
        // A row left open by this gesture is the one closed on the next down elsewhere.
        if (touchLayout != null && touchLayout.isOpen()) {
            openLayout = touchLayout;
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
