/*
 * Final step of password recovery. The user enters a new password twice, the input is checked
 * locally, and the password is posted together with the code and verify token that
 * ForgetPassActivity passed in. A true success flag in the JSON reply closes the screen. A
 * rejection, an unparsable reply or a network error is shown as an ErrorTip on the new-password
 * field.
 */
package com.garvevel.account.pass;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.CleanableEditText;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.utils.CommonUtil;

import org.json.JSONObject;

public class ResetPassActivity extends BaseActivity implements View.OnClickListener {

    CleanableEditText newPassEdit, confirmPassEdit;

    Button resetButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pass_reset);

        newPassEdit = findViewById(R.id.et_login_pass);

        confirmPassEdit = findViewById(R.id.et_pass_again);

        resetButton = findViewById(R.id.btn_resetPass);
        resetButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resetPass:
                // Checks run in order and stop at the first failure, so only one tip appears. For
                // example, "abc" with a matching confirmation fails the length rule (3 < 8) before
                // any later rule runs.
                if (TextUtils.isEmpty(newPassEdit.getText().toString().trim())) {
                    new ErrorTip(newPassEdit, "请输入密码");
                } else if (TextUtils.isEmpty(confirmPassEdit.getText().toString().trim())) {
                    new ErrorTip(newPassEdit, "请再次输入密码");
                } else if (newPassEdit.getText().toString().trim().length() < 8) {
                    new ErrorTip(newPassEdit, "密码 最少8位数字+字母组合");
                } else if (CommonUtil.isNumeric(newPassEdit.getText().toString().trim())) {
                    new ErrorTip(newPassEdit, "密码格式错误，至少输入8位数字+字母");
                } else if (!newPassEdit.getText().toString().trim().equals(confirmPassEdit.getText().toString().trim())) {
                    new ErrorTip(newPassEdit, "两次输入的密码不一致");
                } else {
                    HttpParams params = new HttpParams();
                    // The confirmation value is sent; after the equality check it matches the new
                    // password.
                    params.put("password", confirmPassEdit.getText().toString().trim());
                    // getStringExtra returns null when an extra is missing, so opening this screen
                    // without ForgetPassActivity's extras sends no real code or token.
                    params.put("mobilecode", getIntent().getStringExtra("code"));
                    params.put("mobile_verify", getIntent().getStringExtra("verify"));
                    OkGo.<String>post("https://passport.example/api/member/forgetpwd")
                            .tag(this)
                            .params(params)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    try {
                                        LogUtils.e("重置密码：  " + response.isSuccessful() + "    ");
                                        // The body must be JSON with a boolean success key. A
                                        // non-JSON body or a missing key throws, and the catch
                                        // shows the generic network message.
                                        JSONObject jsonObject = new JSONObject(response.body());

                                        if (jsonObject.getBoolean("success")) {
                                            finish();
                                        } else {
                                            // On rejection the server's error text is shown as
                                            // received.
                                            new ErrorTip(newPassEdit, jsonObject.getString("error"));
                                        }
                                    } catch (Exception ex) {
                                        new ErrorTip(newPassEdit, "网络异常");
                                    }
                                }

                                @Override
                                public void onError(Response<String> response) {
                                    // No connectivity gets the app's network-error string; any
                                    // other failure gets the generic network message.
                                    if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                                        new ErrorTip(newPassEdit, getString(R.string.net_error_info));
                                    } else {
                                        new ErrorTip(newPassEdit, "网络异常");
                                    }
                                }
                            });
                }
                break;
        }
    }
}
