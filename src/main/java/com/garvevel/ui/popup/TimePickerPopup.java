/*
 * Shows a bottom popup with a single hour wheel and returns the chosen hour to a
 * SaveClickListener. builder inflates the layout, sets up the window and the wheel's look, and
 * wires cancel and root taps to dismiss. setIsStart fills hours and gives the wheel its adapter,
 * so it must run before save is pressed, because save looks up the wheel index in hours. Save
 * reads the current item, dismisses and passes the hour number to the caller.
 */
package com.garvevel.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lvfq.pickerview.adapter.ArrayWheelAdapter;
import com.lvfq.pickerview.bean.TypeBean;
import com.lvfq.pickerview.lib.WheelView;
import com.garvevel.bianligou.R;

import java.util.ArrayList;

/**
 * 开始/结束时间（小时）选择
 */
public class TimePickerPopup {

    private Context context;
    private View anchorView;
    PopupWindow popupWindow;

    WheelView hourWheel;

    TextView titleView;
    Button cancelButton;
    Button saveButton;

    LinearLayout rootLayout;
    /**
     * Wheel entries; each entry's id is its hour number, read back on save.
     */
    ArrayList<TypeBean> hours = new ArrayList<>();

    public TimePickerPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    public TimePickerPopup builder() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_one_time_picker_bg, null);

        hourWheel = (WheelView) contentView.findViewById(R.id.wheelview_hour_start);
        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        cancelButton = (Button) contentView.findViewById(R.id.cancel);
        saveButton = (Button) contentView.findViewById(R.id.save);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_root);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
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

        hourWheel.setCyclic(false);
        hourWheel.setTextSize(20);
        // Preselects index 8, which is the 8时 entry once setIsStart has filled the list.
        hourWheel.setCurrentItem(8);

        return this;
    }

    public TimePickerPopup setSave(final SaveClickListener listener) {

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: with the wheel on index 9, hours.get(9).getId() gives 9, and that is
                // passed on as the time.
                int startTime = hours.get(hourWheel.getCurrentItem()).getId();

                popupWindow.dismiss();

                listener.onClick(view, startTime);
            }
        });

        return this;
    }
    // 设置时间
    public TimePickerPopup setCurrentHour(int time){
        if (time<24){
            hourWheel.setCurrentItem(time);
        }
        return this;
    }

    public TimePickerPopup setTitle(String text) {
        titleView.setText(text);

        return this;
    }

    /**
     * Start mode lists 0时 to 23时, 24 entries; end mode adds 24时 for 25 entries, so an end time can
     * be 24. Entries are appended to hours, so index and hour match only when the list starts
     * empty.
     */
    public TimePickerPopup setIsStart(boolean isStart) {

        if (isStart) {
            for (int i = 0; i < 24; i++) {
                hours.add(new TypeBean(i + "" + "时", i));
            }
            hourWheel.setAdapter(new ArrayWheelAdapter<TypeBean>(hours));
        } else {
            for (int i = 0; i < 25; i++) {
                hours.add(new TypeBean(i + "" + "时", i));
            }
            hourWheel.setAdapter(new ArrayWheelAdapter<TypeBean>(hours));

        }

        return this;
    }

    public TimePickerPopup show() {
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        return this;
    }

    /**
     * time is the id of the selected TypeBean, an hour from 0 to 24.
     */
    public interface SaveClickListener {

        void onClick(View view, int time);
    }
}
