/*
 * Builds a full-screen popup offering two product-type choices and shows it at the bottom of the
 * anchor's window. builder() must run before the click setters or show(), because it inflates the
 * layout and finds the two choice views they attach to. Each choice runs the caller's listener, if
 * there is one, and then dismisses the popup, so the caller needs no dismissal code of its own.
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
import android.widget.TextView;

import com.garvevel.bianligou.R;

public class ProductTypePopup {


    View anchor;
    PopupWindow popupWindow;
    LinearLayout root;
    Context context;
    private TextView allTypeView,firstTypeView;
    public ProductTypePopup(Context context, View anchor){
        this.context = context;
        this.anchor = anchor;
    }
    public ProductTypePopup builder() {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_pro_type, null);
        root = (LinearLayout) layout.findViewById(R.id.lin_popup_root);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Outside touches are allowed to reach the window here, unlike the payment popup, which
        // sets this to false.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popu);
        allTypeView = layout.findViewById(R.id.tv_all);
        firstTypeView = layout.findViewById(R.id.tv_first);

        return this;
    }



    /**
     * The listener runs before dismissal, so it still sees the popup as showing. A null listener
     * just closes the popup.
     */
    public ProductTypePopup allTypeClick(final View.OnClickListener listener){
        allTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClick(view);
                }
                popupWindow.dismiss();
            }
        });
        return this;

    }
    /**
     * Same order as allTypeClick: the caller's listener runs first, then the popup closes.
     */
    public ProductTypePopup firstTypeClick(final View.OnClickListener listener){
        firstTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onClick(view);
                }
                popupWindow.dismiss();
            }
        });
        return this;

    }
    /**
     * Requires builder() to have created the window. Gravity.BOTTOM with zero offsets places it at
     * the bottom of the anchor's window.
     */
    public ProductTypePopup show(){
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }
}
