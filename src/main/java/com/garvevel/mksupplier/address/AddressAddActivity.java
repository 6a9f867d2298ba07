/*
 * Collects a recipient name, phone, region and street detail, checks them, and passes them to
 * AddEditAddressPresenter to create or update an address. When an AddressBean arrives in the
 * "address" extra, the form is prefilled and that address's id and region code are reused;
 * otherwise addressId stays "0". The region is picked in AreaListActivity under request code 101,
 * which returns the area id and path name. The presenter answers through the AddEditAddressView
 * methods, and takeSuccess finishes with result code 101 so the caller can reload.
 */
package com.garvevel.mksupplier.address;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.address.presenter.AddEditAddressPresenter;
import com.garvevel.mksupplier.address.view.AddEditAddressView;
import com.garvevel.mksupplier.bean.AddressBean;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CommonUtil;

public class AddressAddActivity extends BaseActivity implements View.OnClickListener, AddEditAddressView {

    EditText nameEdit;
    EditText phoneEdit;
    EditText detailEdit;
    EditText codeEdit;
    TextView areaText;
    /**
     * Sent as the id for a new address; editing replaces it with the prefilled bean's id.
     */
    String addressId = "0";
    /**
     * Set only by the prefill or by the area picker result; while it is empty, saving is refused.
     */
    String regionCode;
    TitleBarView titleBar;
    AddEditAddressPresenter addressPresenter;
    LoadingDialog loadingDialog;
    CheckBox defaultCheckBox;
    LinearLayout defaultLayout;
    Button saveButton;
    AddressBean address;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_supplier_address_add);
        initView();
    }

    private void initView() {
        addressPresenter = new AddEditAddressPresenter(this);
        defaultLayout = (LinearLayout) findViewById(R.id.layout_default);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        nameEdit = (EditText) findViewById(R.id.et_address_add_name);
        phoneEdit = (EditText) findViewById(R.id.et_address_add_phone);
        detailEdit = (EditText) findViewById(R.id.et_address_add_detail);
        codeEdit = (EditText) findViewById(R.id.et_address_add_code);
        areaText = (TextView) findViewById(R.id.tv_address_add_area);
        areaText.setOnClickListener(this);
        defaultCheckBox = (CheckBox) findViewById(R.id.box_isDefault);
        // Prefill happens only when an AddressBean was passed, which is how the edit flow in
        // MyAddressListActivity opens this screen.
        if (getIntent().getSerializableExtra("address") != null) {
            address = (AddressBean) getIntent().getSerializableExtra("address");
            nameEdit.setText(address.getTakeName());
            phoneEdit.setText(address.getPhone());
            detailEdit.setText(address.getAddress());
            areaText.setText(address.getArea());
            addressId = address.getAddressId();
            regionCode = address.getRegionCode();
            if (address.isIsMain()) {
                defaultCheckBox.setChecked(true);
            } else {
                defaultCheckBox.setChecked(false);
            }
            titleBar.setCenterText(getResources().getString(R.string.xinzengshouhuodizhi));
        }
        // This runs after the prefill, so the title it sets replaces any title set above; "isMain"
        // decides whether the default-address row is visible at all.
        if (getIntent().getBooleanExtra("isMain", false)) {
            defaultLayout.setVisibility(View.VISIBLE);
            titleBar.setCenterText(getResources().getString(R.string.xinzengshouhuodizhi));
        } else {
            defaultLayout.setVisibility(View.GONE);
            titleBar.setCenterText(getResources().getString(R.string.tianjiadizhi));
        }
        saveButton = (Button) findViewById(R.id.btn_save_address);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so one tap shows one message;
                // for example, an empty name is reported even if the phone is also invalid.
                if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshehzishouhuoren));
                } else if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhishoujihao));
                } else if (!CommonUtil.isMobile(phoneEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshuruzhengqueshoujihao));
                } else if (TextUtils.isEmpty(regionCode)) {
                    showErrorMsg(getResources().getString(R.string.qingxuanzequyu));
                } else if (TextUtils.isEmpty(detailEdit.getText().toString().trim())) {
                    showErrorMsg(getResources().getString(R.string.qingshezhixiangxidizhi));
                } else {
                    // The two calls differ only in the last flag, which carries the checkbox
                    // state; when the row is hidden, the box is checked only if a prefilled
                    // address was already the main one.
                    if (defaultCheckBox.isChecked()) {
                        addressPresenter.addEditAddress(addressId,
                                nameEdit.getText().toString().trim(), areaText.getText().toString().trim(),
                                phoneEdit.getText().toString().trim(),
                                detailEdit.getText().toString().trim(), regionCode, true);
                    } else {
                        addressPresenter.addEditAddress(addressId,
                                nameEdit.getText().toString().trim(), areaText.getText().toString().trim(),
                                phoneEdit.getText().toString().trim(),
                                detailEdit.getText().toString().trim(), regionCode, false);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address_add_area:
                Intent intent = new Intent(this, AreaListActivity.class);
                // Request code 101 is the value onActivityResult checks before reading the picked
                // area.
                startActivityForResult(intent, 101);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AreaListActivity finishes with result 101 and the extras "id" (the area id, kept as the
        // region code) and "name" (the joined path, shown as text).
        if (requestCode == 101 & resultCode == 101 && data != null) {
            regionCode = data.getStringExtra("id");
            areaText.setText(data.getStringExtra("name"));
        }
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog and keeps only the latest in the field, which is the one
        // hideLoading dismisses.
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
    public void showErrorMsg(String errorMsg) {
        // Errors are anchored to the title bar.
        new ErrorTip(titleBar, errorMsg);
    }

    @Override
    public void takeSuccess() {
        showToast(getResources().getString(R.string.baocuncg));
        // Both list screens that open this one reload their lists only on request and result code
        // 101.
        setResult(101);
        finish();
    }
}
