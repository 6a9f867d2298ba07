/*
 * Asks for a merchant id or reserved phone number, pre-filled from the saved account, and verifies
 * it through VerifyPresenter. verifySuccess logs the reply without its token. For app mk100 it
 * stores the user, token and mobiles and asks for brand data; for other apps it hands off to
 * checkComId. getBrandIdSuccess stores the brand id, name, logo and expiry time, saves the typed
 * input as the account, and opens LoginActivity.
 */
package com.garvevel.account.login;

import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import com.garvevel.AppConfig;
import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.login.presenter.VerifyPresenter;
import com.garvevel.account.login.view.LoginVerifyView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加盟商确认页面
 */
public class LoginVerifyActivity extends BaseActivity implements LoginVerifyView {

    TitleBarView titleBar;
    TextInputLayout mobileLayout;
    TextInputEditText mobileInput;
    Button nextButton;

    LoadingDialog loadingDialog;
    VerifyPresenter presenter;
    boolean mobileError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    private void initViews() {
        // The layout is set here, ahead of every findViewById call below.
        setContentView(R.layout.act_login_verify);
        presenter = new VerifyPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        mobileLayout = (TextInputLayout) findViewById(R.id.textInputLayout);
        mobileInput = (TextInputEditText) findViewById(R.id.et_verify_mobile);
        nextButton = (Button) findViewById(R.id.btn_next);
        mobileInput.setText(PreferenceStore.getInstance().getString("account"));
        // Places the cursor after the pre-filled account text.
        mobileInput.setSelection(PreferenceStore.getInstance().getString("account").length());
        // The title bar's right action opens OpenStoreApplyActivity.
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(OpenStoreApplyActivity.class);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMobile();
            }
        });

        mobileInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitMobile();
                }
                return false;
            }
        });

        mobileInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The error clears only once focus leaves the field and it holds text.
                if (!hasFocus && mobileError && !TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
                    mobileError = false;
                    mobileLayout.setErrorEnabled(false);
                }
            }
        });
    }

    private void submitMobile() {
        // Empty input raises the field error and sets mobileError; any other input goes to the
        // presenter trimmed.
        if (TextUtils.isEmpty(mobileInput.getText().toString().trim())) {
            mobileError = true;
            mobileLayout.setError("请输入加盟商ID或加盟商预留手机号");
        } else presenter.verifyMobile(mobileInput.getText().toString().trim());
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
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
        new ErrorTip(titleBar, msg);
    }

    @Override
    public void verifySuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // the token is left out of the log
            JSONObject logged = new JSONObject(json);
            logged.remove("token");
            LogUtils.e("验证品牌ID： " + logged);
            if (AppConfig.appName.equals("mk100")) {
                MobclickAgent.onProfileSignIn(jsonObject.getString("user_id"));
                PreferenceStore.getInstance().setUserId(jsonObject.getString("user_id"));
                PreferenceStore.getInstance().setToken(jsonObject.getString("token"));
                PreferenceStore.getInstance().setString("bindMobile", jsonObject.getString("mobile"));
                JSONArray array = jsonObject.optJSONArray("devmobiles");
                if (array != null && array.length() > 0)
                    PreferenceStore.getInstance().setString("cboMobile", array.toString());
                else PreferenceStore.getInstance().setString("cboMobile", jsonObject.getString("mobile"));

                presenter.getBrandId();
            } else {
                // The full reply is passed along with the comid.
                presenter.checkComId(AppConfig.appId, jsonObject.getString("comid"), json);
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            hideLoading();
            showErrorMsg("验证失败，请稍后重试");
        }
    }

    //获取品牌信息
    @Override
    public void getBrandIdSuccess(String json) {
        try {
            LogUtils.e("获取品牌信息:  " + json);
            JSONObject jsonObject = new JSONObject(json);
            PreferenceStore.getInstance().setBrandId("" + jsonObject.getInt("brandId"));
            FaceApi.getInstance().setGroupId("" + jsonObject.getInt("brandId"));
            // The account is saved only after brand data is in, so an input that fails is not
            // pre-filled next time.
            PreferenceStore.getInstance().setString("account", mobileInput.getText().toString().trim());
            PreferenceStore.getInstance().setString("brandName", jsonObject.getString("brandName"));
            PreferenceStore.getInstance().setString("brandLogo", jsonObject.getString("logo"));
            PreferenceStore.getInstance().setString("expirelimitTime", jsonObject.getString("expireTime"));// 商超到期时间
            // LoginActivity opens without isReload, so it shows the brand name and logo saved just
            // above.
            startActivity(LoginActivity.class);
            finish();
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            showErrorMsg("获取品牌信息失败，请稍后重试");
        }
    }

    @Override
    public void verifyFailed(String msg) {
        showErrorMsg(msg);
    }
}
