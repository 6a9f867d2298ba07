/*
 * Checks the current mobile number with an SMS code, then opens BindMobileActivity. The number
 * comes in as the "mobile" extra. Tapping timeButton asks BindMobilePresenter to send a code, and
 * the button's countdown starts once sending succeeds; submit sends the entered code for checking.
 * When the check passes, BindMobileActivity opens, and its result (code 1) is passed on to this
 * screen's caller as result 10 with its "mobile" extra.
 */
package com.garvevel.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.activity.mine.mobilebind.presenter.BindMobilePresenter;
import com.garvevel.activity.mine.mobilebind.view.BindMobileView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TimeButton;

/**
 * 手机号码验证界面
 */

public class VerificationActivity extends BaseActivity implements View.OnClickListener, BindMobileView{
    TextView mobileText;
    EditText codeEditText;

    TimeButton timeButton;
    Button submitButton;

    BindMobilePresenter presenter;
    LoadingDialog ld;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_verification_mobile);
        initView();
    }

    private void initView(){
        presenter = new BindMobilePresenter(this);
        mobileText = (TextView)findViewById(R.id.tv_verification_mobile);
        codeEditText = (EditText)findViewById(R.id.et_verification_code);
        timeButton = (TimeButton)findViewById(R.id.timeButton);
        timeButton.setOnClickListener(this);
        submitButton = (Button)findViewById(R.id.btn_exit);
        submitButton.setOnClickListener(this);

        if(getIntent().getStringExtra("mobile") != null){
            mobileText.setText(getIntent().getStringExtra("mobile"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.timeButton://发送验证码
                // Spaces are stripped, so a displayed "123 4567" is sent as "1234567".
                presenter.getBindMsgCode(mobileText.getText().toString().replace(" ",""));
                break;
            case R.id.btn_exit://提交
                // Blank or whitespace-only input sends nothing; the code is trimmed before it is
                // checked.
                if(!TextUtils.isEmpty(codeEditText.getText().toString().trim())){
                    presenter.checkBindCode(codeEditText.getText().toString().trim());
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        ld = new LoadingDialog(VerificationActivity.this);
        ld.show();
    }

    @Override
    public void hideLoading() {
        if(ld != null && ld.isShowing()){
            ld.dismiss();
        }
    }

    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(mobileText,msg);
    }

    @Override
    public void getCodeSuccess(String data) {
        // The countdown starts only after the presenter reports that the code was sent, not on the
        // tap itself.
        timeButton.setTimer();
    }

    @Override
    public void checkCodeSuccess() {
        // Request code 1 pairs with the check in onActivityResult.
        startActivityForResult(new Intent(VerificationActivity.this, BindMobileActivity.class),1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result of 1 that carries data is passed on, as result 10.
        if(requestCode == 1 && resultCode == 1){
            if(data != null){
                setResult(10,new Intent().putExtra("mobile",data.getStringExtra("mobile")));
            }
        }
        // finish runs for any result, including a cancelled bind, so coming back from
        // BindMobileActivity always closes this screen too.
        finish();
    }
}
