/*
 * A drop-down chooser: builder makes a full-screen PopupWindow whose root is a half-transparent
 * shade topped by a white list, setData fills it with plain rows, and show opens it below the
 * anchor. builder must be called before the other methods. An item tap dismisses the popup and
 * then forwards the click unchanged; a tap on the shade only dismisses.
 */
package com.garvevel.ui.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 下拉选择：在锚点下方列出选项，点击选项后关闭并回调；点击列表外的阴影处关闭。
 */
public class SelectPopup {

    private Context context;
    private TextView anchorView;
    PopupWindow popupWindow;
    LinearLayout rootLayout;
    ListView listView;
    String[] data = new String[0];

    public SelectPopup(Context context, TextView anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    public SelectPopup builder() {
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // No gravity is set, so the list sits at the top of the popup, right under the anchor,
        // with the shade filling the rest.
        rootLayout.setBackgroundColor(0x80000000);

        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        rootLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Full-screen size lets the shade cover everything below the anchor and catch dismiss
        // taps.
        popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return this;
    }

    public SelectPopup setData(String[] items) {
        data = items;
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data));
        return this;
    }

    /**
     * 先关闭再把点击原样交给调用方
     */
    public SelectPopup setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        return this;
    }

    public SelectPopup show() {
        // Zero offsets put the popup's top-left corner at the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchorView, 0, 0, Gravity.NO_GRAVITY);
        return this;
    }
}
