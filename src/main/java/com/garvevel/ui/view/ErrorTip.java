/*
 * Builds a popup around a styled TextView, and the constructor posts its display to the anchor's
 * message queue. show() drops the popup below the anchor and posts its dismissal SHOW_TIME ms
 * later. Both steps run as Runnables on the anchor, so no method call is needed after
 * construction.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 错误提示：在锚点视图下方弹出一条提示文字，2秒后自动消失。
 * 构造即显示，例如 new ErrorTip(titleBar, msg)。
 */
public class ErrorTip {

    private static final long SHOW_TIME = 2000;//显示时长

    private View anchor;
    private PopupWindow popupWindow;
    private TextView tipView;

    public ErrorTip(View anchor, String msg) {
        this.anchor = anchor;
        Context context = anchor.getContext();

        tipView = new TextView(context);
        tipView.setText(msg);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setGravity(Gravity.CENTER);
        int padding = dp2px(context, 10);
        // Horizontal padding is 10dp; vertical padding is half of it, so 5dp.
        tipView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xE6F25A4A);
        background.setCornerRadius(dp2px(context, 4));
        tipView.setBackground(background);

        // 宽度与锚点一致（锚点尚未测量时按内容宽度）
        int width = anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
        popupWindow = new PopupWindow(tipView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the page keeps input focus and the keyboard.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);

        // 锚点还未挂到窗口上时（如在onCreate中调用），等挂上后再显示
        anchor.post(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        // 页面已关闭则不再显示
        if (anchor.getWindowToken() == null) {
            return;
        }
        popupWindow.showAsDropDown(anchor);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips dismissing a popup that is already gone.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, SHOW_TIME);
    }

    private static int dp2px(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
