/*
 * Shows a full-screen popup with a title and a body text that slides up from the bottom and closes
 * when its backdrop or the area outside is tapped. Callers run builder() first, then setTitle and
 * setContant, then show(). If builder() hits an exception it is discarded, so the setters then
 * find null views.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.ui.log.LogUtils;

/**
 * 标题加内容弹框
 */
public class ContactPopup {
    private final Context context;
    private PopupWindow popupWindow;
    private final View anchor;
    private TextView titleView;
    private TextView contentView;

    public ContactPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public ContactPopup builder() {
        try {
            // Inflated with a null parent; the PopupWindow below gives the content its full-screen
            // size.
            View view = LayoutInflater.from(context).inflate(R.layout.pop_contants, null);
            titleView = view.findViewById(R.id.tv_title);
            contentView = view.findViewById(R.id.tv_contant);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //设置可以获取焦点
            popupWindow.setFocusable(true);
            //防止虚拟软键盘被弹出菜单遮住
            popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            // A background drawable is set so that the outside-touch dismissal configured next
            // takes effect.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            //点击空白处时，隐藏掉pop窗口
            popupWindow.setOutsideTouchable(true);
            //动画效果 从底部弹起
            popupWindow.setAnimationStyle(R.style.anim_popu);
            // The rel_background view fills the popup, so tapping it closes the popup without any
            // callback.
            view.findViewById(R.id.rel_background).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

        } catch (Exception e) {

        }
        return this;
    }

    /**
     * Must follow builder(), which assigns titleView.
     */
    public ContactPopup setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public ContactPopup setContant(String content) {
        contentView.setText(content);
        return this;
    }

    /**
     * Only positions the window at the bottom of the anchor's window; unlike the edit popups, no
     * soft keyboard is toggled, and failures are logged.
     */
    public ContactPopup show() {
        try {
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
        return this;
    }
}
