/* Replacement for PickerView (lvfq fork, com.lvfq.pickerview, not served by any registry): the year, month and
 * day wheels of a TimePickerView, written from the app's calls. The day wheel follows the length of the chosen
 * month. The app only receives it in onTimeSelect. */
package com.lvfq.pickerview.view;

import android.widget.LinearLayout;

import com.lvfq.pickerview.adapter.ArrayWheelAdapter;
import com.lvfq.pickerview.lib.WheelView;
import com.lvfq.pickerview.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WheelTime {
    static final int START_YEAR = 1990;
    static final int END_YEAR = 2100;

    private final WheelView yearWheel;
    private final WheelView monthWheel;
    private final WheelView dayWheel;

    public WheelTime(LinearLayout parent) {
        yearWheel = addWheel(parent, "year");
        monthWheel = addWheel(parent, "month");
        dayWheel = addWheel(parent, "day");
        yearWheel.setAdapter(new ArrayWheelAdapter<>(numbers(START_YEAR, END_YEAR, "年")));
        monthWheel.setAdapter(new ArrayWheelAdapter<>(numbers(1, 12, "月")));
        OnItemSelectedListener dayRange = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                updateDays();
            }
        };
        yearWheel.setOnItemSelectedListener(dayRange);
        monthWheel.setOnItemSelectedListener(dayRange);
    }

    private static WheelView addWheel(LinearLayout parent, String tag) {
        WheelView wheel = new WheelView(parent.getContext());
        wheel.setTag(tag);
        parent.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private static List<String> numbers(int from, int to, String unit) {
        List<String> list = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            list.add((i < 10 ? "0" + i : String.valueOf(i)) + unit);
        }
        return list;
    }

    private void updateDays() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        dayWheel.setAdapter(new ArrayWheelAdapter<>(numbers(1, days, "日")));
        if (dayWheel.getCurrentItem() >= days) {
            dayWheel.setCurrentItem(days - 1);
        }
    }

    /** Shows the given day on the wheels. */
    public void setPicker(int year, int month, int day) {
        year = Math.max(START_YEAR, Math.min(END_YEAR, year));
        yearWheel.setCurrentItem(year - START_YEAR);
        monthWheel.setCurrentItem(month);
        updateDays();
        dayWheel.setCurrentItem(day - 1);
    }

    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
    }

    public void setTextSize(float size) {
        yearWheel.setTextSize(size);
        monthWheel.setTextSize(size);
        dayWheel.setTextSize(size);
    }

    /** The chosen day at 00:00. */
    public Date getDate() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(START_YEAR + yearWheel.getCurrentItem(), monthWheel.getCurrentItem(), dayWheel.getCurrentItem() + 1);
        return c.getTime();
    }
}
