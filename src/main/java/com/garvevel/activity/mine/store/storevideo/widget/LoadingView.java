/*
 * Draws an endlessly animated loading indicator from four bitmaps arranged around the view's
 * centre. The constructor decodes the frames and sets a minimum size of one frame diameter plus
 * padding. onMeasure never reports less than that and records the centre point. onDraw computes
 * the pose from the time elapsed since startTime and calls invalidate to request the next frame,
 * and onVisibilityChanged resets that clock.
 */
package com.garvevel.activity.mine.store.storevideo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garvevel.bianligou.R;
import com.videogo.util.Utils;

/**
 * loading图
 */
public class LoadingView extends View {
    /**
     * The frames are drawn in index order around the centre, each a quarter turn from the previous
     * one.
     */
    private Bitmap[] frames = new Bitmap[4];
    private Paint paint;
    private long startTime;
    private int padding;
    /**
     * Length in ms of one full cycle, so each quarter (600 ms) turns the ring by another 90
     * degrees.
     */
    private long frameDuration = 2400;
    private int frameRadius;

    private int centerX;
    private int centerY;

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        frames[0] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_1);
        frames[1] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_2);
        frames[2] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_3);
        frames[3] = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo_loading_4);

        // All four frames are positioned using the first frame's half width.
        frameRadius = frames[0].getWidth() / 2;

        paint = new Paint();
        paint.setAntiAlias(true);

        padding = Utils.dip2px(context, 15);
        // Also the content size that onMeasure falls back to.
        int size = frameRadius * 2 + padding;
        setMinimumHeight(size);
        setMinimumWidth(size);

        startTime = System.currentTimeMillis();
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int size = frameRadius * 2 + padding;
        int width, height;
        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                // In EXACTLY mode a larger size is honoured but never shrunk below the content
                // size, while AT_MOST and UNSPECIFIED both take the content size.
                width = Math.max(widthSize, size);
                break;
            case MeasureSpec.AT_MOST:
                width = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                width = size;
                break;
            default:
                width = widthSize;
                break;
        }
        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                height = Math.max(heightSize, size);
                break;
            case MeasureSpec.AT_MOST:
                height = size;
                break;
            case MeasureSpec.UNSPECIFIED:
                height = size;
                break;
            default:
                height = heightSize;
                break;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        // The centre is taken from the measured size and serves as the rotation pivot in onDraw.
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Restarting the clock makes the animation begin again from its first quarter each
            // time the view becomes visible.
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        //getting animation time.
        float time = (System.currentTimeMillis() - startTime) % frameDuration * 4;
        float fraction = time / frameDuration;
        int frameIndex = (int) fraction;
        float angle = frameIndex * 90;
        //rotate the entire canvas
        canvas.rotate(angle, centerX, centerY);

        //draw four frames
        float offset = (fraction - frameIndex) * padding - padding / 2;
        float cx = centerX + offset;
        float cy = centerY - padding / 2;

        for (int i = 0; i < 4; i++) {
            canvas.save(); // save the current canvas
            // The canvas is already turned by angle + i*90 at this point, so this counter-rotation
            // keeps every bitmap upright at its place on the ring.
            canvas.rotate(-angle - i * 90, cx, cy);// rotate the canvas at a given point
            canvas.drawBitmap(frames[i], cx - frameRadius, cy - frameRadius, paint);
            canvas.restore();// restore the last canvas whose rotate angle is [angle + i * 90]
            canvas.rotate(90, centerX, centerY);// rotate on to the next frame's position
        }
        canvas.restore();//restore the canvas saved before the rotation by [angle]

        // Requesting a redraw at the end of every draw keeps the animation running for as long as
        // the view is drawn.
        invalidate();
    }
}
