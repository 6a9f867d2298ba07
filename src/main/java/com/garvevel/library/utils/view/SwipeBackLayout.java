/*
 * Lets the user drag an activity's whole content to the right and, on release, either slide it
 * off-screen and finish the activity or slide it back. attachToActivity must run first. It moves
 * the decor view's content into this layout and puts this layout in its place, so slidingView ends
 * up being this layout. onInterceptTouchEvent watches each gesture until checkStartDrag sees a
 * rightward, mostly horizontal move; onTouchEvent then scrolls by finger deltas. On release, a
 * fling or the halfway point picks scrollToFinish or scrollToOrigin, whose Scroller is advanced in
 * computeScroll, while dispatchDraw paints a dark shadow.
 */
package com.garvevel.library.utils.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.garvevel.library.R;
import com.garvevel.utils.ScreenUtils;

/**
 * 类描述：滑动返回实现
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * -1 means no tracked pointer; resetTouch and getActivePointerIndex put it back to -1, and
     * isInvalidPointer rejects it.
     */
    private int activePointerId = -1;
    private float lastX;
    private float lastY;
    /**
     * Pixels per second, capped at maxFlingVelocity and read only at ACTION_UP; a positive value
     * means the finger moved right.
     */
    private float xVelocity;  //记录手指左右滑动的速度
    private int maxFlingVelocity;//滑动的最大速度
    private int minFlingVelocity;//滑动的最小速度
    private float downX;    //刚接触屏幕那一刻的x坐标。
    private VelocityTracker velocityTracker;
    private int edgeSize;
    private int dragStartDistance;  //确定拖动是否真正开始时x距离
    private boolean isDragging = false;
    /**
     * Once a finishing animation starts, this and isScrolling make both touch methods fall through
     * to super, so a new gesture cannot interrupt it.
     */
    private boolean isFinishing = false;
    private boolean swipeBackEnabled = true;
    private boolean isScrolling = false;
    private int touchSlop;
    private int layoutWidth;
    /**
     * Last scroll x applied during a drag, always in [-layoutWidth, 0]; only the ACTION_MOVE
     * branch updates it, so the shadow does not follow the Scroller animation.
     */
    private int scrollDistance;
    private int shadowAlpha = 0;
    private int flingThreshold;//确定返回手势的滑动距离
    private Rect clipRect = new Rect();
    private Scroller scroller;
    /**
     * After attachToActivity this is the parent of contentView, which is this layout, so
     * slidingView.getScrollX() and getScrollX() read the same value.
     */
    private View slidingView;  //整个页面
    private ViewGroup contentView; //只是内容的布局
    private Activity activity;

    public SwipeBackLayout(Context context) {
        super(context);
        init(context);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        float edgeSizeDp = 24f;
        edgeSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, edgeSizeDp, this.getResources().getDisplayMetrics());
        scroller = new Scroller(context, new ScrollInterpolator(1.5f)); //滑动器，控制View的scroll变化
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2; //触发移动事件时最短距离
        maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity(); //速度控制的最大值
        minFlingVelocity = ViewConfiguration.getMinimumFlingVelocity(); // 速度控制的最小值
        final float density = context.getResources().getDisplayMetrics().density;
        // Same 24dp as edgeSize, computed from density instead; at density 3 a move must exceed 72
        // px before a drag starts.
        dragStartDistance = (int) (edgeSizeDp * density);
        int equipmentWidth = ScreenUtils.getScreenWidth(context);
        // A quarter of the screen width, e.g. 270 px on a 1080 px screen; a release counts as a
        // fling only past this distance.
        flingThreshold = equipmentWidth / 4;
    }

    public void attachToActivity(Activity activity) {
        try {
            this.activity = activity;
            Window window = activity.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // The decor view's first child is moved under this layout, and this layout is added to
            // the decor view in its place.
            contentView = (ViewGroup) decorView.getChildAt(0);
            decorView.removeView(contentView);
            contentView.setClickable(true);
            addView(contentView);
            // addView has just made this layout the parent, so this stores a reference to the
            // layout itself.
            slidingView = (View) contentView.getParent();
            decorView.addView(this);
        } catch (Exception e) {
            swipeBackEnabled = false;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) { //绘制每次滑动截取的区域
        super.dispatchDraw(canvas);
        if (slidingView == null) {
            return;
        }
        clipRect.top = 0;
        clipRect.bottom = slidingView.getBottom();
        clipRect.left = 0;
        clipRect.right = scrollDistance;
        canvas.clipRect(clipRect);
        // Worked example: layoutWidth 1000 and scrollDistance -250 give 100 - 30 = 70; at -834 or
        // beyond the result reaches 0 or below and is clamped.
        if (layoutWidth != 0) {
            shadowAlpha = 100 - (int) ((float) -scrollDistance / layoutWidth * 120);
        }
        if (shadowAlpha > 100) {
            shadowAlpha = 100;
        }
        // While the page slides out to finish, no shadow is painted.
        if (isFinishing) {
            shadowAlpha = 0;
        }

        if (shadowAlpha < 0) {
            shadowAlpha = 0;
        }
        // Alpha is on the 0 to 255 scale, so the cap of 100 keeps the shadow partly see-through.
        canvas.drawARGB(shadowAlpha, 0, 0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) { //视图层次中靠上的View拦截事件后，下面的View就无法获取到该事件
        if (!swipeBackEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // While a slide animation runs, touches go to the children as usual.
        if (isFinishing || isScrolling) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                if (isInvalidPointer(ev, index, activePointerId)) {
                    break;
                }
                lastX = MotionEventCompat.getX(ev, index);
                lastY = MotionEventCompat.getY(ev, index);
                downX = MotionEventCompat.getX(ev, index);
                break;
            }
            case MotionEvent.ACTION_MOVE: { //若手指在移动
                checkStartDrag(ev);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                resetTouch();
                // Ending the gesture clears isDragging and the pointer, so the next gesture starts
                // fresh.
                return super.onInterceptTouchEvent(ev);
            }
        }
        // Returning true once checkStartDrag has started a drag takes the remaining events away
        // from the children and sends them to onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isFinishing || isScrolling) {
            return super.onTouchEvent(ev);
        }
        // The tracker is obtained lazily and recycled by resetTouch at the end of each gesture.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        final int action = ev.getAction() & MotionEventCompat.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    // A cancelled drag always slides back rather than finishing.
                    scrollToOrigin();
                }
                resetTouch();
                break;
            case MotionEvent.ACTION_DOWN: { //根据手指初次按下屏幕的xy坐标初始化
                finishScroll();
                final int index = MotionEventCompat.getActionIndex(ev);
                activePointerId = MotionEventCompat.getPointerId(ev, index);
                lastX = ev.getX();
                downX = MotionEventCompat.getX(ev, index);
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Velocity must be read before resetTouch below recycles the tracker.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                xVelocity = velocityTracker.getXVelocity();
                int dragDistance = getDragDistance(ev);
                resetTouch();
                //当手指速度大于最小速度且移动的距离大于了flingThreshold，则考虑为fling操作，不考虑松手时界面的位置
                if (Math.abs(xVelocity) > minFlingVelocity && dragDistance > flingThreshold) {
                    if (xVelocity > 0.0f) {
                        isFinishing = true;
                        scrollToFinish();//到达结束页面位置
                    } else {
                        scrollToOrigin();//回到原始位置
                        isFinishing = false;
                    }
                    return true;
                }
                // Without a fling, position decides: at width 1080 the page finishes only if
                // scrolled to -540 or further.
                if (slidingView.getScrollX() <= -layoutWidth / 2) {
                    isFinishing = true;
                    scrollToFinish();
                } else {
                    scrollToOrigin();
                    isFinishing = false;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!isDragging) {
                    checkStartDrag(ev);
                }
                if (isDragging) {
                    final int activePointerIndex = getActivePointerIndex(ev, activePointerId);
                    if (isInvalidPointer(ev, activePointerIndex, activePointerId)) {
                        break;
                    }
                    final float x = MotionEventCompat.getX(ev, activePointerIndex);
                    // A rightward finger move makes deltaX negative, so the scroll x becomes more
                    // negative and the content shifts right.
                    final float deltaX = lastX - x;
                    lastX = x;
                    float oldScrollX = getScrollX();
                    float scrollX = oldScrollX + deltaX;
                    // Clamping keeps the content between fully off-screen to the right and its
                    // resting place; it can never be dragged left of its origin.
                    if (scrollX < -layoutWidth) {
                        scrollX = -layoutWidth;
                    } else if (scrollX > 0) {
                        scrollX = 0;
                    }
                    // Carries the fraction lost by the int cast into lastX; scrollX -10.6 scrolls
                    // to -10 and lowers lastX by 0.6, so the next delta makes up for it.
                    lastX += (scrollX - (int) scrollX);
                    scrollDistance = (int) scrollX;
                    slidingView.scrollTo((int) scrollX, getScrollY());
                }
                break;
            }
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * 检测手势是否滑动，以及是否继续往下传递手势
     */
    private void checkStartDrag(MotionEvent ev) {
        final int activePointerId = this.activePointerId;
        final int activePointerIndex = getActivePointerIndex(ev, activePointerId);
        if (isInvalidPointer(ev, activePointerIndex, activePointerId)) {
            return;
        }
        float x = MotionEventCompat.getX(ev, activePointerIndex);
        float dx = x - lastX;
        float ax = Math.abs(dx);
        float y = MotionEventCompat.getY(ev, activePointerIndex);
        float ay = Math.abs(y - lastY);
        // The drag starts only on a rightward move longer than dragStartDistance that is more
        // horizontal than vertical; 80 px right and 20 px down qualifies at density 3.
        if (dx > 0 && ax > dragStartDistance && ax > ay) {
            isDragging = true;
            // Resetting the reference point means the threshold distance itself is not applied as
            // scroll.
            lastX = x;
            lastY = y;
        }
    }

    private int getDragDistance(MotionEvent ev) {
        final int activePointerId = this.activePointerId;
        final int pointerIndex = getActivePointerIndex(ev, activePointerId);
        if (isInvalidPointer(ev, pointerIndex, activePointerId)) {
            return 0;
        }
        final float x = MotionEventCompat.getX(ev, pointerIndex);
        // Measured from the ACTION_DOWN point and taken as absolute, so a leftward movement also
        // counts as distance.
        return (int) Math.abs(x - downX);
    }

    private void resetTouch() {
        isDragging = false;
        activePointerId = -1;
        recycleVelocityTracker();
    }

    private boolean isInvalidPointer(MotionEvent ev, int activePointerIndex, int activePointerId) {
        // An index beyond the event's pointer count, a missing id or a missing index all make the
        // caller skip the event.
        if (ev == null || activePointerId == -1 || activePointerIndex == -1 || activePointerIndex >= ev.getPointerCount()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Width is refreshed only when the layout bounds change; it stays 0 until the first
        // layout.
        if (changed) {
            layoutWidth = getWidth();
        }
    }

    private int getActivePointerIndex(MotionEvent ev, int pointerId) {
        int activePointerIndex = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (activePointerIndex == -1) {
            // Once the tracked pointer has left the event, the id is cleared, so later checks fail
            // until the next ACTION_DOWN sets it.
            activePointerId = -1;
        }
        return activePointerIndex;
    }

    private void scrollToFinish() {
        isScrolling = true;
        final int gotoX = slidingView.getScrollX() + layoutWidth;
        // Ends one pixel short of the full width; at width 1080 and scroll -600, gotoX is 480, dx
        // is -479, and the scroll ends at -1079.
        final int dx = -gotoX + 1;
        scroller.startScroll(slidingView.getScrollX(), 0, dx, 0);
        // The invalidate leads to computeScroll, which steps the Scroller.
        postInvalidate();
    }

    private void scrollToOrigin() {
        isScrolling = true;
        final int gotoX = slidingView.getScrollX();
        // dx brings the scroll x back to exactly 0.
        final int dx = -gotoX;
        scroller.startScroll(slidingView.getScrollX(), 0, dx, 0);
        postInvalidate();
    }

    private void finishScroll() {
        if (isScrolling) {
            // abortAnimation moves the Scroller to its final position, so the jump below lands
            // where the animation would have ended.
            scroller.abortAnimation();
            final int oldX = getScrollX();
            final int oldY = getScrollY();
            final int x = scroller.getCurrX();
            final int y = scroller.getCurrY();
            if (oldX != x || oldY != y) {
                slidingView.scrollTo(x, y);
            }
        }
        isScrolling = false;
    }

    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            // Each frame applies the Scroller's current offset and invalidates again until the
            // Scroller reports it is finished.
            if (scroller.computeScrollOffset()) {
                final int oldX = getScrollX();
                final int oldY = getScrollY();
                final int x = scroller.getCurrX();
                final int y = scroller.getCurrY();
                if (oldX != x || oldY != y) {
                    slidingView.scrollTo(x, y);
                }
                invalidate();
            }
        }
        if (scroller.isFinished() && isFinishing) {
            // Finishing with overridePendingTransition(0, 0) drops the system exit animation,
            // since the page has already slid away.
            activity.finish();
            activity.overridePendingTransition(0, 0);
        }
        if (scroller.isFinished()) {
            // Clears isScrolling so touch handling resumes after a return to origin.
            finishScroll();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    public void setSwipeBackEnabled(boolean swipeBackEnabled) {
        this.swipeBackEnabled = swipeBackEnabled;
    }

    /**
     * 设置内容背景为透明
     */
    public void setBgTransparent() {
        if (contentView != null) {
            // Only has an effect after attachToActivity has set contentView.
            contentView.setBackgroundResource(R.color.colortrans);
        }
    }

    private static class ScrollInterpolator implements Interpolator {

        private final float factor;

        public ScrollInterpolator(float factor) {
            this.factor = factor;
        }

        @Override
        public float getInterpolation(float t) {
            float fl = t * factor;
            // With factor 1.5 progress grows linearly (t 0.5 gives 0.75) and snaps to 1 once past
            // 0.9, i.e. when t passes 0.6, so the motion ends early in the Scroller's duration.
            return fl > 0.9 ? 1 : fl;
        }
    }
}
