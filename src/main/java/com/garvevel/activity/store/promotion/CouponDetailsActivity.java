/*
 * Read-only detail screen for a promotion coupon, built from three intent extras: "PromotionBean",
 * "typeId" and "userList". onCreate calls bindCouponData, which binds every view once. The
 * amounts, threshold, stock, expiry and per-user limit all come from the first entry of the rule
 * list, that entry's first sub-rule and, for amounts, its first range. Usage figures are totalled
 * from the coupon's state statistics. The share button opens a SharePopup whose selection is only
 * echoed back in a toast.
 */
package com.garvevel.activity.store.promotion;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.popup.SharePopup;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 优惠券详情
 */

public class CouponDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    private TextView typeText, nameText, useRuleText, amountLabelText, totalPaymentText, validityText, userText;
    private TextView storeText, instructionsText, timeText, sendTypeText, conditionText, totalCountText, useCountText;

    private PromotionBean.DataBean promotion;
    /**
     * couponType defaults to 0 when "typeId" is absent. The three counts are filled by the
     * statistics loop in bindCouponData.
     */
    private int couponType,revokedCount,usedCount,unclaimedCount;
    private TextView amountText;//金额
    /**
     * Accumulates the count of every statistics entry, including states the loop does not
     * recognise.
     */
    private int CouponCount = 0;
    private List<PromotionUserBean.DataBean> userList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_details);
        bindCouponData();
    }

    private void bindCouponData() {

        promotion = (PromotionBean.DataBean) getIntent().getSerializableExtra("PromotionBean");
        couponType = getIntent().getIntExtra("typeId", 0);
        userList=(List<PromotionUserBean.DataBean>) getIntent().getSerializableExtra("userList");
        titleBar = findViewById(R.id.titleBar);
        findViewById(R.id.tv_share).setOnClickListener(this);
        typeText = findViewById(R.id.tv_type);
        nameText = findViewById(R.id.tv_name);
        amountText = findViewById(R.id.tv_amounts);
        useRuleText = findViewById(R.id.tv_use);
        amountLabelText = findViewById(R.id.tv_money);
        totalPaymentText = findViewById(R.id.tv_totalpayment);
        validityText = findViewById(R.id.tv_termofvalidity);
        userText = findViewById(R.id.tv_user);
        storeText = findViewById(R.id.tv_store);
        instructionsText = findViewById(R.id.tv_instructions);
        timeText = findViewById(R.id.tv_time);
        sendTypeText = findViewById(R.id.tv_sendtype);
        conditionText = findViewById(R.id.tv_condition);
        totalCountText = findViewById(R.id.tv_num);
        useCountText = findViewById(R.id.tv_usenum);
        // Type 6 is shown as a fixed-amount coupon. Any other value, including the default 0, is
        // shown as a discount coupon.
        if (couponType == 6) {
            typeText.setText("满减券");
            amountLabelText.setText("满减金额");
            // Assumes the first rule, its first sub-rule and that sub-rule's first range all
            // exist.
            amountText.setText(promotion.getRule().get(0).getRule().get(0).getRange().get(0).getValue() + " 元");
            useRuleText.setText("满 " + promotion.getRule().get(0).getRule().get(0).getRange().get(0).getMeet() + " 元");
        } else {
            typeText.setText("折扣券");
            amountLabelText.setText("折扣金额");
            // Multiplies the stored value by 10 for display, so 0.8 becomes "8.0 折".
            amountText.setText(promotion.getRule().get(0).getRule().get(0).getRange().get(0).getValue() * 10.0 + " 折");
            useRuleText.setText("满 " + promotion.getRule().get(0).getRule().get(0).getRange().get(0).getMeet() + " 件");
        }
        nameText.setText(promotion.getName());
        totalPaymentText.setText(promotion.getRule().get(0).getRule().get(0).getTotal_number() + " 张");
        // Two expiry entries mean the second is a number of days. Three entries mean entries 1 and
        // 2 are start and end timestamps. Any other size leaves the validity text untouched.
        List<Long> time = promotion.getRule().get(0).getRule().get(0).getExpiry();
        if (time != null && time.size() > 0) {
            if (time.size() == 2) {
                validityText.setText(time.get(1).toString() + " 天内有效");
            } else if (time.size() == 3) {
                validityText.setText(DateUtils.stampToDate(Long.parseLong(time.get(1).toString())) + " / " + DateUtils.stampToDate(Long.parseLong(time.get(2).toString())));
            }

        }
        if(userList!=null&&userList.size()>0){

            // The loop never breaks, so if several entries share the coupon's member level, the
            // last one's text wins.
            for(int i=0;i<userList.size();i++){
                if(userList.get(i).getKey()==(promotion.getMemberLevel())){
                    userText.setText(userList.get(i).getValue());
                }
            }
        }

        if (promotion.getStoreIdArray() != null && promotion.getStoreIdArray().size() > 0) {
            // Only the first store id is checked: 0 shows "全部门店", and anything else shows "部分门店".
            if (promotion.getStoreIdArray().get(0) == 0) {
                storeText.setText("全部门店");
            } else {
                storeText.setText("部分门店");
            }
        }
        if (promotion.getWords() != null && !promotion.getWords().equals("")) {
            instructionsText.setText(promotion.getWords());
        } else {
            instructionsText.setText("暂无说明");
        }

        String str = promotion.getStartTime();
        // Parsing and reformatting with yyyy-MM-dd keeps only the leading date part of the start
        // time. A ParseException leaves timeText as laid out.
        SimpleDateFormat nsdf = new SimpleDateFormat("yyyy-MM-dd");
        final Date d;
        try {
            d = nsdf.parse(str);
            timeText.setText("" + nsdf.format(d));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Acquisition types 1 to 4 each map to a label; every other value falls through to "其他活动".
        if (promotion.getAccedType() == 1) {
            sendTypeText.setText("用户领取");
        } else if (promotion.getAccedType() == 2) {
            sendTypeText.setText("商家推送");
        } else if (promotion.getAccedType() == 3) {
            sendTypeText.setText("注册推送");
        } else if (promotion.getAccedType() == 4) {
            sendTypeText.setText("下单推送");
        } else {
            sendTypeText.setText("其他活动");
        }
        conditionText.setText("每人限领 " +promotion.getRule().get(0).getRule().get(0).getUser_limit()+ " 张");
        // States -1, 0 and 1 fill revokedCount, unclaimedCount and usedCount. A state that appears
        // twice overwrites the earlier count instead of adding to it. For example, entries (0, 5)
        // and (1, 3) give a total of 8 with 3 used.
        for (int i = 0; i < promotion.getConponStatistics().size(); i++) {
            CouponCount += promotion.getConponStatistics().get(i).getCount();
            if(promotion.getConponStatistics().get(i).getState()==-1)
            {
                revokedCount= promotion.getConponStatistics().get(i).getCount();

            }
            else if(promotion.getConponStatistics().get(i).getState()==0)
            {
                unclaimedCount=promotion.getConponStatistics().get(i).getCount();
            }
            else  if(promotion.getConponStatistics().get(i).getState()==1)
            {
                usedCount=promotion.getConponStatistics().get(i).getCount();
            }
        }
        int couponCount=unclaimedCount+revokedCount+usedCount;
        totalCountText.setText(couponCount+"");
        // Reads entry 0, so the statistics list must not be empty. Both branches show usedCount.
        if (promotion.getConponStatistics().get(0).getState() == 1) {
            useCountText.setText(usedCount + "");
        } else {
            useCountText.setText(usedCount + "");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                // The popup is anchored to the title bar.
                SharePopup sharePopup = new SharePopup(this, titleBar);

                sharePopup.builder().setOnClick(new SharePopup.ShareSelectListener() {
                    @Override
                    public void getItemClick(int postion) {
                        // Displays the chosen item's index as text.
                        ToastUtils.showToast(postion + "");
                    }
                }).show();
                break;
        }
    }

}
