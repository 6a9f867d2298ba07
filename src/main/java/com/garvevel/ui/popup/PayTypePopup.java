/*
 * Builds a full-screen popup for choosing between two payment radio buttons and shows it at the
 * bottom of the anchor's window. Callers must call builder() first, because it inflates the layout
 * and creates the PopupWindow that every other method uses. The click setters and show() can then
 * be chained on the returned instance. Only the close view dismisses the window, and the radio
 * listeners leave it open.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TextViewFont;

public class PayTypePopup {


    /**
     * Used only to supply the window and position for showAtLocation in show().
     */
    View anchor;
    PopupWindow popupWindow;
    LinearLayout root;
    Context context;
    RadioButton wxPayRadio,aliPayRadio;
    TextViewFont      closeView;
    public PayTypePopup(Context context, View anchor){
        this.context = context;
        this.anchor = anchor;
    }
    /**
     * Inflates the layout without a parent, so the popup's own MATCH_PARENT size decides its
     * extent rather than layout params from a container.
     */
    public PayTypePopup builder() {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_pay_type, null);
        root = (LinearLayout) layout.findViewById(R.id.lin_popup_root);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        // A non-null background is set because older platform versions only handle back-key and
        // outside dismissal for popups that have one.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.anim_popu);
        closeView = (TextViewFont) layout.findViewById(R.id.tv_close);
        wxPayRadio = (RadioButton)layout.findViewById(R.id.rb_wx_pay);
        aliPayRadio = (RadioButton)layout.findViewById(R.id.rb_alipay);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        return this;

    }

    /**
     * A null listener turns the click into a no-op. The popup stays open after a choice, so the
     * caller decides when to dismiss.
     */
    public PayTypePopup wxPayClick(final View.OnClickListener listener){
        wxPayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClick(view);
                }
            }
        });
        return this;
    }

    public PayTypePopup aliPayClick(final View.OnClickListener listener){
        aliPayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClick(view);
                }
            }
        });
        return this;
    }

    /**
     * Gravity.BOTTOM with zero offsets pins the full-screen window to the bottom of the anchor's
     * window.
     */
    public PayTypePopup show(){
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }


}
