/*
 * Lets the user pick a bill-time range, a staff member and an entry state, then returns them to
 * RuKuListActivity as result 103. initData prefills the fields from the "hashMap" and "name"
 * extras. The rows open a date picker, the staff list (request 100) or a state sheet, and confirm
 * writes the fields back into filterMap. States are shown as the three statusNames labels and
 * stored as "1", "2" and "3" by position. The presenter is created, but setRukuList, stopRefresh
 * and showErrorMsg are empty here.
 */
package com.garvevel.activity.goods.ruku;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lvfq.pickerview.TimePickerView;
import com.lvfq.pickerview.view.WheelTime;
import com.garvevel.activity.goods.ruku.presenter.RukuListPresenter;
import com.garvevel.activity.goods.ruku.view.RukuListView;
import com.garvevel.activity.mine.staffface.FaceListActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.ui.view.dialog.ActionSheetDialog;
import com.garvevel.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 入库筛选
 */
public class RuKuScreenActivity extends BaseActivity implements View.OnClickListener, RukuListView {


    private TitleBarView titleBar;//标题
    private RukuListPresenter presenter;//presenter

    private TextView resetView;//重置
    private TextView serviceTimeView;//员工服务时间
    private TextView startTimeView;//开始时间
    private TextView endTimeView;//结束时间
    private TextView nameView;//员工
    private TextView stateView;//状态
    private TextView confirmView;//确定
    private RelativeLayout startTimeLayout;
    private RelativeLayout endTimeLayout;
    private RelativeLayout nameLayout;
    private RelativeLayout stateLayout;
    private LoadingDialog loadingDialog;
    /**
     * Index i stands for state code i + 1; initData, the state sheet and confirm all rely on this
     * order.
     */
    String[] statusNames = {"未入库", "部分入库", "完成入库"};
    /**
     * 筛选时间的key
     */
    private String timeKey;

    /**
     * Staff id sent under the "name" key of filterMap; the displayed name travels separately as
     * searchName.
     */
    private String selectedId = "";//当前选中员工的ID
    /**
     * Formats picked dates into the text shown in the fields, which confirm sends as startTime and
     * endTime.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TimePickerView timePicker;
    private HashMap<String, String> filterMap;
    private String searchName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ru_ku_screen);
        findViews();
        initData();
        bindClicks();

    }

    private void bindClicks() {
        stateLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        nameLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        resetView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    private void initData() {
        presenter = new RukuListPresenter(this);
        // When the "hashMap" extra is absent, the map stays null and every field starts blank.
        filterMap = (HashMap<String, String>) getIntent().getSerializableExtra("hashMap");
        searchName = getIntent().getStringExtra("name");
        if (filterMap != null) {
            if (!com.b.a.a.d.isEmpty(searchName)) {
                nameView.setText(searchName);
            }
            // The "name" key holds the staff id, not the displayed name.
            if (!com.b.a.a.d.isEmpty(filterMap.get("name"))) {
                selectedId = filterMap.get("name");
            }
            if (!com.b.a.a.d.isEmpty(filterMap.get("endTime"))) {
                endTimeView.setText(filterMap.get("endTime"));
            }
            if (!com.b.a.a.d.isEmpty(filterMap.get("startTime"))) {
                startTimeView.setText(filterMap.get("startTime"));
            }
            // A stored code is turned back into its label; a code other than "1", "2" or "3"
            // leaves the state field blank.
            if (!com.b.a.a.d.isEmpty(filterMap.get("state"))) {
                String state = filterMap.get("state");
                if (state.equals("1")) {
                    stateView.setText(statusNames[0]);
                }
                if (state.equals("2")) {
                    stateView.setText(statusNames[1]);
                }
                if (state.equals("3")) {
                    stateView.setText(statusNames[2]);
                }
            }
        }
    }

    private void findViews() {
        resetView = (TextView) findViewById(R.id.tv_cz);
        endTimeView = (TextView) findViewById(R.id.tv_endTime);
        nameView = (TextView) findViewById(R.id.tv_name);
        confirmView = (TextView) findViewById(R.id.tv_qd);
        startTimeView = (TextView) findViewById(R.id.tv_startTime);
        serviceTimeView = (TextView) findViewById(R.id.tv_serviceTime);
        stateView = (TextView) findViewById(R.id.tv_state);


        endTimeLayout = (RelativeLayout) findViewById(R.id.rl_endTime);
        nameLayout = (RelativeLayout) findViewById(R.id.rl_name);
        startTimeLayout = (RelativeLayout) findViewById(R.id.rl_startTime);
        stateLayout = (RelativeLayout) findViewById(R.id.rl_state);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_startTime:
                // timeKey tells the shared picker callback which field to fill.
                timeKey = "startTime";
                showTimePicker();
                break;
            case R.id.rl_endTime:
                timeKey = "endTime";
                showTimePicker();
                break;
            case R.id.rl_name:
                Intent intent = new Intent(RuKuScreenActivity.this, FaceListActivity.class);
                intent.putExtra("flag", "RuKuScreenActivity");
                // The staff list answers request 100 with result 101, carrying "id" and "name".
                startActivityForResult(intent, 100);
                break;
            case R.id.rl_state:
                showStateDialog();
                break;

            // Reset clears the fields on display and the picked staff id; nothing is sent until
            // confirm.
            case R.id.tv_cz://重置
                stateView.setText("");
                startTimeView.setText("");
                nameView.setText("");
                endTimeView.setText("");
                selectedId = "";
                break;

            case R.id.tv_qd://确定
                // searchName is taken from the field as shown, so a reset name goes back as empty.
                searchName = nameView.getText().toString();

                // The range is checked only when both dates are set; if DateUtils.isDate2Bigger2
                // returns false, a toast is shown and the screen stays open with nothing returned.
                if (!(startTimeView.getText().toString().isEmpty()) && !(endTimeView.getText().toString().isEmpty())) {
                    if (!DateUtils.isDate2Bigger2(startTimeView.getText().toString(), endTimeView.getText().toString())) {
                        ToastUtils.showToast(getResources().getString(R.string.kaishiriqibunnegdayujieshuriqi));
                        return;
                    }
                }
                filterMap.put("name", selectedId);
                if (startTimeView.getText().toString().isEmpty()) {
                    filterMap.put("startTime", "");
                } else {
                    filterMap.put("startTime", startTimeView.getText().toString());
                }
                if (endTimeView.getText().toString().isEmpty()) {
                    filterMap.put("endTime", "");
                } else {
                    filterMap.put("endTime", endTimeView.getText().toString());
                }
                if (stateView.getText().toString().isEmpty()) {
                    filterMap.put("state", "");
                } else {
                    // Labels map back to codes by their statusNames position: the second label
                    // becomes "2".
                    if (stateView.getText().toString().equals(statusNames[0])) {
                        filterMap.put("state", "1");

                    }
                    if (stateView.getText().toString().equals(statusNames[1])) {
                        filterMap.put("state", "2");

                    }
                    if (stateView.getText().toString().equals(statusNames[2])) {
                        filterMap.put("state", "3");

                    }
                }

                Intent intent1 = new Intent();
                intent1.putExtra("map", filterMap);
                intent1.putExtra("name", searchName);
                // Result code 103 is paired with request 103, and RuKuListActivity acts only when
                // both match.
                setResult(103, intent1);
                finish();
                break;
        }
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String errorMsg) {

    }

    @Override
    public void setRukuList(String busInfo) {

    }

    @Override
    public void stopRefresh() {

    }

    private void showTimePicker() {
        // A new year-month-day picker is built on each tap; its callback fills the field chosen by
        // timeKey.
        timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, WheelTime wheelTime) {
                // A formatting exception is ignored and leaves the field unchanged.
                try {
                    if (timeKey.equals("startTime")) {
                        startTimeView.setText(dateFormat.format(date));
                    } else {
                        endTimeView.setText(dateFormat.format(date));
                    }
                } catch (Exception e) {

                }

            }
        });

        timePicker.setCyclic(false);
        timePicker.setTextSize(14);//设置字体大小
        timePicker.setTitle(getResources().getString(R.string.qingxuanzeshijian));
        timePicker.show();

    }

    /**
     * 弹出筛选状态框
     */
    private void showStateDialog() {

        // The tapped position indexes statusNames, so only the three labels can reach stateView.
        new ActionSheetDialog(this, titleBar).builder()
                .setData(statusNames)
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        stateView.setText(statusNames[position]);
                    }
                })
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked staff member's id is kept for the filter and the name is shown; confirm reads
        // searchName again from nameView.
        if (requestCode == 100 && resultCode == 101) {//选择员工回调
            selectedId = data.getStringExtra("id");
            searchName = data.getStringExtra("name");
            nameView.setText(searchName);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears and releases the filter map when the screen is destroyed, after the result has
        // already been sent.
        if (filterMap != null) {
            filterMap.clear();
            filterMap = null;
        }
    }



}
