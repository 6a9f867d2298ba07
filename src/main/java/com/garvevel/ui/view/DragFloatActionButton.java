/*
 * A floating action button the user can drag inside its parent, which glides to a side when
 * released. onTouchEvent works in raw screen coordinates. Down records the start point and the
 * parent's size. Each move of at least 3 px shifts the button with setX/setY, kept inside the
 * parent. Up animates it to 60 px from the nearer side. The dragged flag decides whether the event
 * is consumed or left to the button's normal click handling.
 */
package com.garvevel.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * 悬浮的 ActionButton
 */

public class DragFloatActionButton extends FloatingActionButton {
    //父控件高度
    private int parentHeight;
    //父控件宽度
    private int parentWidth;
    //上一次xy坐标
    private int lastX, lastY;
    //是否拖动
    private boolean dragged;

    public DragFloatActionButton(Context context) {
        super(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                //设置按压
                setPressed(true);
                dragged = false;

                // Stops the parent from intercepting the following moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                //获取父容器，
                if (getParent() != null) {
                    ViewGroup mGroup = (ViewGroup) getParent();
                    parentHeight = mGroup.getHeight();
                    parentWidth = mGroup.getWidth();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //父容器存在才拖拽
                if (parentHeight > 0 && parentWidth != 0) {
                    boolean wasDragged = dragged;
                    dragged = true;
                    //移动了的距离
                    int px = rawX - lastX;
                    int py = rawY - lastY;
                    // The distance is truncated, so px 2 and py 2 give 2.83, which becomes 2 and
                    // counts as under 3.
                    int distance = (int) Math.sqrt(Math.pow(px, 2) + Math.pow(py, 2));
                    //看移动距离是否大于3，大于3 拖拽
                    if (distance < 3) {
                        // Small moves keep the earlier flag and do not update lastX/lastY, so they
                        // add up. Two 2 px steps measure 4 from the old point and start a drag.
                        dragged = wasDragged;
                    } else {
                        // 获取手指按压位置距离View的上边缘和左边缘的距离
                        float left = px + getX();
                        float top = py + getY();
                        //增加边界
                        if (left < 0) {
                            // A position past the left edge is set to 60 px, the same inset the
                            // left snap uses on release.
                            left = 60;
                        } else if (left > parentWidth - getWidth()) {
                            left = parentWidth - getWidth();
                        }
                        // The vertical clamp checks the new top.
                        if (top < 0) {
                            top = 0;
                        } else if ((top + getHeight()) > parentHeight) {
                            top = parentHeight - getHeight();
                        }
                        // 开始移动
                        setX(left);
                        setY(top);
                        // The reference moves only after a real move, so the next delta is
                        // measured from this point.
                        lastX = rawX;
                        lastY = rawY;
                    }
                } else {
                    dragged = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    //取消按压
                    setPressed(false);

                    //header离右边近
                    if (rawX >= parentWidth / 2) {
                        //向右移动靠边
                        animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(500)
                                .xBy(parentWidth - getWidth() - getX() - 60)
                                .start();
                    } else {
                        //向左移动靠边
                        ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), 60);
                        // Animates the x property from its current value to 60 px.
                        oa.setInterpolator(new DecelerateInterpolator());
                        oa.setDuration(500);
                        oa.start();
                    }
                }
                break;
        }
        //拖拽 如果父类事件处理 流程没有拦截事件
        return dragged || super.onTouchEvent(event);
    }
}
