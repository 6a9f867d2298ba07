/*
 * Shows a list of strings in a full-screen popup centered in the anchor's window and animated with
 * anim_popup_top. Tapping a row dismisses the popup and then forwards the tap, and tapping the
 * root layout only dismisses it. builder() must run before every other method, since it creates
 * the window, the list and the adapter. The ArrayAdapter is built over the same List object that
 * was passed to the constructor.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串列表Popup
 */
public class StringListPopup {
    /**
     * The empty initial list is replaced by the constructor's argument, so the adapter shows
     * exactly the caller's strings.
     */
    List<String> items = new ArrayList<>();
    ListView listView;
    Context context;
    View anchor;
    PopupWindow popupWindow;
    View contentView;
    RelativeLayout rootLayout;
    ArrayAdapter adapter;

    public StringListPopup(Context context, View anchor, List<String> items) {
        this.context = context;
        this.anchor = anchor;
        this.items = items;
    }

    public StringListPopup builder() {
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_employeelist, null);
        listView = contentView.findViewById(R.id.lv_popup);
        rootLayout = contentView.findViewById(R.id.lin_popup_root);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popup_top);
        // The root layout fills the popup, so a tap anywhere outside the list rows closes it.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Each string is shown in the tv_item view of an item_array_list row.
        adapter = new ArrayAdapter(context, R.layout.item_array_list, R.id.tv_item, items);
        listView.setAdapter(adapter);
        return this;
    }

    public StringListPopup setPopupItemClick(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is dismissed first, then the caller receives the original parent,
                // view, position and id unchanged.
                popupWindow.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });

        return this;
    }

    public StringListPopup setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
        return this;
    }

    /**
     * False before builder() runs and after the popup has been dismissed.
     */
    public boolean isShow() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public StringListPopup show() {
        // Both SDK branches place the popup the same way, centered with no offset.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        } else {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
        return this;
    }
}
