/*
 * A RecyclerView that lets the user swipe single SwipeItemLayout rows sideways while keeping
 * normal vertical scrolling. onInterceptTouchEvent and onTouchEvent run the same state machine
 * over shared fields. On down they record the point and the row under the finger. On move they
 * either drag that row with trackMotionScroll or hand the gesture to RecyclerView. On up they
 * fling the row with the tracked horizontal velocity. A down outside an open row closes it and
 * blocks the rest of that gesture, and resetTouchState ends each gesture while openLayout persists
 * so the next down can compare rows.
 */
package com.garvevel.ui.swipemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * 带有多个侧滑删除功能的RecyclerView
 */
public class SwipeRecyView extends RecyclerView {

    /**
     * Kept across gestures, since resetTouchState leaves it alone. It is set to null when a down
     * closes an open row or lands where the child found is not a SwipeItemLayout.
     */
    private SwipeItemLayout openLayout; // 记录打开的RecyclerViewItem
    private boolean isDragging; // 是否是水平拖动
    /**
     * Set only when a down closes an open row. Until the matching up or cancel, both touch methods
     * return true without acting on the events.
     */
    private boolean touchBlocked; // 是否有触摸被拦截，不在接收后续触摸事件
    private boolean passedToParent; // 交给父类RecyclerView处理（垂直滚动）
    private float downX; // 上次触摸的X值
    private float downY; // 上次触摸的Y值
    /**
     * -1 between gestures. Set on down, switched to a new finger on pointer down in onTouchEvent,
     * and moved to the remaining finger when the tracked one lifts.
     */
    private int activePointerId; // 允许事件的指针，用于区分多点触摸时的源

    private int touchSlop;  // 可滑动的最小距离
    private int maxFlingVelocity;    // 允许的速度最大值
    private VelocityTracker velocityTracker;    // 检测速度

    public SwipeRecyView(Context context) {
        this(context, null);
    }

    public SwipeRecyView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

        activePointerId = -1;
        passedToParent = false;
        isDragging = false;
        touchBlocked = false;
    }

    /**
     * 是否可以垂直滑动
     * 正在水平拖动、有已打开的item或触摸被拦截时也返回true
     *
     * @param direction 负数代表上滑，正数代表下滑
     */
    @Override
    public boolean canScrollVertically(int direction) {
        // The extra conditions make the answer true whatever the list position is; for example, at
        // the very top with an open row, canScrollVertically(-1) still returns true.
        return isDragging || openLayout != null && openLayout.isOpen()
                || touchBlocked || super.canScrollVertically(direction);
    }

    /**
     * 是否拦截Touch事件
     * <p>
     * 效果：
     * 1，在侧滑item未展开时，可以进行垂直滚动，但不能水平滚动
     * 2，在侧滑item展开时，不能上下滚动，点击除本item布局的部分是折叠，然后分发此事件。
     * 点击本item布局的部分，如果在露出的item的部分则分发点击事件，如果点击的是本item已展开部布局则不进行事件分发拦截.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean isIntercepted = true;

        int action = e.getActionMasked();
        // A blocked gesture skips all handling and returns the initial true. Its up or cancel only
        // resets state.
        if (!touchBlocked || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (touchBlocked) {
                resetTouchState();

            } else {// 初始化速度追踪和记录移动
                // Created lazily per gesture and recycled in resetTouchState. Both touch methods
                // feed this one tracker, so the velocity on up covers every event either method
                // saw.
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(e);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        touchBlocked = false;// 只有下一次按下才允许拦截事件
                        activePointerId = e.getPointerId(0); // 默认多点触摸的第一个事件源

                        // 记录此次按下事件的xy坐标
                        float x = e.getX(0);
                        float y = e.getY(0);
                        downX = x;
                        downY = y;

                        // Any child found that is not a SwipeItemLayout counts as no swipe row.
                        View touchView = SwipeItemLayout.findTopChildUnder(this, (int) x, (int) y);
                        SwipeItemLayout itemLayout = null;
                        // isEmpty用于判定按压的item是否为空
                        boolean isEmpty = true;
                        if (touchView != null && touchView instanceof SwipeItemLayout) {
                            isEmpty = false;
                            itemLayout = (SwipeItemLayout) touchView;
                        }

                        // 按下的是之前记录的同一个item
                        if (!isEmpty && openLayout != null && openLayout == itemLayout) {
                            // The same row is pressed again. A row still flinging is caught by the
                            // finger in DRAG and intercepted at once. Otherwise it waits in TAP,
                            // and the parent is barred from intercepting only while the row is
                            // open.
                            boolean disallowParent;
                            if (openLayout.getTouchMode() == SwipeItemLayout.Mode.FLING) {
                                openLayout.setTouchMode(SwipeItemLayout.Mode.DRAG);
                                isDragging = true;
                                disallowParent = true;
                            } else {
                                openLayout.setTouchMode(SwipeItemLayout.Mode.TAP);
                                disallowParent = openLayout.isOpen();
                            }
                            if (disallowParent) {
                                ViewParent parent = getParent();
                                if (parent != null) {
                                    parent.requestDisallowInterceptTouchEvent(true);
                                }
                            }
                        } else {
                            // 按下其他位置时，关闭已打开的item并拦截本次触摸
                            if (openLayout != null && openLayout.isOpen()) {
                                // Pressing anywhere but the open row only closes it. The break
                                // skips super, so RecyclerView never sees this down, and
                                // touchBlocked swallows the rest of the gesture.
                                openLayout.close();
                                openLayout = null;
                                touchBlocked = true;
                                isIntercepted = true;
                                break;
                            }
                            if (itemLayout != null) {
                                // Any other swipe row becomes the tracked row in TAP, so the
                                // following moves decide between swiping it and scrolling.
                                openLayout = itemLayout;
                                openLayout.setTouchMode(SwipeItemLayout.Mode.TAP);
                            } else {
                                openLayout = null;
                            }
                        }
                        // While a fling is being caught, RecyclerView is not shown the down.
                        // Otherwise its answer records whether it already claims the gesture.
                        if (!isDragging) {
                            passedToParent = super.onInterceptTouchEvent(e);
                        }
                        // 开始水平滚动或者父类拦截了事件
                        isIntercepted = isDragging || passedToParent;


                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Once RecyclerView owns the gesture, the tracked row is closed and each
                        // move goes straight to it.
                        if (passedToParent) {
                            if (openLayout != null) {
                                openLayout.close();
                            }
                            isIntercepted = super.onInterceptTouchEvent(e);
                            break;
                        }

                        int pointerIndex = e.findPointerIndex(activePointerId);// 寻找拖动操作的事件源
                        // The tracked pointer may be missing from this event, giving -1; the move
                        // is then not intercepted.
                        if (pointerIndex != -1) {
                            // Coordinates are rounded to whole pixels (10.6 + 0.5 truncates to
                            // 11), while dx is taken against the float down point.
                            int moveX = (int) (e.getX(pointerIndex) + 0.5f);
                            int moveY = (int) ((int) e.getY(pointerIndex) + 0.5f);
                            int dx = (int) (moveX - downX); // 横向移动量
                            int dy = (int) (moveY - downY); // 竖向移动量
                            int adx = Math.abs(dx);
                            int ady = Math.abs(dy);
                            if (openLayout != null) {
                                if (openLayout.getTouchMode() == SwipeItemLayout.Mode.TAP) {
                                    //如果横向移动量大于上下移动量且大于可滑动的最小距离，则判定为处于拖动状态，并将状态改为 DRAG ，
                                    if (adx > touchSlop && adx > ady) {
                                        // With touchSlop 8, dx 12 and dy 5 starts a drag. dx 6, or
                                        // dx 12 with dy 15, is offered to RecyclerView instead.
                                        isDragging = true;
                                        openLayout.setTouchMode(SwipeItemLayout.Mode.DRAG);
                                        getParent().requestDisallowInterceptTouchEvent(true);
                                        // 根据移动变化对x，y进行调整
                                        if (dx > 0) {
                                            // The slop is removed so the row starts from where the
                                            // slop was crossed: dx 12 becomes 4, and dx -12
                                            // becomes -4.
                                            dx = dx - touchSlop;
                                        } else {
                                            dx = dx + touchSlop;
                                        }
                                    } else {
                                        passedToParent = super.onInterceptTouchEvent(e);
                                    }
                                }
                                if (openLayout.getTouchMode() == SwipeItemLayout.Mode.DRAG) {
                                    // The reference point follows the finger, so each
                                    // trackMotionScroll call gets only the step since the previous
                                    // move.
                                    downX = moveX;
                                    downY = moveY;
                                    openLayout.trackMotionScroll(dx);
                                }
                            } else {
                                passedToParent = super.onInterceptTouchEvent(e);
                            }

                            // If RecyclerView claimed the gesture on this move, the tracked row is
                            // closed.
                            if (passedToParent && openLayout != null) {
                                openLayout.close();
                            }
                            isIntercepted = isDragging || passedToParent;
                        } else {
                            isIntercepted = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isDragging && openLayout != null) {
                            if (openLayout.getTouchMode() == SwipeItemLayout.Mode.DRAG) {
                                VelocityTracker velTracker = velocityTracker;
                                // Velocity is in pixels per second (units of 1000 ms) and capped
                                // at the system maximum fling speed. Its sign tells fling which
                                // way the row should settle.
                                velTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                                int velocityX = (int) velTracker.getXVelocity(activePointerId);
                                openLayout.fling(velocityX);
                            } else {
                                // A drag whose row is no longer in DRAG leaves this up to the
                                // children.
                                isIntercepted = false;
                            }
                        } else {
                            isIntercepted = super.onInterceptTouchEvent(e);
                        }
                        // Every up ends the gesture, but openLayout survives for the next down.
                        resetTouchState();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (openLayout != null) {
                            // The row is reverted and RecyclerView still receives the cancel
                            // before the shared state is cleared.
                            openLayout.revertLayout();
                        }
                        super.onInterceptTouchEvent(e);
                        resetTouchState();
                        isIntercepted = false;
                        break;

                    case MotionEvent.ACTION_POINTER_UP:
                        int actionIndex = e.getActionIndex();
                        if (e.getPointerId(actionIndex) == activePointerId) {
                            // 此时的第一个down被up了，切换
                            int newIndex = actionIndex == 0 ? 1 : 0;
                            activePointerId = e.getPointerId(newIndex);
                            downX = e.getX(newIndex);
                            downY = e.getY(newIndex);
                        }
                        isIntercepted = super.onInterceptTouchEvent(e);
                        break;
                    default:
                        // Pointer down and any other action are not intercepted here. onTouchEvent
                        // takes pointer down once this view owns the gesture.
                        isIntercepted = false;
                        break;
                }

            }
        }
        return isIntercepted;
    }

    /**
     * 触摸RecyclerView后，手指滑动是进行水平滚动还是垂直滚动
     * 点击除本item布局的部分是折叠，然后分发此事件。
     * 点击本item布局的部分，如果在露出的item的部分则分发点击事件，如果点击的是本item已展开部分则不进行事件分发拦截.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Starts true, so events the method decides to ignore still count as consumed and the
        // gesture keeps coming to this view.
        boolean handled = true;
        final int action = e.getActionMasked();
        final int actionIndex = e.getActionIndex();
        if (!touchBlocked || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (touchBlocked) {
                resetTouchState();

            } else {// 初始化速度追踪和记录移动
                if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(e);

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        handled = super.onTouchEvent(e);
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        // A newly placed finger becomes the tracked pointer, and its position
                        // becomes the new reference point.
                        activePointerId = e.getPointerId(actionIndex);
                        downX = e.getX(actionIndex);
                        downY = e.getY(actionIndex);
                        handled = super.onTouchEvent(e);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (passedToParent) {
                            if (openLayout != null) {
                                openLayout.close();
                            }
                            handled = super.onTouchEvent(e);
                            break;
                        }
                        int pointerIndex = e.findPointerIndex(activePointerId);// 寻找拖动操作的事件源
                        if (pointerIndex != -1) {
                            int x = (int) (e.getX(pointerIndex) + 0.5f);
                            int y = (int) ((int) e.getY(pointerIndex) + 0.5f);
                            int dx = (int) (x - downX); // 横向移动量
                            int dy = (int) (y - downY); // 竖向移动量
                            int adx = Math.abs(dx);
                            int ady = Math.abs(dy);
                            if (openLayout != null) {
                                if (openLayout.getTouchMode() == SwipeItemLayout.Mode.TAP) {
                                    if (adx > touchSlop && adx > ady) {
                                        isDragging = true;
                                        openLayout.setTouchMode(SwipeItemLayout.Mode.DRAG);
                                        getParent().requestDisallowInterceptTouchEvent(true);
                                        if (dx > 0) {
                                            dx = dx - touchSlop;
                                        } else {
                                            dx = dx + touchSlop;
                                        }
                                    } else if (ady > touchSlop) {
                                        // Unlike the intercept path, RecyclerView gets the move
                                        // only once vertical travel exceeds touchSlop. Smaller
                                        // moves that are not yet a swipe are dropped, and the row
                                        // is closed just below.
                                        passedToParent = true;
                                        super.onTouchEvent(e);
                                    }
                                }
                                if (openLayout.getTouchMode() == SwipeItemLayout.Mode.DRAG) {
                                    downX = x;
                                    downY = y;
                                    openLayout.trackMotionScroll(dx);
                                }
                            } else {
                                // With no swipe row under the finger, RecyclerView decides every
                                // move.
                                passedToParent = super.onTouchEvent(e);
                            }
                            if (passedToParent && openLayout != null) {
                                openLayout.close();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        if (e.getPointerId(actionIndex) == activePointerId) {
                            int newIndex = actionIndex == 0 ? 1 : 0;
                            activePointerId = e.getPointerId(newIndex);
                            downX = e.getX(newIndex);
                            downY = e.getY(newIndex);
                        }
                        handled = super.onTouchEvent(e);
                        break;
                    case MotionEvent.ACTION_UP:
                        // An up during a drag whose row is not in DRAG is consumed without
                        // reaching RecyclerView.
                        if (isDragging && openLayout != null) {
                            if (openLayout.getTouchMode() == SwipeItemLayout.Mode.DRAG) {
                                VelocityTracker velTracker = velocityTracker;
                                velTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                                int velocityX = (int) velTracker.getXVelocity(activePointerId);
                                openLayout.fling(velocityX);
                            }
                        } else {
                            // Ups that are not drags go to RecyclerView, so its own scrolling and
                            // flinging finish.
                            super.onTouchEvent(e);
                        }
                        resetTouchState();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        if (openLayout != null) {
                            openLayout.revertLayout();
                        }
                        super.onTouchEvent(e);
                        resetTouchState();
                        break;
                }
            }
        }
        return handled;
    }

    /**
     * Clears per-gesture flags and recycles the tracker. It runs on up, on cancel and when a
     * blocked gesture ends, and it leaves openLayout and the down point untouched.
     */
    void resetTouchState() {
        passedToParent = false;
        isDragging = false;
        touchBlocked = false;
        activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * 关闭所有Item
     */
    public void closeAllItems(ViewGroup group) {
        // Only one row is remembered, so only it can be closed here. The reference is kept after
        // closing.
        if (openLayout != null)
            if (openLayout.isOpen()) {
                openLayout.close();
            }
    }

}
