/*
 * Lets an activity's content be dragged rightward from the left edge; if released at half the
 * width or more, it slides fully off and the activity is finished. bindActivity moves the decor
 * view's first child into this layout and puts this layout into the decor view.
 * onInterceptTouchEvent claims horizontal moves that began in the leftmost tenth, and onTouchEvent
 * then scrolls the content. On release, a Scroller animates the scroll back to 0 or out to minus
 * the width, and computeScroll finishes the activity once the content is fully off. A shadow is
 * drawn just left of the content edge.
 */
package com.garvevel.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.garvevel.bianligou.R;

public class SlidingLayout extends FrameLayout {

    private Activity activity;
    private Scroller scroller;
    private Drawable shadowDrawable;
    private int shadowWidth;
    /**
     * Coordinates used only by onInterceptTouchEvent. The touch-prefixed fields below are a
     * separate set used by onTouchEvent.
     */
    private int downX;
    private int lastX;
    private int lastY;

    private int touchDownX;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Becomes true once a drag from the left edge starts, and is cleared on ACTION_UP.
     */
    private boolean isDragging = false;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.left_shadow);
        // The cast applies after the multiplication, so a density of 2.75 gives 2.75 * 16
        // = 44 px.
        shadowWidth = (int) (getResources().getDisplayMetrics().density * 16);
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
        // Reparents the activity's root content: the decor view's first child moves into this
        // layout and this layout takes its place, so all the content scrolls with it.
        ViewGroup decorView = (ViewGroup) this.activity.getWindow().getDecorView();
        View decorChild = decorView.getChildAt(0);
        decorView.removeView(decorChild);
        this.addView(decorChild);
        decorView.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                lastX = lastY = downX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = x - lastX;
                int offsetY = y - lastY;
                // Intercepts only moves that are more horizontal than vertical and whose down
                // point was in the leftmost tenth. On a 1080 px wide layout, downX must be below
                // 108.
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    if (downX < getWidth() / 10) {
                        result = true;
                    }
                }
                lastX = x;
                lastY = y;
                break;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                lastTouchX = x;
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                lastTouchX = lastTouchY = touchDownX = 0;
                // getScrollX() is negative while the content is shifted right, so -getScrollX() is
                // the visible offset. On a 1080 px layout, releasing at 500 snaps back, while
                // releasing at 540 or more slides out.
                if (-getScrollX() < getWidth() / 2) {
                    scrollToContent();
                } else {
                    scrollToMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetX = x - lastTouchX;
                int offsetY = y - lastTouchY;
                if (!isDragging && touchDownX < getWidth() / 10 && Math.abs(offsetX) > Math.abs(offsetY)) {
                    isDragging = true;
                }
                if (isDragging) {
                    // The delta is previous x minus current x, so dragging right gives a negative
                    // delta and moves the content right.
                    int newOffsetX = lastTouchX - (int) event.getX();
                    // Clamping at 0 keeps the content from being dragged left past its resting
                    // position.
                    if (getScrollX() + newOffsetX >= 0) {
                        scrollTo(0, 0);
                    } else {
                        scrollBy(newOffsetX, 0);
                    }

                }
                lastTouchX = x;
                lastTouchY = y;
                break;
            default:
                break;
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void scrollToContent() {
        int startX = getScrollX();
        int dx = -getScrollX();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    private void scrollToMenu() {
        int startX = getScrollX();
        // startX + dx equals -getWidth(), which places the content fully past the right edge.
        int dx = -getScrollX() - getWidth();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame applies the scroller position and requests another frame until the animation
        // ends. Once it stops with the content fully off screen, the bound activity is finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else {
            if (-getScrollX() >= getWidth()) {
                activity.finish();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the shadow paints over them.
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    private void drawShadow(Canvas canvas) {
        shadowDrawable.setBounds(0, 0, shadowWidth, getHeight());
        canvas.save();
        // Moves the drawable to span from -shadowWidth to 0, just left of the content. It becomes
        // visible only once the content has been scrolled right.
        canvas.translate(-shadowWidth, 0);
        shadowDrawable.draw(canvas);
        canvas.restore();
    }

}
