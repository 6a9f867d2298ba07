/*
 * Settings screen: shows the printer count, turns push notifications on or off, opens the printer,
 * password, feedback and about screens, and logs out. The count arrives as the "count" extra. The
 * printer list is started with request code 1, and its result (code 1, extra "count") refreshes
 * the number shown. The push check box mirrors the inverse of the "isStopPush" flag in
 * PreferenceStore, and toggling it registers or unregisters push with the stored push tag.
 */
package com.garvevel.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.account.login.LoginActivity;
import com.garvevel.base.ActivityStack;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.utils.PushUtil;
import com.garvevel.utils.session.LoginHelper;
import com.garvevel.utils.session.PreferenceStore;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout printerLayout;//打印机
    TextView printerCountText;

    /**
     * Defaults to 0 when the launching intent has no "count" extra.
     */
    int printerCount;
    LinearLayout feedbackLayout;//反馈

    LinearLayout aboutLayout;//关于我们
    LinearLayout updatePassLayout;//修改密码
    Button exitButton;//注销登录

    CheckBox pushCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        ActivityStack.addActivity(this, getClass());
        initView();
    }

    private void initView() {
        printerCount = getIntent().getIntExtra("count", 0);
        printerCountText = (TextView) findViewById(R.id.tv_printer_count);
        // Joining with an empty string turns the int into text; a bare int passed to setText would
        // be taken as a string resource id.
        printerCountText.setText("" + printerCount);

        printerLayout = (LinearLayout) findViewById(R.id.lin_printer);
        printerLayout.setOnClickListener(this);

        pushCheckBox = (CheckBox) findViewById(R.id.box_isJpush);

        feedbackLayout = (LinearLayout) findViewById(R.id.lin_feed_back);
        feedbackLayout.setOnClickListener(this);
        aboutLayout = (LinearLayout) findViewById(R.id.lin_about_us);
        aboutLayout.setOnClickListener(this);
        updatePassLayout = (LinearLayout) findViewById(R.id.lin_update_pass);
        updatePassLayout.setOnClickListener(this);
        exitButton = (Button) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);

        // The check box shows the inverse of the stored stop flag: a stored true shows push as
        // off.
        if (PreferenceStore.getInstance().getBoolean("isStopPush")) {
            pushCheckBox.setChecked(false);
        } else {
            pushCheckBox.setChecked(true);
        }

        // The listener is attached after the stored state has been applied, so restoring the check
        // box does not register or unregister push.
        pushCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceStore.getInstance().setBoolean("isStopPush",false);
                    // Registering and unregistering both use the same stored push tag.
                    PushUtil.registXGPush(PreferenceStore.getInstance().getPushTag());
                } else {
                    PushUtil.unRegistPush(PreferenceStore.getInstance().getPushTag());
                    PreferenceStore.getInstance().setBoolean("isStopPush",true);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // The session is cleared before the login screen opens; this screen is not
                // finished here.
                LoginHelper.exitLogin();
                startActivity(LoginActivity.class);
                break;
            case R.id.lin_printer://打印机
                // Request code 1 matches the check in onActivityResult and the result code 1 that
                // both of PrinterListActivity's exit paths set.
                startActivityForResult(new Intent(this, PrinterListActivity.class), 1);
                break;
            case R.id.lin_update_pass://修改密码
                startActivity(ModifyPassActivity.class);
                break;
            case R.id.lin_feed_back://意见反馈
                startActivity(FeedBackActivity.class);
                break;
            case R.id.lin_about_us://关于我们
                startActivity(AboutActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            // Reached only when both codes are 1, and PrinterListActivity attaches an intent with
            // that result; e.g. coming back after deleting one of three printers shows 2.
            printerCount = data.getIntExtra("count", 0);
            printerCountText.setText("" + printerCount);
        }
    }
}
