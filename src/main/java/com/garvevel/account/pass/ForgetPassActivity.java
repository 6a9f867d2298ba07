/*
 * First step of password recovery. The user enters a mobile number and requests a code through
 * PassPresenter, then types the code and continues. The verify token from the code request is kept
 * in a field, and the next button sends it with the code for checking only once it is present.
 * toResetPass passes the token and code to ResetPassActivity as extras and closes this screen.
 */
package com.garvevel.account.pass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvevel.account.pass.presenter.PassPresenter;
import com.garvevel.account.pass.view.PassView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TimeButton;

public class ForgetPassActivity extends BaseActivity implements View.OnClickListener, PassView {

    PassPresenter presenter;

    EditText phoneEdit, codeEdit;

    TimeButton codeButton;

    Button nextButton;

    LoadingDialog loadingDialog;

    /**
     * Null until requestCodeSuccess stores it; the next button will not proceed while it is empty.
     */
    String verifyToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_pass_forget);

        presenter = new PassPresenter(this);

        phoneEdit = findViewById(R.id.et_mobile);

        codeEdit = findViewById(R.id.et_code);

        codeButton = findViewById(R.id.timeButton);
        codeButton.setOnClickListener(this);

        nextButton = findViewById(R.id.btn_forget_next);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeButton:
                // The mobile is trimmed, so input of only spaces counts as empty and no request is
                // sent.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    presenter.requestCode(phoneEdit.getText().toString().trim());
                } else {
                    showToast("请输入手机号码");
                }
                break;
            case R.id.btn_forget_next:
                // The token is checked before the code, so a user who typed a code without ever
                // requesting one sees the "get code first" message.
                if (!TextUtils.isEmpty(verifyToken)) {
                    if (!TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                        presenter.checkCofde(verifyToken, codeEdit.getText().toString().trim());
                    } else {
                        showToast("请先填写验证码");
                    }
                } else {
                    showToast("请先获取验证码");
                }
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
    public void showErrorMsg(String msg) {
        // Errors appear as a tip anchored to the code button.
        ErrorTip tip = new ErrorTip(codeButton, msg);
    }

    @Override
    public void requestCodeSuccess(String verify_token) {
        // The countdown starts only after the code request succeeds and a token has arrived.
        codeButton.setTimer();
        verifyToken = verify_token;
    }

    @Override
    public void toResetPass(String verify_token, String mobilecode) {
        Intent intent = new Intent(this, ResetPassActivity.class);
        // The keys verify and code are the ones ResetPassActivity reads; renaming either one
        // breaks the reset request.
        intent.putExtra("verify", verify_token);
        intent.putExtra("code", mobilecode);
        startActivity(intent);
        // Finishing removes this screen, so pressing back on the reset screen does not return
        // here.
        finish();
    }
}
