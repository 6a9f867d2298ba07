/*
 * Lets the user build a member filter from a phone number, a start and end date and a yes/no
 * purchase flag. It returns the filter to the caller as a HashMap in the "map" extra with result
 * code 101. Dates come from a year-month-day TimePickerView, and pickerType records which field
 * the picker fills. The purchase flag comes from an ActionSheetDialog over yesNoOptions.
 * ScreenPresenter is created, but its callbacks here only toast load failures.
 */
package com.garvevel.activity.store.storerecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.b.a.a.d;
import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.store.event.ScreenDataView;
import com.garvevel.activity.store.presenter.ScreenPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.ui.view.dialog.ActionSheetDialog;
import com.garvevel.utils.DateUtils;
import com.videogo.util.DateTimeUtil;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 筛选
 */
public class ScreenActivity extends BaseActivity implements View.OnClickListener, ScreenDataView {


    private TitleBarView titleBar;
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private RelativeLayout isBuyLayout;

    private TextView startTimeView; //开始时间
    private TextView endTimeView; //结束时间
    private TextView isBuyView; //是否购买东西
    private TextView resetButton; //重置
    private TextView confirmButton; //确定
    private ScreenPresenter presenter;
    private EditText phoneNumberEdit;

    //用来判断点击的是开始时间还是结束时间
    private String pickerType;

    //定义是否购买东西的数组
    String[] yesNoOptions = { "是", "否"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        initViews();

        initData();

        initListeners();

    }

    private void initListeners() {
        // All five clickable views route to onClick, which branches on the view id.
        endTimeLayout.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        isBuyLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);

    }

    private void initData() {
        // Built with this as its view; no request is made here.
        presenter = new ScreenPresenter(this,this);

    }

    private void initViews() {
        phoneNumberEdit = (EditText) findViewById(R.id.et_phoneNumber);
        endTimeView = (TextView) findViewById(R.id.tv_endTime);
        startTimeView = (TextView) findViewById(R.id.tv_startTime);
        isBuyView = (TextView) findViewById(R.id.tv_isBuy);
        resetButton = (TextView) findViewById(R.id.tv_cz);
        confirmButton = (TextView) findViewById(R.id.tv_qd);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        isBuyLayout = (RelativeLayout) findViewById(R.id.rl_isBuy);
        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_startTime);
        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_endTime);



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_startTime://开始时间
                pickerType = "startTime";
                showTimePicker();
                break;
            case R.id.rl_endTime://结束时间
                pickerType = "endTime";
                showTimePicker();
                break;
            case R.id.rl_isBuy://是否购买东西
                showIsBuyDialog();
                break;
            case R.id.tv_cz://重置
                resetFields();
                break;
            case R.id.tv_qd://确认
                String endTime = endTimeView.getText().toString();
                String startTime = startTimeView.getText().toString();
                String isBuy = isBuyView.getText().toString();
                String phoneNumber = phoneNumberEdit.getText().toString();

                if (!d.isEmpty(endTime) && !d.isEmpty(startTime)) {
                    //开始时间不能大于结束时间
                    if (!DateUtils.isDate2Bigger2(startTime, endTime)) {
                        ToastUtils.showToast("开始日期不能大于结束日期");
                        // Returning keeps the screen open with the entered values intact.
                        return;
                    }

                }


                HashMap<String,String> params = new HashMap<>();

                // All four keys are always put, empty strings included; the phone number is sent
                // as typed.
                params.put("user", phoneNumber);
                params.put("start_date", startTime);
                params.put("end_date", endTime);
                // Any text other than "是", including the empty text left by reset, maps to "0", so
                // not choosing counts as "否".
                if (isBuy.equals("是")) {
                    params.put("is_buy", "1");
                } else {
                    params.put("is_buy", "0");
                }


                Intent intent = new Intent();
                intent.putExtra("map", params);
                // The list screen applies the map only for result code 101; leaving with back
                // returns no result, so its filter stays unchanged.
                setResult(101, intent);
                finish();

                break;
            default:
                break;

        }

    }

    //重置

    private void resetFields() {
        // Clears only the views; nothing is returned until confirm.
        startTimeView.setText("");
        isBuyView.setText("");
        endTimeView.setText("");
        phoneNumberEdit.setText("");

    }

    @Override
    public void loadSuccess(String data) {

    }

    @Override
    public void loadFailed(String error) {
        ToastUtils.showToast(error);
    }

    @Override
    public void loadEmpty() {

    }

    @Override
    public void getScreenData(JSONObject jsonObject) {



    }


    //显示时间选择器
    private void showTimePicker() {
        //弹出日期选择器
        TimePickerView pickerView = new TimePickerView(ScreenActivity.this, TimePickerView.Type.YEAR_MONTH_DAY);
        // The picker opens at the current time from DateTimeUtil.getNow().
        pickerView.setTime(DateTimeUtil.getNow());
        pickerView.setTitle("选择时间");
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                // Date's getters count years from 1900 and months from 0, so a getMonth() of 0
                // becomes 1; nothing is zero-padded, so single-digit months and days appear as one
                // digit.
                int year = date.getYear() + 1900;
                int month = date.getMonth() + 1;
                int day = date.getDate();
                // onClick sets pickerType before opening the picker; any value other than
                // "endTime" fills the start date.
                if (pickerType.equals("endTime")) {
                    endTimeView.setText(year + "-" + month + "-" + day);
                } else {
                    startTimeView.setText(year + "-" + month + "-" + day);
                }

            }
        });
        pickerView.show();
    }


    /**
     * 是否购买东西
     */
    private void showIsBuyDialog() {

        new ActionSheetDialog(ScreenActivity.this, titleBar).builder().setData(yesNoOptions)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes yesNoOptions, so position 0 shows "是".
                        isBuyView.setText(yesNoOptions[position]);
                    }
                }).show();
    }

}
