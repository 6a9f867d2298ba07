/*
 * Binds a new mobile number with an SMS verification code through BindMobilePresenter. The code
 * button checks the typed number and asks the presenter for a code. getCodeSuccess stores the
 * returned token, records which number it was issued for and starts the button's countdown. The
 * bind button needs both that token and a typed code before it calls updateBindMobile.
 * checkCodeSuccess then returns the number to the caller and finishes.
 */
package com.garvevel.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvevel.activity.mine.mobilebind.presenter.BindMobilePresenter;
import com.garvevel.activity.mine.mobilebind.view.BindMobileView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TimeButton;
import com.garvevel.utils.CommonUtil;

/**
 * 修改绑定手机号码
 *
 */

public class BindMobileActivity extends BaseActivity implements View.OnClickListener, BindMobileView {

    EditText mobileInput;
    EditText codeInput;
    TimeButton codeButton;
    Button bindButton;
    LoadingDialog loadingDialog;
    BindMobilePresenter presenter;
    /**
     * Null until getCodeSuccess runs, so any bind attempt before then shows the get-code prompt.
     */
    String codeToken;
    /** Number a code was last requested for, and the number the current token was issued for. */
    String requestedMobile;
    String codeMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_bind_mobile);
        presenter = new BindMobilePresenter(this);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        codeInput = (EditText) findViewById(R.id.et_verification_code);
        codeButton = (TimeButton) findViewById(R.id.timeButton);
        codeButton.setOnClickListener(this);
        bindButton = (Button) findViewById(R.id.btn_bind);
        bindButton.setOnClickListener(this);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_bind:
                // The token is checked first, then the code. A blank or whitespace-only code shows
                // the enter-code prompt.
                if(!TextUtils.isEmpty(codeToken)){
                    if(!TextUtils.isEmpty(codeInput.getText().toString().trim())){
                        presenter.updateBindMobile(codeInput.getText().toString().trim(),codeToken);
                    }else {
                        showErrorMsg(getResources().getString(R.string.qingshuruyanzhengma));
                    }
                }else {
                    showErrorMsg(getResources().getString(R.string.qinghuoquyanzhengma));
                }
                break;
            case R.id.timeButton:
                // The trimmed number must be non-empty and pass CommonUtil.isMobile. It is stored
                // in requestedMobile before the request so getCodeSuccess can pair it with the
                // token.
                if(!TextUtils.isEmpty(mobileInput.getText().toString().trim())){
                    if(CommonUtil.isMobile(mobileInput.getText().toString().trim())){
                        requestedMobile = mobileInput.getText().toString().trim();
                        presenter.getBindMsgCode(requestedMobile);
                    }else {
                        showErrorMsg(getResources().getString(R.string.qingshuruzhengqueshoujihao));
                    }
                }else{
                    showErrorMsg(getResources().getString(R.string.qingshushoujihao));
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog; hideLoading dismisses only the last one created.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        // Error tips are anchored to the code input.
        new ErrorTip(codeInput,msg);
    }

    @Override
    public void getCodeSuccess(String token) {
        codeToken = token;
        // Copying here instead of at request time ties codeMobile to a request that actually
        // succeeded.
        codeMobile = requestedMobile;
        codeButton.setTimer();

    }

    @Override
    public void checkCodeSuccess() {
        Intent intent = new Intent();
        // Returns result code 1 with the number the code and token were issued for. Editing the
        // number after requesting the code does not change what is returned.
        intent.putExtra("mobile",codeMobile);
        this.setResult(1,intent);
        this.finish();
    }


}
