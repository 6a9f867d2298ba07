/*
 * Shows a small drop-down menu below the anchor, a quarter of the screen wide, with two price
 * choices. Each choice dismisses the popup and then passes the clicked view to the caller's
 * listener. Callers run builder() first, which creates both views and the window.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bianligou.R;

public class UnitPricePopup {
    private PopupWindow popupWindow;
    Context context;
    private View anchor;
    private TextView signPriceView;
    private TextView doublePriceView;

    public UnitPricePopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public UnitPricePopup builder() {
        // Read in pixels; with a 1080 px wide screen the popup is 1080 / 4 = 270 px wide, and
        // integer division drops any remainder.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_unit, null);
        signPriceView = view.findViewById(R.id.sign_price);
        doublePriceView = view.findViewById(R.id.double_price);
        // The height wraps the content, so it fits the two choices.
        popupWindow = new PopupWindow(view, screenWidth / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popu);

        return this;
    }

    public UnitPricePopup SignPriceClick(final View.OnClickListener listener) {
        signPriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first; the listener then gets the clicked sign_price view.
                popupWindow.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public UnitPricePopup DoublePriceClick(final View.OnClickListener listener) {
        doublePriceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same order for the double_price choice: dismiss, then forward the clicked view.
                popupWindow.dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public UnitPricePopup show() {
        // Drops below the anchor, shifted 30 pixels right of its left edge with no vertical
        // offset.
        popupWindow.showAsDropDown(anchor, 30, 0);
        return this;
    }
}
