/*
 * Bottom popup with four wheels for picking a start and an end time of day, in hours and
 * ten-minute steps. builder() inflates the layout, creates the PopupWindow, fills the hour and
 * minute item lists and binds them to the wheels, so it must run before the other setters and
 * show. The item lists double as lookup tables: save reads each wheel's current index and takes
 * the id of the TypeBean at that index, so a wheel's adapter and its list must hold the same
 * items. Save rejects a start later than the end and otherwise passes the four numbers to a
 * TimeSelectListener.
 */
package com.garvevel.activity.mine.store.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lvfq.pickerview.adapter.ArrayWheelAdapter;
import com.lvfq.pickerview.bean.TypeBean;
import com.lvfq.pickerview.lib.WheelView;
import com.lvfq.pickerview.listener.OnItemSelectedListener;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;

import java.util.ArrayList;

public class TimePickerPopup {
    PopupWindow popupWindow;
    Button cancelButton,saveButton;
    LinearLayout rootLayout;
    Context context;
    View anchorView;
    WheelView startHourWheel,endHourWheel, startMinuteWheel,endMinuteWheel;
    TextView titleView;

    /**
     * Start hours 0 to 23. Save looks up the start hour here by wheel index, and setStartData
     * replaces the list.
     */
    ArrayList<TypeBean> startHourItems = new ArrayList<>();
    /**
     * End hours 0 to 24, one more than the start list so that the end can be 24时. setEndData
     * replaces the list.
     */
    ArrayList<TypeBean> endHourItems = new ArrayList<>();
    /**
     * Six minute items from 0 to 50 in steps of ten, whose ids are the minute values. Both minute
     * wheels share this list.
     */
    ArrayList<TypeBean> minuteItems = new ArrayList<>();


    /**
     * 时间选择器构造器
     * @param context 应用上下文
     * @param anchorView 依附的视图
     */
    public TimePickerPopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    public TimePickerPopup builder(){
        View contentView = LayoutInflater.from(context).inflate(R.layout.popup_wheelview_store_setting_bg, null);
        //手动设置开始
        startHourWheel = (WheelView) contentView.findViewById(R.id.wheelview_hour_start);
        startMinuteWheel  = (WheelView) contentView.findViewById(R.id.wheelview_minute_start);
        //手动设置结束
        endHourWheel = (WheelView) contentView.findViewById(R.id.wheelview_hour_end);
        endMinuteWheel = (WheelView) contentView.findViewById(R.id.wheelview_minute_end);

        titleView = (TextView) contentView.findViewById(R.id.tv_title);
        //取消
        cancelButton = (Button) contentView.findViewById(R.id.cancel);
        //保存
        saveButton = (Button) contentView.findViewById(R.id.save);
        rootLayout = (LinearLayout) contentView.findViewById(R.id.lin_popup_root);

        //时间选择
        popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // The popup fills the window, so lin_popup_root is the backdrop whose click dismisses it.
        // Focusable with a non-null background and outside touch lets outside touches and the back
        // key close it.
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


        //设置控件展示方式
        startHourWheel.setCyclic(false);
        // The current items set here are indexes: 8 is 8时 in both hour lists built below, and 3 is
        // 30分 in the minute list.
        startHourWheel.setTextSize(20);
        //默认是08
        startHourWheel.setCurrentItem(8);
        endHourWheel.setCyclic(false);
        endHourWheel.setTextSize(20);
        //默认是8
        endHourWheel.setCurrentItem(8);
        startMinuteWheel.setCyclic(false);
        startMinuteWheel.setTextSize(20);
        //默认是3
        startMinuteWheel.setCurrentItem(3);
        endMinuteWheel.setCyclic(false);
        endMinuteWheel.setTextSize(20);
        //默认是3
        endMinuteWheel.setCurrentItem(3);
        //开始小时
        for (int i = 0; i < 24; i++) {
            // Each item's id equals its number, e.g. the item at index 13 is "13时" with id 13.
            startHourItems.add(new TypeBean(String.valueOf(i) + "时",i));
        }
        //结束小时
        for (int i = 0; i < 25; i++) {
            // The bound is 25, giving an extra 24时 item so the end time can be the end of the day.
            endHourItems.add(new TypeBean(String.valueOf(i) + "时",i));
        }
        for (int i = 0; i < 6; i++) {
            // i*10 gives 0, 10, 20, 30, 40 and 50, each with a matching id.
            minuteItems.add(new TypeBean(String.valueOf(i*10) + "分",i*10));
        }


        startHourWheel.setAdapter(new ArrayWheelAdapter(startHourItems));
        startMinuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
        endHourWheel.setAdapter(new ArrayWheelAdapter(endHourItems));
        endMinuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
        //0分
        final ArrayList<TypeBean> timeTypeItems = new ArrayList<>();
        // One-item list shown on the end minute wheel when the end hour is 24, so the only end
        // time at that hour is 24:00.
        timeTypeItems.add(new TypeBean("0分",0));

        //结束时间-时间
        endHourWheel.setOnItemSelectedListener(new OnItemSelectedListener() {
            // Index 24 is 24时 in the default end list. Selecting it swaps the end minute wheel to
            // the single 0分 item at index 0; any other hour restores the six minute items.
            @Override
            public void onItemSelected(int index) {
                //24点
                if(index ==24){
                    endMinuteWheel.setAdapter(new ArrayWheelAdapter(timeTypeItems));
                    endMinuteWheel.setCurrentItem(0);
                }else{
                    endMinuteWheel.setAdapter(new ArrayWheelAdapter(minuteItems));
                }
            }
        });



        return this;
    }


    /**
     * 保存
     */
    public TimePickerPopup setSave(final TimeSelectListener listener) {

        // Each call replaces any earlier save handler on the button.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开始时间
                int startHour = startHourItems.get(startHourWheel.getCurrentItem()).getId();
                int startMinute = minuteItems.get(startMinuteWheel.getCurrentItem()).getId();
                //结束时间
                int endHour = endHourItems.get(endHourWheel.getCurrentItem()).getId();
                // End minutes are read from minuteItems even while the wheel shows the single 0分
                // item; index 0 is id 0 in both lists, so 24时 yields 24:00.
                int endMinute = minuteItems.get(endMinuteWheel.getCurrentItem()).getId();
               // When the hours match, a later start minute is rejected, e.g. 9:30 to 9:20; equal
               // times such as 9:00 to 9:00 pass.
               if(startHour == endHour && startMinute > endMinute){
                   ToastUtils.showToastWithContext(context,"开始时间不能大于结束时间");
                return;
               }
               //当小时大于
                if(startHour > endHour){
                    ToastUtils.showToastWithContext(context,"开始时间不能大于结束时间");
                    return;
                }
                // Reached only when the start hour is not later than the end hour, so 10:00 to
                // 9:50 was rejected above. The popup closes before the listener receives the ids.
                popupWindow.dismiss();
                listener.onClick(view,startHour,startMinute,endHour,endMinute);
            }
        });
        return this;
    }

    /**
     * 设置开始时间
     */
    public TimePickerPopup setStartData(ArrayList<TypeBean> startItems){
        // The list and the wheel adapter are replaced together, so save's index lookup matches
        // what the wheel shows.
        startHourItems = startItems;
        startHourWheel.setAdapter(new ArrayWheelAdapter<>(startItems));
        return this;
    }

    /**
     * 设置结束时间
     */
    public TimePickerPopup setEndData(ArrayList<TypeBean> endItems){
        endHourItems = endItems;
        endHourWheel.setAdapter(new ArrayWheelAdapter<>(endItems));
        return this;
    }

    /**
     * 设置开始时间开始小时
     */
    public TimePickerPopup setCurrentStartHour(int startHour){
        // Takes a wheel index, not an hour value. An index of 24 or more leaves the wheel where it
        // is.
        if(startHour < 24){
            startHourWheel.setCurrentItem(startHour);
        }
        return this;
    }
    /**
     * 设置开始时间开始分
     */
    public TimePickerPopup setCurrentStartMinute(int startMinute){
        // The argument is an index into the six minute items, so 3 selects 30 minutes; 6 or more
        // is ignored.
        if(startMinute < 6){
            startMinuteWheel.setCurrentItem(startMinute);
        }
        return this;
    }
    /**
     * 设置结束小时
     */
    public TimePickerPopup setCurrentEndHour(int endHour){
        // Only indexes below 24 are applied, so this cannot select the 24时 item of the default end
        // list.
        if(endHour < 24){
            endHourWheel.setCurrentItem(endHour);
        }
        return this;
    }

    /**
     * 设置结束分
     */
    public TimePickerPopup setCurrentEndMinute(int endMinute){
        // The argument is an index into the minute items, e.g. 5 selects 50 minutes; 6 or more is
        // ignored.
        if(endMinute < 6){
            endMinuteWheel.setCurrentItem(endMinute);
        }
        return this;
    }
    /**
     * 设置title
     */
    public TimePickerPopup setTitle(String title){
        // Unlike the input popups, this sets the title even when it is null or empty.
        titleView.setText(title);
        return this;
    }

    /**
     * 显示
     */
    public TimePickerPopup show(){
        // Opens at the bottom of the anchor's window, with no keyboard handling and no exception
        // catching.
        popupWindow.showAtLocation(anchorView, Gravity.BOTTOM,0, 0);
        return this;
    }


    public interface TimeSelectListener{
        /**
         * Receives hours and minutes as TypeBean ids, e.g. 8, 30, 18, 0 for 8:30 to 18:00.
         */
        void onClick(View v,int startHour,int startMinute ,int endHour, int endMinute);

    }

}
