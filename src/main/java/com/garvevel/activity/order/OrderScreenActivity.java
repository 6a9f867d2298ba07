/*
 * Lets the user build an order filter from a start date, an end date, a store and free-text input,
 * then returns it to the calling screen. An OrderScreenBean passed as ScreenData pre-fills the
 * fields. The store is picked in BindingStoreActivity and comes back through onActivityResult, and
 * dates come from a year-month-day picker. On confirm, the dates and input are read back from the
 * views rather than from the startTime and endTime fields, and the store from the store field.
 * They are written into the bean, and the screen finishes with result code 10.
 */
package com.garvevel.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.order.bean.OrderScreenBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.library.utils.KeyboardUtils;
import com.garvevel.ui.view.ErrorTip;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderScreenActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout startTimeLayout,endTimeLayout;
    TextView startTimeView, endTimeView;
    TextView storeView;
    LinearLayout storeLayout;
    Button resetButton, confirmButton;
    EditText inputEdit;

    /**
     * The selected store; reset clears it, and each store returned from BindingStoreActivity
     * replaces it.
     */
    StoreBean store;
    TimePickerView timePicker;

    OrderScreenBean screenData;
    String startTime, endTime,input;
    /**
     * Formats picked dates and parses the opposite view's text back into a Date, so date text must
     * follow this pattern to be compared.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_screen);
        startTimeLayout = (LinearLayout) findViewById(R.id.lin_startTime);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout = (LinearLayout) findViewById(R.id.lin_endTime);
        endTimeLayout.setOnClickListener(this);
        startTimeView = (TextView) findViewById(R.id.tv_startTime);
        endTimeView = (TextView) findViewById(R.id.tv_endTime);
        storeView = (TextView) findViewById(R.id.tv_store);
        storeLayout = (LinearLayout) findViewById(R.id.lin_store);
        storeLayout.setOnClickListener(this);
        resetButton = (Button) findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.et_inputType);

        // Without this extra every field starts empty, and screenData stays null until confirm
        // creates one.
        screenData = (OrderScreenBean) getIntent().getSerializableExtra("ScreenData");
        if (screenData != null) {
            store = screenData.getStore();
            startTime = screenData.getStartTime();
            endTime = screenData.getEndTime();
            input = screenData.getInput();
            if (!TextUtils.isEmpty(startTime)) {
                startTimeView.setText(startTime);
            }
            if (!TextUtils.isEmpty(endTime)) {
                endTimeView.setText(endTime);
            }
            if(!TextUtils.isEmpty(input)){
                inputEdit.setText(input);
            }
            if (store != null) {
                storeView.setText(store.getStore_name());
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_startTime:
                //隐藏输入法
                KeyboardUtils.hideSoftInput(this,inputEdit);
                // 0 makes showTimePicker treat the pick as a start date; 1 treats it as an end
                // date.
                showTimePicker(0);
                break;
            case R.id.lin_endTime:
                //隐藏输入法
                KeyboardUtils.hideSoftInput(this,inputEdit);
                showTimePicker(1);
                break;
            case R.id.lin_store:
                Intent intent = new Intent(this, BindingStoreActivity.class);
                intent.putExtra("type", -2);
                // Request code 0; onActivityResult checks only the result code, not this value.
                startActivityForResult(intent, 0);
                break;
            case R.id.btn_reset:
                // Reset clears only the views and the store; screenData keeps its old values until
                // confirm overwrites every field from the cleared views.
                inputEdit.setText("");
                startTimeView.setText("");
                endTimeView.setText("");
                storeView.setText("");
                store = null;
                break;
            case R.id.btn_confirm:
                Intent intent1 = new Intent();
                if (screenData == null) {
                    screenData = new OrderScreenBean();
                }
                if (store != null) {
                    screenData.setStore(store);
                } else {
                    screenData.setStore(null);
                }
                // A blank or reset field is stored as an empty string, not null.
                screenData.setStartTime(startTimeView.getText().toString().trim());
                screenData.setEndTime(endTimeView.getText().toString().trim());
                screenData.setInput(inputEdit.getText().toString().trim());
                intent1.putExtra("ScreenData", screenData);
                // The caller must test for result code 10, not RESULT_OK, to receive the filter.
                setResult(10, intent1);
                finish();
                break;
        }
    }


    /**
     * Builds and shows a new picker on every call; the chosen date is checked against the other
     * view's current text before either view changes.
     */
    private void showTimePicker(final int timeType) {
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                try {
                    //开始时间
                    if (timeType == 0) {
                        // With an end date already set, the pick is kept only if
                        // DateUtils.isBeforeTime(end, picked) returns true; with no end date, the
                        // one-argument isBeforeTime(date) decides instead.
                        if (!TextUtils.isEmpty(endTimeView.getText().toString().trim())) {
                            if (DateUtils.isBeforeTime(dateFormat.parse(endTimeView.getText().toString().trim()), date)) {
                                startTimeView.setText(dateFormat.format(date));
                            } else {
                                new ErrorTip(startTimeLayout, "开始日期必须在结束日期之前");
                            }
                        } else {
                            if (DateUtils.isBeforeTime(date)) {
                                startTimeView.setText(dateFormat.format(date));
                            } else {
                                new ErrorTip(startTimeLayout, "您不能选择此刻之后的时间作为开始时间");
                            }
                        }
                    }
                    //结束时间
                    if (timeType == 1) {
                        if (!TextUtils.isEmpty(startTimeView.getText().toString().trim())) {
                            // A set start date is checked with the arguments in the order (picked,
                            // start); with no start date, any picked day is accepted.
                            if (DateUtils.isBeforeTime(date, dateFormat.parse(startTimeView.getText().toString().trim()))) {
                                endTimeView.setText(dateFormat.format(date));
                            } else {
                                new ErrorTip(startTimeLayout, "结束日期不能在开始日期之前");
                            }
                        } else {
                            endTimeView.setText(dateFormat.format(date));
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
        // Non-cyclic wheels stop at the ends of each range instead of wrapping around.
        timePicker.setCyclic(false);
        timePicker.setTextSize(14);
        timePicker.setTitle("请选择时间");
        timePicker.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reply with data updates the store, whatever its request code; a reply
        // without a store extra sets store to null while the view keeps its previous text.
        if (resultCode == RESULT_OK && data != null) {
            store = (StoreBean) data.getSerializableExtra("store");
            if (store != null) {
                storeView.setText(store.getStore_name());
            }
        }
    }
}
