/*
 * An image view that draws its drawable as a circle filling a square view. onMeasure shrinks the
 * view to a square of its smaller side and stores the radius. onDraw turns the drawable into a
 * bitmap shader scaled so the bitmap's shorter side spans the diameter, then paints a circle with
 * it. Drawables that are not bitmaps are first rendered into a bitmap; when there is no drawable,
 * normal drawing is used.
 */
package com.garvevel.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形ImageView
 */
public class CircleImageView extends AppCompatImageView
{
    private int radius;
    private Paint paint;
    private float scale;

    public CircleImageView(Context context)
    {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A 200×150 measurement becomes 150×150, with a radius of 75.
        int msize =  Math.min(getMeasuredWidth(), getMeasuredHeight());
        radius = msize / 2;
        setMeasuredDimension(msize, msize);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas)
    {
        paint = new Paint();
        Drawable drawable = getDrawable();
        if (null != drawable) {
            // A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into
            // a new bitmap on every draw.
            Bitmap bitmap = drawable instanceof BitmapDrawable
                    ? ((BitmapDrawable) drawable).getBitmap() : toBitmap(drawable);
            Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // With a diameter of 150 and a 300×600 bitmap, scale is 0.5, so the 300 px side fits
            // exactly. The scale is about the origin, so the bitmap's top-left corner sits at the
            // view's top-left, and the rest of the longer side lies outside the circle.
            scale = (radius * 2.0f) / Math.min(bitmap.getHeight(), bitmap.getWidth());
            shader.setLocalMatrix(new Matrix(){{setScale(scale, scale);}});
            paint.setShader(shader);
            canvas.drawCircle(radius, radius, radius, paint);
        } else {
            super.onDraw(canvas);
        }
    }

    private Bitmap toBitmap(Drawable drawable)
    {
        // Drawables without an intrinsic size, which report -1, are rendered at the diameter. The
        // size is at least 1 pixel, because createBitmap rejects a zero dimension.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(radius * 2, 1);
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(radius * 2, 1);
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The drawable's bounds are saved and restored, so rendering it here does not move it
        // where it is drawn elsewhere.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, w, h);
        drawable.draw(new Canvas(result));
        drawable.setBounds(oldBounds);
        return result;
    }
}
