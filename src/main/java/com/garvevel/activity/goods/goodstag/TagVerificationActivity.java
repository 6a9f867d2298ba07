/*
 * Checks a verification code for the signed-in user's phone number before tag unbinding is
 * allowed. AccountPresenter loads the user, and setPhone fills phone; the code button requests a
 * code, and requestCodeSuccess starts the button timer and keeps the code the server returns. The
 * next button sends phone, the typed code and that returned code to checkCofde. On success,
 * setVerification stores the TagVerification flag that TagDetailsActivity checks, then closes the
 * screen.
 */
package com.garvevel.activity.goods.goodstag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvevel.activity.goods.goodstag.presenter.AccountPresenter;
import com.garvevel.activity.goods.goodstag.view.PhoneView;
import com.garvevel.activity.mine.bean.UserBean;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TimeButton;
import com.garvevel.utils.session.PreferenceStore;

public class TagVerificationActivity extends BaseActivity implements View.OnClickListener, PhoneView {
    TextView phoneView;
    TimeButton codeButton;
    EditText codeEdit;
    Button nextButton;

    LoadingDialog loadingDialog;

    UserBean user;
    AccountPresenter presenter;
    String phone;// 当前用户手机号
    String verifyCode;// 服务器返回验证码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tag_verification);
        presenter = new AccountPresenter(this);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        codeEdit = (EditText) findViewById(R.id.et_code);
        codeButton = (TimeButton) findViewById(R.id.timeButton);
        codeButton.setOnClickListener(this);
        nextButton = (Button) findViewById(R.id.btn_forget_next);
        nextButton.setOnClickListener(this);
        presenter.getUserData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeButton://获取验证码
                // No code can be requested until setPhone has found a phone number.
                if (!TextUtils.isEmpty(phone)) {
                    presenter.requestCode(phone);
                } else {
                    showErrorMsg(getResources().getString(R.string.qingchongxindenglu));
                }
                break;
            case R.id.btn_forget_next://验证
                // A code must have been requested first, and then the trimmed input must be
                // non-empty; each missing step gets its own toast.
                if (!TextUtils.isEmpty(verifyCode)) {
                    if (!TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
                        presenter.checkCofde(phone, codeEdit.getText().toString().trim(), verifyCode);
                    } else {
                        showToast(getResources().getString(R.string.qingtianxieyanzhengma));
                    }
                } else {
                    showToast(getResources().getString(R.string.qinghuoquyanzhengma));
                }
                break;
        }
    }

    @Override
    public void setPhone(String jsonstring) {
        try {
            user = GsonUtils.parseJsonWithGson(jsonstring.toString(), UserBean.class);
            // Only the first entry of the user list is used, and the last four characters are
            // masked, so 12345678901 shows as 1234567****. Parse failures are only logged, leaving
            // phone unset.
            if (user != null && user.getList().size() > 0) {
                phone = user.getList().get(0).getMobile();
                if (!TextUtils.isEmpty(phone)) {
                    phoneView.setText("手机号：" + phone.substring(0, phone.length() - 4) + "****");
                }
            }
        } catch (Exception e) {
            LogUtils.e("异常信息： " + new Gson().toJson(e));
        }
    }

    @Override
    public void requestCodeSuccess(String verifyCode) {
        codeButton.setTimer();
        this.verifyCode = verifyCode;
    }

    @Override
    public void setVerification() {
        // The flag persists in PreferenceStore, so later unbinds skip this screen; RESULT_OK is
        // set without a data intent.
        PreferenceStore.getInstance().setBoolean("TagVerification", true);
        setResult(RESULT_OK, null);
        finish();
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
        new ErrorTip(codeButton, msg);
    }
}
