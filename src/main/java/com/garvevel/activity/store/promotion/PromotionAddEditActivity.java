/*
 * Lets the user add a discount, or view an existing one, on a single form. If the intent has no
 * "discount" extra, the form starts empty for adding. Otherwise the bean's dates, rate and audit
 * fields fill the form, and the date and rate inputs are disabled. The calendar's result fills
 * startDate and endDate through onActivityResult. The title bar's right button sends those dates
 * and the rate, as a fraction, to DiscountEditPresenter.addOrEditDiscount. The presenter reports
 * back through the DiscountCommitView methods; on success a StateBean(1) is posted on EventBus and
 * the screen finishes.
 */
package com.garvevel.activity.store.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.home.CalendarActivity;
import com.garvevel.activity.mine.store.widget.TimePickerPopup;
import com.garvevel.activity.store.bean.DiscountBean;
import com.garvevel.activity.store.bean.StateBean;
import com.garvevel.activity.store.promotion.presenter.DiscountEditPresenter;
import com.garvevel.activity.store.promotion.contract.DiscountCommitView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import org.greenrobot.eventbus.EventBus;

/**
 * description：折扣的添加、查看
 */
public class PromotionAddEditActivity extends BaseActivity implements View.OnClickListener,
        DiscountCommitView{
    TextView discountView;
    DiscountEditPresenter presenter;
    LoadingDialog loadingDialog;
    DiscountBean discountBean;
    private LinearLayout addUserLayout,addTimeLayout,deleteUserLayout,deleteTimeLayout;
    private TextView addUserText,addTimeText,operatorText,deleteTimeText;
    private ImageView cancelIcon;
    TitleBarView titleBar;
    TextView salesDateText,salesTimeText;
    /**
     * startDate and endDate come from the viewed bean or from the calendar, and they are what gets
     * submitted. startTime and endTime only feed the time label and are never passed to the
     * presenter.
     */
    String startDate,endDate,startTime,endTime;
    EditText discountEdit;
    TextView discountRateText;
    /**
     * Starting values handed to the time picker each time it opens; the picker's callback has
     * parameters with the same names, so a pick does not change these fields.
     */
    int startHour = 8;
    int startMinute =3;
    int endHour= 23;
    int endMinute=3;
    /**
     * "-1" is what gets submitted as the id when adding; in view mode initView replaces it with
     * the bean's discount id.
     */
    private String discountId="-1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Inflates the layout, finds the views, wires the listeners and the submit checks, then picks
     * add or view mode from the intent extra. The presenter is built first because the submit
     * listener calls it.
     */
    private void initView() {
        setContentView(R.layout.act_promotion_edit_add);
        presenter = new DiscountEditPresenter(PromotionAddEditActivity.this);
        operatorText = (TextView) findViewById(R.id.tv_operator);
        addUserText = (TextView) findViewById(R.id.tv_addUser);
        addTimeText = (TextView) findViewById(R.id.tv_addTime);
        deleteTimeText = (TextView) findViewById(R.id.tv_deleteTime);
        cancelIcon = (ImageView) findViewById(R.id.iv_cancle);
        titleBar = (TitleBarView)findViewById(R.id.titleBar);
        salesDateText = (TextView)findViewById(R.id.tv_sales_date) ;
        salesDateText.setOnClickListener(this);
        salesTimeText = (TextView)findViewById(R.id.tv_sales_time) ;
        salesTimeText.setOnClickListener(this);
        discountEdit = (EditText)findViewById(R.id.et_discount);
        // discountEdit, discountRateText and discountView are all found by the same id, so they
        // are one view; onClick has no case for that id.
        discountRateText = (TextView)findViewById(R.id.et_discount);
        discountRateText.setOnClickListener(this);
        discountView = (TextView)findViewById(R.id.et_discount);
        discountView.setOnClickListener(this);
        addUserLayout = (LinearLayout) findViewById(R.id.lin_addUser);
        addTimeLayout = (LinearLayout) findViewById(R.id.lin_addTime);
        deleteUserLayout = (LinearLayout) findViewById(R.id.lin_toVolidUser);
        deleteTimeLayout = (LinearLayout) findViewById(R.id.lin_toVolidTime);

        discountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 不允许以0开头，改为1
                if (!TextUtils.isEmpty(s.toString().trim())){
                    // Any leading zero replaces the whole text, so typing "05" leaves "1". setText
                    // fires this watcher again, but "1" does not start with 0, so that second pass
                    // changes nothing.
                    if (s.toString().trim().substring(0,1).equals("0")){
                        discountEdit.setText("1");
                    }
                }

            }
        });


        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: a date label must be present,
                // a rate must be entered, and the rate must parse as a whole number from 1 to 99.
                if (TextUtils.isEmpty(salesDateText.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingxuanzehuodongriqi));
                }else if (TextUtils.isEmpty(discountEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhizhekoulv));
                }else if(Integer.parseInt(discountEdit.getText().toString().trim()) < 1 || Integer.parseInt(discountEdit.getText().toString().trim()) > 99){
                    showErrorMsg(getResources().getString(R.string.zhekoulvshezhicuowu));
                    // The out-of-range rate is cleared so the user has to type it again.
                    discountEdit.setText("");
                }else {
                    // 折扣率按百分比输入，提交时换算为小数
                    double num = Double.parseDouble(discountEdit.getText().toString().trim())/100;
                    // For example, an entry of 85 becomes 0.85 and is sent as the string "0.85".
                    presenter.addOrEditDiscount(discountId,num+"",startDate,endDate);
                }
            }
        });

        // A DiscountBean extra switches the screen to view mode. Without it, all four audit rows
        // are hidden and the form stays empty for adding.
        discountBean = (DiscountBean) getIntent().getSerializableExtra("discount");
        if (discountBean == null) {
            addTimeLayout.setVisibility(View.GONE);
            addUserLayout.setVisibility(View.GONE);
            deleteTimeLayout.setVisibility(View.GONE);
            deleteUserLayout.setVisibility(View.GONE);
        } else {
            salesDateText.setEnabled(false);
            discountEdit.setEnabled(false);
            addTimeLayout.setVisibility(View.VISIBLE);
            addUserLayout.setVisibility(View.VISIBLE);

            // A missing add user falls back to the user_boss string.
            if(discountBean.getAdd_user()!=null){
                addUserText.setText(discountBean.getAdd_user().toString());
            }else {
                addUserText.setText(R.string.user_boss);
            }

            // Without an add time, the field keeps whatever text the layout gives it.
            if (!TextUtils.isEmpty(discountBean.getAdd_time())){
                addTimeText.setText(DateUtils.getTimeFormat(discountBean.getAdd_time()));
            }

            // A delete time marks the discount as cancelled: the operator and delete-time rows and
            // the cancel icon appear. The operator falls back to user_boss when none is recorded.
            if (!TextUtils.isEmpty(discountBean.getDelete_time())) {
                deleteTimeLayout.setVisibility(View.VISIBLE);
                deleteUserLayout.setVisibility(View.VISIBLE);
                if(!TextUtils.isEmpty(discountBean.getOperator())){
                    operatorText.setText(discountBean.getOperator());
                }else{
                    operatorText.setText(R.string.user_boss);
                }
                deleteTimeText.setText(DateUtils.getAllDateFormat(discountBean.getDelete_time()));
                cancelIcon.setVisibility(View.VISIBLE);
            } else {
                deleteUserLayout.setVisibility(View.GONE);
                deleteTimeLayout.setVisibility(View.GONE);
            }
            // Keeping the bean's id and dates means the submit path would send them unchanged.
            discountId = discountBean.getDiscount_id();
            startDate = DateUtils.getYMDFormat(discountBean.getStart_time());
            endDate = DateUtils.getYMDFormat(discountBean.getEnd_time());
            salesDateText.setText(startDate + "-" + endDate);
            // Only the time picker sets startTime and endTime, so at this point both are still
            // null and the time label is left as it is.
            if (startTime != null && endTime != null) {
                salesTimeText.setText(startTime + "-" + endTime);
            }
            // The stored rate is a fraction, so 0.5 shows as 50, the same percent form that is
            // entered when adding. The value is rounded to a whole percent.
            discountEdit.setText((int) Math.round(Double.parseDouble(discountBean.getDiscount_rate()) * 100) + "");
            discountEdit.setSelection(discountEdit.getText().toString().length());
            titleBar.setCenterText(getResources().getString(R.string.zekouxiangqing));

            // Clearing the right-hand text removes the submit label in view mode.
            titleBar.setRightText("");
        }


    }


    @Override
    public void onClick(View view) {
        // Only the date and time labels have cases here; other clicks do nothing.
        switch (view.getId()) {
            case R.id.tv_sales_date:
                Intent intent = new Intent(PromotionAddEditActivity.this, CalendarActivity.class);
                // The "coupon" flag and request code 1 go to CalendarActivity. onActivityResult
                // reads the returned startDate and endDate extras without checking the request
                // code.
                intent.putExtra("coupon", true);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv_sales_time:
                showTimePicker();
                break;
        }
    }

    /**
     * Opens the picker at the stored start and end values. On save, minutes below 10 get a leading
     * zero but hours do not, so hour 8 and minute 5 become "8:05", and a range shows as
     * "8:05-23:30".
     */
    private void showTimePicker() {
        TimePickerPopup popup = new TimePickerPopup(this,titleBar).builder()
                .setTitle(getResources().getString(R.string.xuanzeyingyeshijian))
                .setCurrentStartHour(startHour).setCurrentStartMinute(startMinute)
                .setCurrentEndHour(endHour).setCurrentEndMinute(endMinute);
        popup.setSave(new TimePickerPopup.TimeSelectListener() {
            @Override
            public void onClick(View view, int startHour, int startMinute, int endHour, int endMinute) {
                StringBuffer sbStart = new StringBuffer();
                StringBuffer sbEnd = new StringBuffer();
                if (startMinute < 10) {
                    sbStart.append("0");
                    sbStart.append(startMinute);
                } else {
                    sbStart.append(startMinute);
                }
                if (endMinute < 10) {
                    sbEnd.append("0");
                    sbEnd.append(endMinute);
                } else {
                    sbEnd.append(endMinute);
                }
                startTime = startHour + ":" + sbStart.toString();
                endTime = endHour + ":" + sbEnd.toString();
                salesTimeText.setText(startTime + "-" + endTime);
            }
        });
        popup.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the calendar leaves the previous dates and label unchanged.
        if (resultCode==RESULT_OK){
            startDate = data.getExtras().getString("startDate");
            endDate = data.getExtras().getString("endDate");
            salesDateText.setText(startDate+"-"+endDate);
        }
    }

    @Override
    public void showLoading() {
        // A new dialog is made on each call, and hideLoading dismisses only the most recent one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // Errors show as an ErrorTip anchored to the title bar.
        new ErrorTip(titleBar,msg);
    }

    @Override
    public void commitSuccess() {
        showToast(getResources().getString(R.string.tijiaochenggong));
        // StateBean(1) is posted so EventBus subscribers hear of the commit before this screen
        // closes.
        EventBus.getDefault().post(new StateBean(1));
        finish();
    }
}
