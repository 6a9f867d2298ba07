/*
 * Discount-coupon rules page that lets the user pick start and end dates with a wheel date picker.
 * The create button shows zCouponInformationFragment.message as a toast, or a fixed text when the
 * message is null or empty. The start date defaults to today. A start date before today is
 * rejected with a toast, as is an end date that DateUtils.isBeforeTime flags against the start.
 * The back button turns the host DiscountCouponsActivity's static ViewPager to page 0 and recolors
 * its tab views.
 */
package com.garvevel.activity.store.promotion.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.store.promotion.DiscountCouponsActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class zLssuanceRulesFragment extends Fragment implements View.OnClickListener {

    TimePickerView timePicker;
    private TextView startTimeView;
    private TextView endTimeView;
    /**
     * Formats dates for display and parses the start text back when an end date is checked, so the
     * start view must keep yyyy-MM-dd.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lssuancerulesfragment,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.btn_last).setOnClickListener(this);
        view.findViewById(R.id.lin_starttime).setOnClickListener(this);
        view.findViewById(R.id.lin_endtime).setOnClickListener(this);
        startTimeView = view.findViewById(R.id.tv_starttime);
        endTimeView = view.findViewById(R.id.tv_endtime);
        view.findViewById(R.id.btn_creat).setOnClickListener(this);
        // Fills today's date only when the layout leaves the start view empty.
        if (startTimeView.getText().toString().trim() != null
                && startTimeView.getText().toString().trim().equals("")){
            startTimeView.setText(dateFormat.format(new Date()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lin_starttime:
                showTimePicker(true);
                break;
            case R.id.lin_endtime:
                showTimePicker(false);
                break;
            case R.id.btn_last:
                // Writes straight to static views of DiscountCouponsActivity to show the first
                // page and mark its tab as selected.
                DiscountCouponsActivity.vp_disscount.setCurrentItem(0);
                DiscountCouponsActivity.tv_information.setTextColor(getResources().getColor(R.color.color_99CA54));
                DiscountCouponsActivity.tv_lin1.setBackgroundColor(getResources().getColor(R.color.color_99CA54));
                DiscountCouponsActivity.tv_rules.setTextColor(getResources().getColor(R.color.black));
                DiscountCouponsActivity.tv_lin2.setBackgroundColor(getResources().getColor(R.color.background_color));

                break;
            case R.id.btn_creat:
                // Only reads zCouponInformationFragment.message; nothing is sent from this page.
                if(zCouponInformationFragment.message !=null&&!zCouponInformationFragment.message.equals("")){
                    ToastUtils.showToast(zCouponInformationFragment.message);
                }else {
                    ToastUtils.showToast("我没有数据");
                }
                break;
        }
    }
    private void showTimePicker(final boolean isStart) {
        timePicker = new TimePickerView(getActivity(), TimePickerView.Type.YEAR_MONTH_DAY);
        // 时间选择后回调
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                try {
                    if (isStart) {
                        // Both dates are formatted to day strings first, so picking today is
                        // compared at day level and the time of day does not count.
                        if (DateUtils.isBeforeDate(dateFormat.format(date), dateFormat.format(new Date()))) {
                            ToastUtils.showToast(getResources().getString(R.string.bunengzaoyudangqianshijian));
                        } else {
                            startTimeView.setText(dateFormat.format(date));
                        }
                    } else {
                        // An unparsable start text throws into the catch, which leaves the end
                        // view unchanged.
                        if (DateUtils.isBeforeTime(dateFormat.parse(startTimeView.getText().toString()), date)) {
                            ToastUtils.showToast(getResources().getString(R.string.kaishishijianbunengwanyu));
                        }else {
                            endTimeView.setText(dateFormat.format(date));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        timePicker.setCyclic(false);
        //设置字体大小
        timePicker.setTextSize(14);
        timePicker.setTitle("请选择时间");
        timePicker.show();
    }
}
