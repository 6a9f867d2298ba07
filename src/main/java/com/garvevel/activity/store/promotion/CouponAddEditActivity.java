/*
 * Screen for adding a new coupon or editing an existing one. If the intent carries a CouponBean
 * under "coupon", its id, dates, face value, points and threshold fill the form; otherwise
 * couponId stays "-1". Tapping the sales date opens CalendarActivity for a result, and
 * onActivityResult stores the returned start and end dates. The title bar's right button checks
 * the fields and hands them to CouponEditPresenter. The CouponCommitView callbacks then drive the
 * loading dialog, error tips and the final success handling.
 */
package com.garvevel.activity.store.promotion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.activity.home.CalendarActivity;
import com.garvevel.activity.store.bean.CouponBean;
import com.garvevel.activity.store.bean.StateBean;
import com.garvevel.activity.store.promotion.contract.CouponCommitView;
import com.garvevel.activity.store.promotion.presenter.CouponEditPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券
 */

public class CouponAddEditActivity extends BaseActivity implements View.OnClickListener, CouponCommitView {

    TitleBarView titleBar;

    LoadingDialog loadingDialog;
    CouponEditPresenter presenter;


    /**
     * Filled from the coupon's times (through DateUtils.getYMDFormat) or from the calendar result,
     * and passed to the presenter unchanged.
     */
    String startDate;
    String endDate;

    TextView salesDateText;//销售时间
    EditText couponMoneyEdit;//优惠券面额
    EditText reduceMoneyEdit;//满减金额
    EditText exchangePointEdit;//兑换积分

    CouponBean coupon;
    /**
     * Stays "-1" when no coupon extra arrives, and that value is what the presenter receives;
     * editing replaces it with the coupon's own id.
     */
    String couponId="-1";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_coupon_add_edit);
        titleBar = findViewById(R.id.titleBar);
        presenter=new CouponEditPresenter(this);
        salesDateText=findViewById(R.id.tv_sales_date);
        salesDateText.setOnClickListener(this);
        couponMoneyEdit=findViewById(R.id.et_coupon_money);
        reduceMoneyEdit=findViewById(R.id.et_reduce_money);
        exchangePointEdit=findViewById(R.id.et_exchange_point);

        coupon= (CouponBean) getIntent().getSerializableExtra("coupon");

        if(coupon!=null){
            //编辑优惠券
            couponId=coupon.getHongbao_id();

            startDate= DateUtils.getYMDFormat(coupon.getStart_time());
            endDate= DateUtils.getYMDFormat(coupon.getEnd_time());
            salesDateText.setText(startDate+"-"+endDate);
            // Concatenating with "" turns each getter result into a string for setText.
            couponMoneyEdit.setText(coupon.getHongbao_value()+"");
            exchangePointEdit.setText(coupon.getNeed_credits()+"");
            reduceMoneyEdit.setText(coupon.getLimit_value()+"");

            // Moves the cursor to the end of the prefilled text, so a value of "10" gets selection
            // index 2.
            couponMoneyEdit.setSelection(couponMoneyEdit.getText().toString().length());
            exchangePointEdit.setSelection(exchangePointEdit.getText().toString().length());
            reduceMoneyEdit.setSelection(reduceMoneyEdit.getText().toString().length());
            titleBar.setCenterText(getResources().getString(R.string.bianjiyouhuijuan));

        }
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks the visible date label rather than startDate/endDate. The order of the
                // checks decides which single message is shown when several fields are empty.
                if (TextUtils.isEmpty(salesDateText.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingxuanzejiezhiriqi));
                } else if (TextUtils.isEmpty(couponMoneyEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhiyouhuijuan));
                } else if (TextUtils.isEmpty(reduceMoneyEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhimanjianjine));
                } else if (TextUtils.isEmpty(exchangePointEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhiduihuanjifen));
                } else {
                    // All three amounts are trimmed and sent as strings, with the 2 passed through
                    // unchanged.
                    presenter.addEditCoupon(couponId,2, startDate, endDate, couponMoneyEdit.getText().toString().trim(), reduceMoneyEdit.getText().toString().trim(), exchangePointEdit.getText().toString().trim());
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_sales_date:
                Intent intent=new Intent(this, CalendarActivity.class);
                // Tells CalendarActivity, through a boolean extra, that it was opened from the
                // coupon screen.
                intent.putExtra("coupon",true);
                // Request code 1 is sent, but onActivityResult only looks at resultCode.
                startActivityForResult(intent,1);
                break;
        }
    }


    @Override
    public void showLoading() {
        // Creates a fresh dialog on every call, so hideLoading can only dismiss the most recently
        // created one.
        loadingDialog=new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog!=null&&loadingDialog.isShowing())
        {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(titleBar,msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK)
        {
            // Assumes a RESULT_OK reply always carries extras holding "startDate" and "endDate".
            startDate=data.getExtras().getString("startDate");
            endDate=data.getExtras().getString("endDate");
            // Shows the range in the same start-end form used when prefilling from an existing
            // coupon.
            salesDateText.setText(startDate+"-"+endDate);
        }
    }

    @Override
    public void commitSuccess() {
        showToast(getResources().getString(R.string.tijiaochenggong));
        // Posts StateBean(2) before finishing, so subscribers can react while this screen closes.
        EventBus.getDefault().post(new StateBean(2));
        finish();
    }
}
