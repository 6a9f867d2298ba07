/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls. */
package com.videogo.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handling of the play view: a tap gives onSingleClick, two quick taps onDoubleClick, a two-finger
 * pinch onZoom/onZoomChange (when canZoom), a one-finger move onDrag (when canDrag), and lifting the
 * fingers onEnd. Drag directions: 0 left, 1 right, 2 up, 3 down.
 */
public abstract class CustomTouchListener implements View.OnTouchListener {
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_ZOOM = 2;

    private static final int TAP_SLOP = 10;
    private static final long DOUBLE_TAP_TIMEOUT = 300L;

    private float maxScale = 4.0F;
    private final CustomRect originalRect = new CustomRect();
    private final CustomRect currentRect = new CustomRect();
    private float scale = 1.0F;
    private int mode = MODE_NONE;
    private float downX;
    private float downY;
    private float startSpacing;
    private float startScale = 1.0F;
    private long lastTapTime;

    public abstract boolean canZoom(float scale);

    public abstract boolean canDrag(int direction);

    public abstract void onSingleClick();

    public abstract void onDoubleClick(MotionEvent e);

    public abstract void onZoom(float scale);

    public abstract void onZoomChange(float scale, CustomRect originalRect, CustomRect currentRect);

    public abstract void onDrag(int direction, float distance, float rate);

    public abstract void onEnd(int mode);

    /** Largest zoom and the picture's rectangle. */
    public void setSacaleRect(float maxScale, int left, int top, int right, int bottom) {
        this.maxScale = maxScale;
        originalRect.setValue(left, top, right, bottom);
        currentRect.setValue(left, top, right, bottom);
        scale = 1.0F;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = MODE_NONE;
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startSpacing = spacing(event);
                    startScale = scale;
                    mode = MODE_ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_ZOOM && event.getPointerCount() >= 2 && startSpacing > 0) {
                    float newScale = Math.max(1.0F, Math.min(maxScale, startScale * spacing(event) / startSpacing));
                    if (canZoom(newScale)) {
                        scale = newScale;
                        float w = (originalRect.getRight() - originalRect.getLeft()) * scale;
                        float h = (originalRect.getBottom() - originalRect.getTop()) * scale;
                        float cx = (originalRect.getLeft() + originalRect.getRight()) / 2;
                        float cy = (originalRect.getTop() + originalRect.getBottom()) / 2;
                        currentRect.setValue(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
                        onZoom(scale);
                        onZoomChange(scale, originalRect, currentRect);
                    }
                } else if (mode != MODE_ZOOM) {
                    float dx = event.getX() - downX;
                    float dy = event.getY() - downY;
                    if (Math.abs(dx) > TAP_SLOP || Math.abs(dy) > TAP_SLOP) {
                        int direction = Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 0 : 1) : (dy < 0 ? 2 : 3);
                        if (canDrag(direction)) {
                            mode = MODE_DRAG;
                            float distance = Math.max(Math.abs(dx), Math.abs(dy));
                            float size = Math.max(1.0F, v.getWidth());
                            onDrag(direction, distance, distance / size);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mode == MODE_NONE && Math.abs(event.getX() - downX) <= TAP_SLOP && Math.abs(event.getY() - downY) <= TAP_SLOP) {
                    long now = event.getEventTime();
                    if (lastTapTime != 0 && now - lastTapTime <= DOUBLE_TAP_TIMEOUT) {
                        lastTapTime = 0;
                        onDoubleClick(event);
                    } else {
                        lastTapTime = now;
                        onSingleClick();
                    }
                }
                onEnd(mode);
                mode = MODE_NONE;
                break;
            case MotionEvent.ACTION_CANCEL:
                onEnd(mode);
                mode = MODE_NONE;
                break;
        }
        return true;
    }

    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
