/*
 * Builds a content-sized tip popup and places it just below the anchor, with its left edge 300dp
 * left of the anchor's right edge. builder() must run before show(). show() reads the anchor's
 * position and size when it is called, so the anchor needs to be laid out by then.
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

import com.garvevel.bianligou.R;
import com.garvevel.utils.DisplayUtils;

public class TipPopup {


    private View anchor;
    PopupWindow popupWindow;
    Context                context;

    public TipPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }
    public TipPopup builder() {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_tip, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        return this;
    }


    public TipPopup show(){
        int location[] = new int[2];
        anchor.getLocationInWindow(location);
        // For example, an anchor at window x 700 with width 200 and a dip2px result of 600 gives x
        // 300. y is the anchor's bottom edge in window coordinates. The call below recomputes both
        // values inline.
        int x = anchor.getWidth()+location[0]-DisplayUtils.dip2px(300,context);
        int y = anchor.getHeight()+location[1];
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, anchor.getWidth()+location[0]-DisplayUtils.dip2px(300,context), anchor.getHeight()+location[1]);
        return this;
    }
}
