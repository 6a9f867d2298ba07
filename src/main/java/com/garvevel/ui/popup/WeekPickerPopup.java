/*
 * Builds, entirely in code, a full-screen popup with a bottom panel holding seven toggle tags for
 * the days of the week and cancel and confirm buttons. It reports the confirmed days as
 * WeekTagBean entries with ids 1 to 7. builder() must run first, because it creates every view
 * that setSelectTag, setCommit and show() touch. On confirm, the checked boxes are read in order
 * into weekList, the window is dismissed and the caller's listener runs; after that, getWeekList
 * returns the list.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.activity.store.bean.WeekTagBean;
import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 活动周期（周一至周日）多选
 * 周几的id为1~7（周一~周日），提交时作为 day_of_week 使用
 */
public class WeekPickerPopup {

    /**
     * Index i maps to weekBoxes[i] and to day id i + 1 on confirm; the same names are the tokens
     * that setSelectTag matches.
     */
    private static final String[] WEEK_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};

    private Context context;
    /**
     * Used only as the view passed to showAtLocation; its text is not read here.
     */
    private TextView anchorView;
    PopupWindow popupWindow;
    LinearLayout rootLayout;
    TextView titleView;
    Button cancelButton;
    Button commitButton;
    /**
     * Filled by builder() in WEEK_NAMES order; every slot is null until builder() runs.
     */
    CheckBox[] weekBoxes = new CheckBox[7];

    /**
     * 确定后选中的周几，按周一到周日排序
     */
    List<WeekTagBean> weekList = new ArrayList<>();

    /**
     * Only stores the arguments; no views exist until builder() is called.
     */
    public WeekPickerPopup(Context context, TextView anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    /**
     * Creates the whole view tree and the PopupWindow; calling it again replaces them all, so
     * listeners set on the old buttons are lost.
     */
    public WeekPickerPopup builder() {
        // 全屏半透明背景，点击空白处关闭；底部为选择面板
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.BOTTOM);
        rootLayout.setBackgroundColor(0x80000000);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // A clickable panel consumes its own taps, so they never reach rootLayout's dismiss
        // listener.
        panel.setClickable(true);
        panel.setPadding(0, 0, 0, dp2px(20));
        rootLayout.addView(panel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout topBar = new LinearLayout(context);
        topBar.setOrientation(LinearLayout.HORIZONTAL);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        panel.addView(topBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48)));

        cancelButton = new Button(context);
        cancelButton.setText(context.getResources().getString(R.string.quxiao));
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        topBar.addView(cancelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        titleView = new TextView(context);
        titleView.setText(context.getResources().getString(R.string.qingxuanzezhouqi));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(0xFF333333);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Zero width with weight 1 makes the title fill the space left between the two buttons.
        topBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        commitButton = new Button(context);
        commitButton.setText(context.getResources().getString(R.string.queding));
        commitButton.setBackgroundColor(Color.TRANSPARENT);
        topBar.addView(commitButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout weekLayout = new LinearLayout(context);
        weekLayout.setOrientation(LinearLayout.HORIZONTAL);
        weekLayout.setPadding(dp2px(8), dp2px(10), dp2px(8), 0);
        panel.addView(weekLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < WEEK_NAMES.length; i++) {
            CheckBox box = new CheckBox(context);
            box.setText(WEEK_NAMES[i]);
            // Removes the check mark, so the checked state shows only through the tagBackground()
            // drawable.
            box.setButtonDrawable(null);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // Each box gets its own StateListDrawable instead of sharing one, so every box keeps
            // its own checked state.
            box.setBackground(tagBackground());
            // Zero width with weight 1 splits the row evenly across the seven boxes.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, dp2px(36), 1);
            params.leftMargin = params.rightMargin = dp2px(3);
            weekLayout.addView(box, params);
            weekBoxes[i] = box;
        }

        // Full-screen size lets rootLayout cover the screen, so a tap outside the panel lands on
        // it and dismisses the popup.
        popupWindow = new PopupWindow(rootLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        // A non-null background is what makes outside touches and the back key dismiss a
        // PopupWindow on older platform versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.anim_popu);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });
        return this;
    }

    /**
     * 按当前显示的文字（如"周一,周三"）勾选已选的周几
     */
    public WeekPickerPopup setSelectTag(String selectText) {
        // Requires builder() first and non-null text. Names are checked only on an exact match, so
        // "周一, 周三" checks 周一 but not " 周三"; days absent from the text are unchecked.
        List<String> selected = Arrays.asList(selectText.split(","));
        for (int i = 0; i < WEEK_NAMES.length; i++) {
            weekBoxes[i].setChecked(selected.contains(WEEK_NAMES[i]));
        }
        return this;
    }

    /**
     * 确定：收集勾选的周几，关闭后回调
     */
    public WeekPickerPopup setCommit(final View.OnClickListener listener) {
        // Replaces any earlier confirm listener; requires builder() to have run.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh list is built on each confirm, so a list returned earlier by getWeekList
                // keeps the old selection.
                weekList = new ArrayList<>();
                for (int i = 0; i < WEEK_NAMES.length; i++) {
                    if (weekBoxes[i].isChecked()) {
                        WeekTagBean bean = new WeekTagBean();
                        // Example: with only 周三 and 周日 checked, the list holds ids 3 and 7, in
                        // that order.
                        bean.setId(i + 1);
                        bean.setTagName(WEEK_NAMES[i]);
                        weekList.add(bean);
                    }
                }
                // Dismissed before the callback, so the listener sees the popup closed and
                // getWeekList already holds the new selection.
                popupWindow.dismiss();
                listener.onClick(view);
            }
        });
        return this;
    }

    /**
     * Empty until confirm has been pressed at least once.
     */
    public List<WeekTagBean> getWeekList() {
        return weekList;
    }

    public WeekPickerPopup show() {
        // Needs builder() first; the panel sits at the bottom of a window that covers the anchor's
        // screen.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        return this;
    }

    // 选中为主题绿底，未选中为灰底
    private StateListDrawable tagBackground() {
        GradientDrawable checked = new GradientDrawable();
        checked.setColor(0xFF99CA54);
        checked.setCornerRadius(dp2px(4));
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(0xFFF0F0F0);
        normal.setCornerRadius(dp2px(4));
        StateListDrawable drawable = new StateListDrawable();
        // The first matching state set wins and the empty set matches every state, so the checked
        // entry must be added before it.
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    private int dp2px(float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 4dp at density 2.75 gives
        // 11.0 + 0.5, truncated to 11.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
