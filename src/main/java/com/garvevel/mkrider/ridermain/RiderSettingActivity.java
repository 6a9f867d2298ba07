/*
 * Shows the rider settings screen. Only the push section and the logout button are active; the
 * other rows are hidden. Three checkboxes, a master switch and two channels, are kept consistent
 * on every click, and each click sends PushPresenter a comma list of the channels that are off.
 * The server's stored state arrives through the getPushState callback and unchecks the channels it
 * lists. PushView's loading and error callbacks are backed by a LoadingDialog and ErrorTip.
 */
package com.garvevel.mkrider.ridermain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.account.login.LoginActivity;
import com.garvevel.base.ActivityStack;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mkrider.ridermain.presenter.PushPresenter;
import com.garvevel.mkrider.ridermain.view.PushView;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.session.LoginHelper;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

public class RiderSettingActivity extends BaseActivity implements View.OnClickListener, PushView {
    LinearLayout pushSettingLayout, printerLayout, feedBackLayout, aboutUsLayout, updatePassLayout;
    int count;
    TextView countText;
    Button exitButton;
    CheckBox jpushCheckBox, deviceJpushCheckBox, orderJpushCheckBox;
    LoadingDialog loadingDialog;
    PushPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        // Registers this activity with ActivityStack, the same registry the main screen's exit
        // dialog clears.
        ActivityStack.addActivity(this, getClass());
        initView();
    }

    private void initView() {
        // Created first because the checkbox handlers and the getPushState call below use it.
        presenter = new PushPresenter(this);
        pushSettingLayout = (LinearLayout) findViewById(R.id.lin_push_setting);
        printerLayout = (LinearLayout) findViewById(R.id.lin_printer);
        // The printer, feedback, about-us and change-password rows are hidden on this screen.
        printerLayout.setVisibility(View.GONE);
        jpushCheckBox = (CheckBox) findViewById(R.id.box_isJpush);
        deviceJpushCheckBox = (CheckBox) findViewById(R.id.box_deviceJpush);
        orderJpushCheckBox = (CheckBox) findViewById(R.id.box_orderJpush);
        feedBackLayout = (LinearLayout) findViewById(R.id.lin_feed_back);
        feedBackLayout.setVisibility(View.GONE);
        aboutUsLayout = (LinearLayout) findViewById(R.id.lin_about_us);
        aboutUsLayout.setVisibility(View.GONE);
        updatePassLayout = (LinearLayout) findViewById(R.id.lin_update_pass);
        updatePassLayout.setVisibility(View.GONE);
        exitButton = (Button) findViewById(R.id.btn_exit);
        exitButton.setOnClickListener(this);

        // All three boxes start checked. getPushState later unchecks what the server reports as
        // off, so a missing or failed reply leaves everything on.
        jpushCheckBox.setChecked(true);
        deviceJpushCheckBox.setChecked(true);
        orderJpushCheckBox.setChecked(true);

        // setPushState's second argument lists the channels that are off: "1" is this master box,
        // "2" the device box and "3" the order box, and an empty string means all are on. Checking
        // the master turns both channels on; unchecking it sends "1,2,3" and clears both.
        jpushCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (jpushCheckBox.isChecked()) {
                    deviceJpushCheckBox.setChecked(true);
                    orderJpushCheckBox.setChecked(true);
                    presenter.setPushState(1, "");
                } else {
                    presenter.setPushState(1, "1,2,3");
                    deviceJpushCheckBox.setChecked(false);
                    orderJpushCheckBox.setChecked(false);
                }

            }
        });

        // Checking either channel always re-checks the master. For example, device checked with
        // order unchecked sends "3", and device unchecked with order still checked sends "2". When
        // both channels end up off, the master is unchecked too and "1,2,3" is sent.
        deviceJpushCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deviceJpushCheckBox.isChecked()) {
                    jpushCheckBox.setChecked(true);
                    if (orderJpushCheckBox.isChecked()) {
                        presenter.setPushState(1, "");
                    } else {
                        presenter.setPushState(1, "3");
                    }

                } else {
                    if (orderJpushCheckBox.isChecked()) {
                        presenter.setPushState(1, "2");
                    } else {
                        jpushCheckBox.setChecked(false);
                        presenter.setPushState(1, "1,2,3");
                    }
                }
            }
        });

        // Same rules as the device box: order checked with device off sends "2", order off with
        // device on sends "3", and both off clears the master and sends "1,2,3".
        orderJpushCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderJpushCheckBox.isChecked()) {
                    jpushCheckBox.setChecked(true);
                    if (deviceJpushCheckBox.isChecked()) {
                        presenter.setPushState(1, "");
                    } else {
                        presenter.setPushState(1, "2");
                    }
                } else {
                    if (deviceJpushCheckBox.isChecked()) {
                        presenter.setPushState(1, "3");
                    } else {
                        jpushCheckBox.setChecked(false);
                        presenter.setPushState(1, "1,2,3");
                    }
                }
            }
        });

        // The push section and its server query appear only for employee types 0 and 1; other
        // users get the section hidden and no request is made.
        if (PreferenceStore.getInstance().getEmployeeType() == 0||PreferenceStore.getInstance().getEmployeeType() == 1) {
            pushSettingLayout.setVisibility(View.VISIBLE);
            presenter.getPushState();
        } else {
            pushSettingLayout.setVisibility(View.GONE);
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit:
                // Login state is cleared before the login screen is opened.
                LoginHelper.exitLogin();
                startActivity(LoginActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            count = data.getIntExtra("count", 0);
            countText.setText("" + count);
        }

    }


    @Override
    public void showLoading() {
        // Each call creates a new LoadingDialog, and hideLoading dismisses only the most recent
        // one, and only if it is showing.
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
    public void showErrorMsg(String msg) {
        // Passes the master checkbox to ErrorTip as the view to show the message with.
        new ErrorTip(jpushCheckBox, msg);
    }

    @Override
    public void getPushState(String json) {
        // Only exist == 2 applies the stored switches, and any other value leaves all boxes
        // checked. Codes are matched by substring, so "2,3" unchecks the device and order boxes
        // but keeps the master. A parse error or missing key is swallowed and the defaults stay.
        // The handlers are click listeners, so setChecked here sends nothing back to the server.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int exist = jsonObject.getInt("exist");
            if (exist == 2) {
                String switchType = jsonObject.getString("switch_type");
                if (switchType.indexOf("1") != -1) {
                    jpushCheckBox.setChecked(false);
                }
                if (switchType.indexOf("2") != -1) {
                    deviceJpushCheckBox.setChecked(false);
                }
                if (switchType.indexOf("3") != -1) {
                    orderJpushCheckBox.setChecked(false);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void setState(int state, String switchType) {

    }
}
