/*
 * Shows a centered, full-screen popup offering two actions, one behind the discount button and one
 * behind the coupon button. builder inflates the layout and sets up the window, and must run
 * before the add...Click methods, which hook the buttons it finds. Each button handler dismisses
 * the popup and then forwards the click to the caller's listener, while a tap on the root layout
 * only dismisses.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

/**
 * 活动设置
 */
public class CouponPopup {


    private Context context;
    private View anchorView;
    private PopupWindow popupWindow;

    RelativeLayout backgroundLayout;
    TextViewFont closeView;
    Button discountButton;
    Button couponButton;
    RelativeLayout rootLayout;

    public CouponPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    public CouponPopup builder() {

        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_coupon, null);
        backgroundLayout = (RelativeLayout) contentView.findViewById(R.id.layout_bg);
        closeView = (TextViewFont) contentView.findViewById(R.id.tv_close);
        discountButton = (Button) contentView.findViewById(R.id.btn_add_discount);
        couponButton = (Button) contentView.findViewById(R.id.btn_add_coupon);
        rootLayout = (RelativeLayout) contentView.findViewById(R.id.lin_popup_root);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Touches outside the window also dismiss it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popu);

        // The root covers the whole window, so taps on any area not claimed by a child view close
        // the popup.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        return this;
    }

    /**
     * The listener receives the discount button view itself, after the popup has already been
     * dismissed.
     */
    public CouponPopup addDiscountClick(final View.OnClickListener click) {

        discountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();

                click.onClick(v);
            }
        });
        return this;
    }

    public CouponPopup addCouponClick(final View.OnClickListener click) {

        couponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                popupWindow.dismiss();

                click.onClick(v);
            }
        });
        return this;
    }

    /**
     * Centered in the anchor's window rather than dropped below it; builder must have created
     * popupWindow first.
     */
    public CouponPopup show() {
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        return this;
    }
}
