/*
 * Adds a printer, or edits an existing printer's remark. Requests go through
 * PrinterValidatePresenter, and results come back through the AddEditView callbacks. In add mode
 * the user enters a serial (locked when the "device" extra is present), requests a validation
 * code, and submits the serial, remark and typed code. A "printer" extra switches to edit mode:
 * the serial is locked, the verification section is hidden, and submit sends only the printer id
 * and remark. Success sets result code 10 and closes the screen.
 */
package com.garvevel.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garvevel.activity.mine.presenter.PrinterValidatePresenter;
import com.garvevel.activity.mine.view.AddEditView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bean.PrinterBean;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

/**
 * @功能介绍: 添加打印机
 */
public class PrinterAddActivity extends BaseActivity implements View.OnClickListener, AddEditView {

    TitleBarView titleBar;
    EditText printerNumEdit;
    EditText remarkEdit;
    EditText verificationCodeEdit;
    Button verificationCodeButton;
    Button submitButton;
    LinearLayout verificationLayout;

    /**
     * Created in onCreate with this activity as its view, so its results return through the
     * AddEditView methods below.
     */
    PrinterValidatePresenter presenter;
    /**
     * Non-null only in edit mode; submit branches on it.
     */
    PrinterBean printerBean;
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_printer_add);
        presenter = new PrinterValidatePresenter(this);

        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        printerNumEdit = (EditText) findViewById(R.id.et_printer_num);
        String num = getIntent().getStringExtra("device");
        // A supplied serial is locked so the user cannot change it. Without the extra, the field
        // stays editable.
        if (!TextUtils.isEmpty(num)) {
            printerNumEdit.setText(num);
            printerNumEdit.setEnabled(false);
        } else {
            printerNumEdit.setEnabled(true);
        }
        remarkEdit = (EditText) findViewById(R.id.et_printer_remark);
        verificationCodeEdit = (EditText) findViewById(R.id.et_verification_code);
        verificationCodeButton = (Button) findViewById(R.id.btn_printer_verification_code);
        verificationLayout = (LinearLayout) findViewById(R.id.lin_verification);
        submitButton = (Button) findViewById(R.id.btn_submit);
        verificationCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // This runs after the device extra is read, so an edited printer's stored serial replaces
        // any device extra in the field.
        if (getIntent().getSerializableExtra("printer") != null) {
            printerBean = (PrinterBean) getIntent().getSerializableExtra("printer");
            printerNumEdit.setText(printerBean.getPrinter_sn());
            remarkEdit.setText(printerBean.getPrinter_remark());
            printerNumEdit.setEnabled(false);
            verificationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.btn_printer_verification_code:
                // An empty serial stops here, before the code button is disabled.
                if (TextUtils.isEmpty(printerNumEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshurudayinji_));
                    break;
                }
                // The button stays disabled until getPrintValidateCodeSuccess or an error message
                // re-enables it, so the code cannot be requested twice at once.
                verificationCodeButton.setEnabled(false);
                presenter.getPrintValidateCode(printerNumEdit.getText().toString().trim());
                break;
        }
    }

    private void submit() {
        // The serial and code checks apply only when adding; edit mode keeps the stored serial.
        if (printerBean == null) {
            if (TextUtils.isEmpty(printerNumEdit.getText().toString().trim())) {
                showErrorMsg(getResources().getString(R.string.qingshurudayinji_));
                return;
            }
            // This checks the code held by the presenter, which needs an earlier code request,
            // while addPrinter receives the text typed in verificationCodeEdit.
            if (TextUtils.isEmpty(presenter.getValidateCode())) {
                showErrorMsg(getResources().getString(R.string.qinghuoquyanzhengma));
                return;
            }
        }
        // A remark is required in both modes.
        if (TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
            showErrorMsg(getResources().getString(R.string.qingshurubeizhu));
            return;
        }
        if (printerBean != null) {
            // The numeric printer id is turned into a string by concatenating it with an empty
            // string.
            presenter.editPrinter("" + printerBean.getPrinter_id(), remarkEdit.getText().toString().trim());
        } else {
            presenter.addPrinter(printerNumEdit.getText().toString().trim(),
                    remarkEdit.getText().toString().trim(), verificationCodeEdit.getText().toString().trim());
        }
    }

    @Override
    public void addOrEditSuccess() {
        // The caller receives result code 10 with no data. The toast is shown after finish is
        // called.
        setResult(10);
        finish();
        showToast(getResources().getString(R.string.caozuochenggong));
    }

    @Override
    public void getPrintValidateCodeSuccess() {
        // Re-enables the code button. The success text is shown through showErrorMsg, which uses
        // the same tip as errors.
        verificationCodeButton.setEnabled(true);
        showErrorMsg(getResources().getString(R.string.huoquyanzhengmachenggong));
    }

    @Override
    public void showLoading() {
        // Creates a new dialog each time; hideLoading dismisses only the latest one.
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
        // Every error re-enables the code button, which ends the disabled state set before a code
        // request.
        verificationCodeButton.setEnabled(true);
        new ErrorTip(titleBar, msg);
    }
}
