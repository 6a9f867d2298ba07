/*
 * Shows a full-screen popup whose grid lists the given strings through PromotionTypeAdapter. The
 * popup closes when the user picks a cell, taps the close icon or taps the content layout.
 * builder() must be called before any setter or show(), since it creates the grid, the adapter and
 * the window, and it is the point where the constructor's list is handed to the adapter. isShow()
 * is the one method that works before builder(), because it checks the window for null.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.activity.store.promotionview.adapter.PromotionTypeAdapter;
import com.garvevel.bianligou.R;

import java.util.List;

public class PromotionPopup {


    private View                 anchor;
    /**
     * Held from the constructor until builder() passes it to the adapter. It is not copied here,
     * so later changes to the caller's list are the adapter's concern.
     */
    private List<String>         items;
    private PopupWindow          popupWindow;
    private LinearLayout         contentLayout;
    private PromotionTypeAdapter adapter;
    private GridView             gridView;
    private ImageView            closeView;
    private TextView                  circulationView, quotaView, orderReduceView;

    Context                      context;
    public PromotionPopup(Context context, View anchor, List<String> items) {
        this.context = context;
        this.anchor = anchor;
        this.items = items;
    }

    public PromotionPopup builder() {
        View layout = LayoutInflater.from(context).inflate(R.layout.popu_promotion, null);
        gridView = layout.findViewById(R.id.mGridview);
        adapter = new PromotionTypeAdapter(items, context);
        gridView.setAdapter(adapter);
        closeView = layout.findViewById(R.id.iv_close);
        contentLayout = layout.findViewById(R.id.ll_view);
        // These listeners refer to popupWindow, which is only assigned a few lines below. They run
        // on clicks after builder() has returned, by which time it is set.
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popu);
        return this;
    }


    /**
     * The popup is dismissed before the caller's listener runs, so the listener sees it already
     * closed. The listener is called without a null check, so it must not be null.
     */
    public PromotionPopup setPopupItemClick(final AdapterView.OnItemClickListener listener){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                listener.onItemClick(parent, view, position, id);

            }
        });
        return this;
    }

    /**
     * Unlike the grid item click, the listener runs first and the popup is dismissed afterwards.
     * The listener is called without a null check.
     */
    public PromotionPopup setCirculationClick(final View.OnClickListener listener){
        circulationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                popupWindow.dismiss();
            }
        });
        return this;
    }
    /**
     * Same order as setCirculationClick: the listener runs, then the popup closes. The listener
     * must not be null.
     */
    public PromotionPopup setQuotaClick(final View.OnClickListener listener){
        quotaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                popupWindow.dismiss();
            }
        });
        return this;
    }
    /**
     * Same order as the other two setters: the listener runs, then the popup closes. The listener
     * must not be null.
     */
    public PromotionPopup setOrderReduceClick(final View.OnClickListener listener){
        orderReduceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(view);
                popupWindow.dismiss();
            }
        });
        return this;
    }
/**
 * Returns false while builder() has not yet created the window, and otherwise mirrors
 * PopupWindow.isShowing().
 */
public boolean isShow(){
        if(popupWindow!=null&&popupWindow.isShowing()){
            return true;
        }
        return false;
}
    /**
     * Requires builder(). Unlike StockInPopup.show(), it does not check whether the window is
     * already showing.
     */
    public PromotionPopup show() {
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

}
