/*
 * Lets the user pick one day or a day range from a month grid and returns it to the caller through
 * setResult. onCreate reads the mode extras, clears today's time to midnight and points month at
 * the 1st, then showMonth draws the grid and showSelected the summary text. Each enabled cell's
 * listener calls onDayClick, which updates the shared startDate/endDate and redraws both views,
 * while the month buttons only move month and redraw the grid. confirm formats the chosen dates
 * with resultFormat and finishes.
 */
package com.garvevel.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期选择：按月显示日期，先点开始日再点结束日，确定后带 "startDate"/"endDate" 返回 RESULT_OK；
 * "isSingle" 为 true 时只选一天，带 "date" 返回。
 * "coupon" 为 true（活动、优惠券、有效期）时只能选今天及以后，日期格式 yyyy-MM-dd；
 * 否则（销售报表）只能选今天及以前，日期格式同首页 yyyy.MM.dd。
 */
public class CalendarActivity extends BaseActivity implements View.OnClickListener {

    TextView monthText;//当前月份
    TextView selectedText;//已选日期
    LinearLayout daysLayout;//日期格子
    Button confirmButton;

    /**
     * Picks both the allowed direction (future or past) and, through resultFormat, the output
     * pattern.
     */
    boolean isCoupon;
    boolean isSingle;
    /**
     * Used for the returned extras, the summary text and each cell's tag, so all three always show
     * the same pattern.
     */
    SimpleDateFormat resultFormat;
    /**
     * 正在显示的月份（1号）
     */
    Calendar month = Calendar.getInstance();
    /**
     * Cleared to midnight in onCreate; every cell Date is also at midnight, so before/after/equals
     * compare whole days.
     */
    Calendar today = Calendar.getInstance();
    /**
     * Both null until chosen; in range mode endDate is only set when not before startDate, so a
     * non-null endDate always has a startDate on or before it.
     */
    Date startDate, endDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_calendar_select);
        isCoupon = getIntent().getBooleanExtra("coupon", false);
        isSingle = getIntent().getBooleanExtra("isSingle", false);
        // SimpleDateFormat without a Locale uses the device default.
        resultFormat = new SimpleDateFormat(isCoupon ? "yyyy-MM-dd" : "yyyy.MM.dd");
        // Must run before month copies today's time, or month and every cell built from it would
        // keep the current clock time and never equal a stored day.
        clearTime(today);
        month.setTime(today.getTime());
        // Keeping month on the 1st means add(MONTH, ±1) never has to clamp a day such as 31 into a
        // shorter month.
        month.set(Calendar.DAY_OF_MONTH, 1);

        monthText = (TextView) findViewById(R.id.tv_calendar_month);
        selectedText = (TextView) findViewById(R.id.tv_calendar_selected);
        daysLayout = (LinearLayout) findViewById(R.id.ll_calendar_days);
        confirmButton = (Button) findViewById(R.id.btn_calendar_confirm);
        findViewById(R.id.btn_calendar_prev).setOnClickListener(this);
        findViewById(R.id.btn_calendar_next).setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        showMonth();
        showSelected();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_calendar_prev:
                // Navigation is unbounded; months fully outside the allowed direction just draw
                // every day greyed.
                month.add(Calendar.MONTH, -1);
                showMonth();
                break;
            case R.id.btn_calendar_next:
                month.add(Calendar.MONTH, 1);
                showMonth();
                break;
            case R.id.btn_calendar_confirm:
                confirm();
                break;
        }
    }

    /**
     * 单选时点哪天就是哪天；区间时第一次点为开始，第二次点为结束（早于开始则重新作为开始）
     */
    private void onDayClick(Date day) {
        if (isSingle) {
            startDate = day;
        } else if (startDate == null || endDate != null || day.before(startDate)) {
            startDate = day;
            endDate = null;
        } else {
            endDate = day;
        }
        // showMonth rebuilds every cell so the highlight colours follow the new selection.
        showMonth();
        showSelected();
    }

    private void confirm() {
        // In range mode only startDate is required; a missing end is filled in below.
        if (startDate == null) {
            ToastUtils.t(this, "请选择日期");
            return;
        }
        Intent intent = new Intent();
        if (isSingle) {
            intent.putExtra("date", resultFormat.format(startDate));
        } else {
            //只点了一天时开始和结束都是这一天
            Date end = endDate == null ? startDate : endDate;
            intent.putExtra("startDate", resultFormat.format(startDate));
            intent.putExtra("endDate", resultFormat.format(end));
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showSelected() {
        if (startDate == null) {
            selectedText.setText(isSingle ? "请选择日期" : "请选择开始日期");
        } else if (isSingle) {
            selectedText.setText("已选：" + resultFormat.format(startDate));
        } else if (endDate == null) {
            selectedText.setText("开始：" + resultFormat.format(startDate) + "  请选择结束日期");
        } else {
            selectedText.setText("开始：" + resultFormat.format(startDate) + "  结束：" + resultFormat.format(endDate));
        }
    }

    /**
     * 按周日开头画出当前月的日期，不可选的日期置灰
     */
    private void showMonth() {
        // Built per call; the month title also follows the default locale.
        monthText.setText(new SimpleDateFormat("yyyy年MM月").format(month.getTime()));
        // The grid is rebuilt from scratch on every call, so old cells and their listeners are
        // dropped.
        daysLayout.removeAllViews();
        // A clone, so setting DAY_OF_MONTH in the loop leaves month on its 1st.
        Calendar day = (Calendar) month.clone();
        // Blank cells before the 1st: SUNDAY is 1, so a 1st on Wednesday (4) gives offset 3, and
        // the range is 0 to 6.
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Rounds up to whole weeks: offset 3 with 31 days gives (3+31+6)/7 = 5 rows, 35 cells;
        // offset 6 with 31 days gives 6 rows, 42 cells.
        int cells = ((offset + daysInMonth + 6) / 7) * 7;
        LinearLayout row = null;
        for (int i = 0; i < cells; i++) {
            // The first pass (i = 0) always creates a row, so row is never null when a cell is
            // added.
            if (i % 7 == 0) {
                row = new LinearLayout(this);
                row.setOrientation(LinearLayout.HORIZONTAL);
                daysLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(44)));
            }
            TextView cell = new TextView(this);
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(16);
            // Cell index to day: with offset 3, cell 3 is day 1; cells outside 1..daysInMonth stay
            // blank but are still added to keep the columns aligned.
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth >= 1 && dayOfMonth <= daysInMonth) {
                day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Calendar.getTime returns a new Date each time, so each listener captures its own
                // day even though the Calendar is reused.
                final Date date = day.getTime();
                cell.setText(String.valueOf(dayOfMonth));
                cell.setTag(resultFormat.format(date));
                // Today itself is enabled in both modes; only days strictly after (report) or
                // strictly before (coupon) are blocked.
                boolean enabled = isCoupon ? !date.before(today.getTime()) : !date.after(today.getTime());
                // Disabled cells get no listener, so they can never become startDate or endDate.
                if (!enabled) {
                    cell.setTextColor(Color.LTGRAY);
                } else {
                    // Checked before the range test so the two ends keep the strong colour;
                    // colours are ARGB ints.
                    if (isSelected(date)) {
                        cell.setBackgroundColor(0xFFFF8A00);
                        cell.setTextColor(Color.WHITE);
                    } else if (isInRange(date)) {
                        cell.setBackgroundColor(0xFFFFE0B2);
                        cell.setTextColor(Color.BLACK);
                    } else {
                        cell.setTextColor(Color.BLACK);
                    }
                    cell.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onDayClick(date);
                        }
                    });
                }
            }
            // Zero width with weight 1 splits each row into seven equal columns.
            row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    private boolean isSelected(Date date) {
        // Date.equals(null) is false, so a missing end simply does not match.
        return date.equals(startDate) || date.equals(endDate);
    }

    private boolean isInRange(Date date) {
        // Strict comparisons leave out the two ends, which isSelected already paints.
        return startDate != null && endDate != null && date.after(startDate) && date.before(endDate);
    }

    /**
     * HOUR_OF_DAY, not HOUR, so afternoon times also reset to midnight.
     */
    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    private int dp2px(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 44 dp at density 2.625 is
        // 115.5, which becomes 116.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
