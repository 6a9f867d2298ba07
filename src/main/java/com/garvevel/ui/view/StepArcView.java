/*
 * Renders a progress gauge whose arc and centred number are drawn in onDraw from fields that
 * setCurrentCount sets. setCurrentCount stores the number as text, picks a text size from its
 * digit count and starts a ValueAnimator. The animator drives currentSweep and invalidates the
 * view on each update. The arc's bounding square comes from the view's width only, so the gauge's
 * height follows the width, not the view's height.
 */
package com.garvevel.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garvevel.bianligou.R;

/**
 * Draws a round-capped grey arc spanning sweepAngle degrees from startAngle, the count's share of
 * it in the theme colour and the count in the middle. setCurrentCount animates currentSweep from 0
 * toward the count's share.
 */
public class StepArcView extends View {
    // 画弧的宽度
    private float strokeWidth = 18;
    // 字体大小
    private float textSize = 0;
    /**
     * The number drawn at the centre, which is also the string that getFontHeight measures.
     */
    private String text = "0";
    // 圆弧的开始位置(默认角度)
    private float startAngle = 110;
    // 圆弧的区间/默认总角度
    private float sweepAngle = 320;
    /**
     * Degrees of the coloured arc, updated by the animator. It starts at 0, so nothing coloured
     * shows until setCurrentCount runs.
     */
    private float currentSweep = 0.0f;
    /**
     * 动画时间
     */
    private int animationDuration = 3000;

    public StepArcView(Context context) {
        super(context);
    }

    public StepArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StepArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // width / 2 * 2 rounds an odd width down to even. With width 301 and stroke 18, the square
        // runs from 18 to 282, so the stroke, centred on that edge, stays inside the view.
        RectF rectF = new RectF(strokeWidth + 0, strokeWidth, width / 2 * 2 - strokeWidth, width / 2 * 2 - strokeWidth);
        drawArc(canvas, rectF);
    }

    /**
     * 绘制圆弧
     *
     * @param canvas 画布
     * @param oval   圆弧范围(oval : 整个圆的外切正方形范围)
     */
    private void drawArc(Canvas canvas, RectF oval) {
        //创建画笔
        Paint paint = new Paint();
        paint.setColor(getResources().getColor(R.color.background_line));
        paint.setStrokeJoin(Paint.Join.ROUND);                  //结合处为圆弧
        paint.setStrokeCap(Paint.Cap.ROUND);                    //画笔为圆形
        paint.setStyle(Paint.Style.STROKE);                     //设置空心
        paint.setAntiAlias(true);                               //消除锯齿
        paint.setStrokeWidth(strokeWidth);                      //设置圆弧的宽度
        /**
         * 画圆弧 ,
         * 第一个参数是RectF类型的对象,它指出了我们创建的圆弧对应的椭圆的范围
         * 第二个参数是start,即圆弧的起始角度,单位为度
         * 第三个参数是sweep,即圆弧的角度,单位为度
         * 第四个参数是useCenter,即是否连接到圆心,如果为true,则会把圆弧和圆心连起来,画出一个闭合的图形
         * 第五个参数paint,即画笔
         */
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);
        paint.setColor(getResources().getColor(R.color.theme_color));
        // Uses the same paint and start angle, so the coloured share overlays the grey track.
        canvas.drawArc(oval, startAngle, currentSweep, false, paint);
        Paint textPaint = new Paint();
        textPaint.setColor(getResources().getColor(R.color.text_content));
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        // Adding half the text's bound height to the centre y lowers the baseline, which roughly
        // centres the digits vertically.
        canvas.drawText(text, oval.centerX(), oval.centerY() + getFontHeight(textSize) / 2, textPaint);
    }


    /**
     * 获取字体高度
     *
     * @param fontSize 字体大小
     * @return int
     */
    public int getFontHeight(float fontSize) {
        Paint paint = new Paint();
        paint.setTextSize(fontSize);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // Measures the bounds of text itself, so the height varies with the digits shown and not
        // only with fontSize.
        return rect.height();
    }

    /**
     * dp转换成px
     */
    private int dpToPx(float dp) {
        // Rounds half away from zero: 50 dp at density 2.75 is 137.5, plus 0.5 gives 138 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + (dp >= 0 ? 0.5f : -0.5f));
    }

    public void setCurrentCount(int sum, int current) {
        text = current + "";
        setTextSize(current);
        // Caps the count at sum so the coloured arc never passes the track. With sum 10000 and
        // current 6000, the sweep is 6000 / 10000 * 320 = 192 degrees.
        float per = current > sum ? sum : current;
        // Each call animates from 0 again rather than from the current sweep.
        animateSweep(0, per / sum * sweepAngle, animationDuration);
    }


    private void animateSweep(float start, float endAngle, int animationDuration) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(start, endAngle);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setTarget(currentSweep);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentSweep = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.start();
    }

    public void setTextSize(int current) {
        // The length counts every character, including a minus sign. For example, 123456 has 6
        // characters and gets 40 dp.
        int length = String.valueOf(current).length();
        if (length <= 4) {
            textSize = dpToPx(50);
        } else if (length > 4 && length <= 6) {
            textSize = dpToPx(40);
        } else if (length > 6 && length <= 8) {
            textSize = dpToPx(30);
        } else if (length > 8) {
            textSize = dpToPx(25);
        }
    }

}
