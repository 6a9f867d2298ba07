/*
 * Lets the boss log in with a phone number and an SMS code. The code button checks the number,
 * including against the stored cboMobile text, before asking the presenter for a code.
 * requestCodeSuccess starts the button timer and keeps the returned code, and attemptLogin will
 * not call login until such a code exists. loginSuccess writes a boss session into
 * PreferenceStore, stops CheckFaceService and returns result code 1001, which LoginActivity turns
 * into MainActivity.
 */
package com.garvevel.account.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvevel.account.login.presenter.BossLoginPresenter;
import com.garvevel.account.login.view.LoginBossView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.service.CheckFaceService;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TimeButton;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.PushUtil;
import com.garvevel.utils.session.PreferenceStore;

/**
 * 老板登录
 */
public class LoginBossActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, LoginBossView {

    ImageView brandLogo;
    TextView brandName;
    TextInputEditText mobileInput;
    TextInputEditText passwordInput;
    TextInputLayout mobileLayout;
    TextInputLayout passwordLayout;
    TimeButton codeButton;
    Button loginButton;

    /**
     * Flags marking that a field error is on screen, so it can be cleared once the field has text
     * again.
     */
    boolean mobileError, passwordError;
    BossLoginPresenter presenter;
    LoadingDialog loadingDialog;
    /**
     * Code returned by the presenter, cleared before each new request; attemptLogin only needs it
     * to be non-empty, and the typed value is what goes to login.
     */
    String verifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_boss);
        presenter = new BossLoginPresenter(this);
        brandLogo = (ImageView) findViewById(R.id.iv_brandLogo);
        brandName = (TextView) findViewById(R.id.tv_brandName);
        mobileInput = (TextInputEditText) findViewById(R.id.et_login_name);
        passwordInput = (TextInputEditText) findViewById(R.id.et_login_pass);
        mobileLayout = (TextInputLayout) findViewById(R.id.text_input_lay_usename);
        passwordLayout = (TextInputLayout) findViewById(R.id.text_input_lay_pwd);
        codeButton = (TimeButton) findViewById(R.id.timeButton);
        loginButton = (Button) findViewById(R.id.btn_login);

        codeButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        passwordInput.setOnFocusChangeListener(this);
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's done action runs the same checks as the login button; returning
                // false lets default handling go on.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return false;
            }
        });
        GlideImageLoader2.getLoadCircleImg(LoginBossActivity.this, PreferenceStore.getInstance().getString("brandLogo"), brandLogo);
        brandName.setText(PreferenceStore.getInstance().getString("brandName"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeButton: {
                //获取验证码
                if (mobileError && !TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                    mobileError = false;
                    mobileLayout.setErrorEnabled(false);
                }
                if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                    mobileError = true;
                    showFieldError(mobileLayout, getResources().getString(R.string.qingshurushoujihao));
                } else if (!CommonUtil.isMobile(mobileInput.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshuruzhengqueshoujihao));
                } else if (!TextUtils.isEmpty(PreferenceStore.getInstance().getString("cboMobile")) && PreferenceStore.getInstance().getString("cboMobile").indexOf(mobileInput.getText().toString().trim()) == -1) {
                    showErrorMsg(getResources().getString(R.string.qingshuruzhengquedeyuliushoujihao));
                } else {
                    verifyCode = "";
                    presenter.requestCode(mobileInput.getText().toString().trim());
                }
                break;
            }
            case R.id.btn_login: {
                //立即登录
                attemptLogin();
                break;
            }
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_login_pass: {
                // The password error clears only when focus leaves the field and it now holds
                // text.
                if (!hasFocus && passwordError && !TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                    passwordError = false;
                    passwordLayout.setErrorEnabled(false);
                }
                break;
            }
            default:
                break;
        }
    }

    private void showFieldError(TextInputLayout layout, String message) {
        layout.setError(message);
    }

    private void attemptLogin() {
        // Checks run in order: empty mobile, no code received yet, empty second field; only when
        // all pass is login called. Exceptions are only logged.
        try {
            //检查账号是否正确
            if (mobileError && !TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                mobileError = false;
                mobileLayout.setErrorEnabled(false);
            }
            if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                mobileError = true;
                showFieldError(mobileLayout, getResources().getString(R.string.qingshurushoujihao));
            } else if (TextUtils.isEmpty(verifyCode)) {
                showErrorMsg(getResources().getString(R.string.qingshuruyanzhengma));
            } else if (TextUtils.isEmpty(passwordInput.getText().toString().trim())) {
                passwordError = true;
                showFieldError(passwordLayout, getResources().getString(R.string.yanzhengmabunengweikong));
            } else {
                // The typed mobile and the second field's text are passed to login as the two
                // credentials.
                presenter.login(mobileInput.getText().toString().trim(), passwordInput.getText().toString().trim());
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
        }
    }

    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(loginButton, msg);
    }

    @Override
    public void loginSuccess() {
        // A boss session uses type 0 and the stored user id as its push tag.
        saveLoginState(0, PreferenceStore.getInstance().getUserId());
        setResult(1001);
        finish();
    }

    @Override
    public void loginFail(String msg) {
        // Login failures are anchored to the brand name, not to the login button used by
        // showErrorMsg.
        new ErrorTip(brandName, msg);
    }

    @Override
    public void requestCodeSuccess(String verifyCode) {
        codeButton.setTimer();
        this.verifyCode = verifyCode;
    }

    /**
     * Clears the employee md5 id, id and photo so no employee's data remains, sets the name from a
     * string resource and the mobile to the typed number, registers the push tag, and stops
     * CheckFaceService.
     */
    private void saveLoginState(int type, String tag) {
        PreferenceStore.getInstance().setEmployeeMd5Id("");
        PreferenceStore.getInstance().setEmployeeType(type);
        PreferenceStore.getInstance().setPushTag(tag);
        PreferenceStore.getInstance().setEmployeeId("");
        PreferenceStore.getInstance().setString("employeeName", getResources().getString(R.string.user_boss));
        PreferenceStore.getInstance().setString("employeePhoto", "");
        PreferenceStore.getInstance().setString("employeeMobile", mobileInput.getText().toString().trim());
        PushUtil.registXGPush(tag);
        PreferenceStore.getInstance().setIsLogin(true);
        PreferenceStore.getInstance().setBoolean("TagVerification", false);
        stopService(new Intent(LoginBossActivity.this, CheckFaceService.class));
    }
}
