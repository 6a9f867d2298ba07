/*
 * Form for creating or editing a supplier through SupplierPresenter. A SupplierBean in the "date"
 * extra switches the screen to edit mode: the fields are prefilled, the title changes, and saving
 * calls UpdateSupplier with its id. Without that extra, saving calls AddSupplier. Of the
 * SupplierView callbacks, only AddSupplier acts here: it sets result code 100, finishes and shows
 * the message.
 */
package com.garvevel.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garvevel.activity.mine.bean.SupplierBean;
import com.garvevel.activity.mine.presenter.SupplierPresenter;
import com.garvevel.activity.mine.view.SupplierView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

import java.util.List;

public class AddSupplierActivity extends BaseActivity implements SupplierView{
    private TitleBarView titleBar;
    private EditText companyInput,peopleInput,phoneInput;

    private SupplierPresenter presenter;
    private SupplierBean supplier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_supplier);
        // Read before initView, which uses it to choose between edit and add mode.
        supplier = (SupplierBean) getIntent().getSerializableExtra("date");
        initView();
        // Created after initView; the title-bar listener only uses it on click, by which time it
        // is set.
        presenter = new SupplierPresenter(AddSupplierActivity.this,this);
    }

    private void initView(){
        titleBar = (TitleBarView)findViewById(R.id.mTitle);
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddSupplierActivity.this.finish();
            }
        });

        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the company name is required. Empty contact person and phone values are
                // sent as empty strings.
                if(!TextUtils.isEmpty(companyInput.getText().toString())){
                    String company = companyInput.getText().toString();
                    String people = peopleInput.getText().toString();
                    String phone = phoneInput.getText().toString();

                    if(supplier !=null){
                        int id = supplier.getSupplier_id();
                        presenter.UpdateSupplier(id,company,people,phone);
                    }else{
                        presenter.AddSupplier(company,people,phone);
                    }
                }else{
                    ToastUtils.t(AddSupplierActivity.this,"公司名称不能为空");
                }
            }
        });

        companyInput = (EditText)findViewById(R.id.et_CompanyName);
        peopleInput = (EditText)findViewById(R.id.et_PeopleName);
        phoneInput = (EditText)findViewById(R.id.et_Phone);

        if(supplier !=null){
            companyInput.setText(supplier.getSupplier_name());
            peopleInput.setText(supplier.getSupplier_linkman());
            // Joins the phone value to an empty string so that setText receives text.
            phoneInput.setText(""+supplier.getSupplier_tel());
            titleBar.setCenterText("编辑供货商");
        }
    }

    @Override
    public void setSupplierList(List<SupplierBean> list) {

    }

    @Override
    public void setEmpty() {

    }

    @Override
    public void SetdeleteSupplier(String delete_supplier, int id) {

    }

    /**
     * Result code 100 with an empty intent tells the caller the save finished; the message appears
     * as an ErrorTip on the title bar.
     */
    @Override
    public void AddSupplier(String add_supplier) {
        setResult(100,new Intent());
        finish();
        new ErrorTip(titleBar,add_supplier);
    }
}
