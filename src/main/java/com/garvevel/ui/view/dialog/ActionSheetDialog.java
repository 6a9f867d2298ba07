/*
 * A bottom sheet built from a full-screen PopupWindow: builder creates a dimmed root holding a
 * list and a cancel row, setData fills the list with centred rows, and setOnItemClickListener and
 * show complete the setup. builder must run first, since every other method uses the views and
 * window it creates. Tapping the dimmed area, the cancel row or any item dismisses the window, and
 * an item tap is forwarded to the caller after the dismiss.
 */
package com.garvevel.ui.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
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

import com.garvevel.bianligou.R;

/**
 * 底部选项列表（筛选条件选择）：new ActionSheetDialog(context, anchor).builder().setData(options)
 * .setOnItemClickListener(listener).show()。点击选项或取消后关闭。
 */
public class ActionSheetDialog {

    private Context context;
    private View anchor;
    PopupWindow popupWindow;
    LinearLayout rootLayout;
    ListView listView;
    TextView cancelView;
    String[] data = new String[0];

    public ActionSheetDialog(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public ActionSheetDialog builder() {
        // 全屏半透明背景，点击空白处关闭
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity stacks the list and cancel row at the lower edge, leaving the
        // half-transparent black fill above as the tap-to-close area.
        rootLayout.setGravity(Gravity.BOTTOM);
        rootLayout.setBackgroundColor(0x80000000);

        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        rootLayout.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cancelView = new TextView(context);
        cancelView.setText(context.getResources().getString(R.string.quxiao));
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        cancelView.setTextColor(0xFF333333);
        cancelView.setGravity(Gravity.CENTER);
        cancelView.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48));
        // An 8dp gap separates the cancel row from the last option.
        cancelParams.topMargin = dp2px(8);
        rootLayout.addView(cancelView, cancelParams);

        // Covers the whole screen so the dim fill and its click listener receive every tap outside
        // the sheet.
        popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Enter and exit animations come from the app's anim_popu style.
        popupWindow.setAnimationStyle(R.style.anim_popu);

        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        return this;
    }

    /**
     * 选项文字
     */
    public ActionSheetDialog setData(String[] items) {
        data = items;
        // Built on simple_list_item_1, whose row is a TextView, so the cast in getView holds and
        // each option can be centred.
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView textView = (TextView) super.getView(position, convertView, parent);
                textView.setGravity(Gravity.CENTER);
                return textView;
            }
        });
        return this;
    }

    /**
     * 先关闭再把点击原样交给调用方
     */
    public ActionSheetDialog setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed first, so the caller's handler runs with the sheet already closing;
                // the arguments pass through unchanged, and position indexes into the array given
                // to setData.
                popupWindow.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        return this;
    }

    public ActionSheetDialog show() {
        // The anchor only supplies the window to attach to; placement at the bottom does not
        // depend on where the anchor sits.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return this;
    }

    private int dp2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
