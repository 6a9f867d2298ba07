/*
 * Shows a drop-down list of strings under an anchor view, for picking a single item with no reset
 * or confirm step. The constructor stores the list, builder inflates the layout, creates the
 * window and binds an ArrayAdapter to that list, and setPopupItemClick forwards taps after
 * dismissing. setOnDismissListener needs builder first because it sets the listener on the window
 * builder creates; isShow can be called before builder since it checks for a null window.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * String泛型弹窗
 * without reset （适用于无重置按钮，仅要单点击确认）
 */
public class StringListPopup2 {

    private Context context;
    private View anchorView;
    PopupWindow popupWindow;
    LinearLayout rootLayout;
    View contentView;

    ListView listView;
    ArrayAdapter adapter;

    /**
     * The constructor replaces this empty list with the caller's list, which the adapter then
     * shows directly.
     */
    List<String> items = new ArrayList<>();

    public StringListPopup2(Context context, View anchorView, List<String> strings) {
        this.context = context;
        this.anchorView = anchorView;
        items = strings;
    }

    public StringListPopup2 builder() {

        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_lisg, null);

        listView = (ListView) contentView.findViewById(R.id.lv_popup);

        rootLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_root);

        // Height wraps the list content, so the window is only as tall as its rows rather than
        // full-screen.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popup_top);


        // Taps on the root layout outside the list rows close the popup without a selection.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        // The adapter holds the same list object, so later changes to it show only after the
        // adapter is notified.
        adapter = new ArrayAdapter<String>(context, R.layout.item_array_list, R.id.tv_item, items);
        listView.setAdapter(adapter);

        return this;
    }

    public StringListPopup2 setPopupItemClick(final AdapterView.OnItemClickListener listener) {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position and id passed on are the list's own, indexing the strings list
                // given to the constructor.
                popupWindow.dismiss();

                listener.onItemClick(adapterView, view, i, l);
            }
        });
        return this;
    }

    public StringListPopup2 setOnDismissListener(final PopupWindow.OnDismissListener listener){
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    /**
     * Returns false before builder has run and after the popup is dismissed.
     */
    public boolean isShow(){
        if (popupWindow!=null&&popupWindow.isShowing()){

            return true;
        }else {
            return false;
        }
    }

    public StringListPopup2 show() {
        int[] location = new int[2];
        // Below N, the x offset aligns the popup with the screen's left edge. From N on, the popup drops
        // directly under the anchor with no height change.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {

            anchorView.getLocationOnScreen(location);
            popupWindow.showAsDropDown(anchorView, -location[0], 0);

        } else {
            popupWindow.showAsDropDown(anchorView);
        }

        return this;
    }
}
