/*
 * Shows the logged-in account's details, all read from PreferenceStore once in onCreate: the brand
 * logo as a circular image, the brand name, the brand id, the staff role, the masked bound mobile
 * and the service expiry. Changes made to the store while this screen is open are not reflected
 * until it is created again.
 */
package com.garvevel.activity.mytab;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.DateUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.session.PreferenceStore;

/**
 * title:  账号信息界面
 */
public class AccountMsgActivity extends BaseActivity {

    ImageView brandLogo;
    TextView brandName;
    TextView limitDate;
    TextView staffIdentity;
    TextView accountId;
    TextView bindMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_msg);

        brandLogo = (ImageView) findViewById(R.id.iv_wshop_logo);
        brandName = (TextView) findViewById(R.id.tv_brandName);
        limitDate = (TextView) findViewById(R.id.tv_limit_date);
        staffIdentity = (TextView) findViewById(R.id.tv_staff_identidy);
        accountId = (TextView) findViewById(R.id.tv_account_id);
        bindMobile = (TextView) findViewById(R.id.tv_account_bind_mobile);

        GlideImageLoader2.getLoadCircleImg(this, PreferenceStore.getInstance().getString("brandLogo"), brandLogo);
        brandName.setText(PreferenceStore.getInstance().getString("brandName"));
        accountId.setText(PreferenceStore.getInstance().getBrandId());

        // Type 0 takes its label from a string resource, and types 1 to 3 use literal labels. Any
        // other value leaves the role text as the layout sets it.
        if (PreferenceStore.getInstance().getEmployeeType() == 0) {
            staffIdentity.setText(getResources().getString(R.string.user_boss));
        }
        if (PreferenceStore.getInstance().getEmployeeType() == 1) {
            staffIdentity.setText("店长");
        }
        if (PreferenceStore.getInstance().getEmployeeType() == 2) {
            staffIdentity.setText("理货员");
        }
        if (PreferenceStore.getInstance().getEmployeeType() == 3) {
            staffIdentity.setText("配送员");
        }

        // The stored number passes through CommonUtil.hidePhoneLastFour before it is displayed.
        bindMobile.setText(CommonUtil.hidePhoneLastFour(PreferenceStore.getInstance().getString("bindMobile")));
        // The stored expiry string is formatted by DateUtils.getTimeFormat and shown after a fixed
        // prefix.
        limitDate.setText("服务到期时间：" + DateUtils.getTimeFormat(PreferenceStore.getInstance().getString("expirelimitTime")));
    }
}
