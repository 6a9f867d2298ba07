/*
 * Lets the user enter a classify name and submits it through GoodsClassifyAddPresenter. It edits
 * an existing classify when one arrives in the "GoodsClassify" intent extra and adds a new one
 * otherwise. initViews binds the widgets, reads that extra to prefill the name, and wires the save
 * button to submitClassify. On the AddClassifyView callbacks, addClassifySuccess hands RESULT_OK
 * with an "addClass" flag and a message back to the caller, and the loading and error methods
 * drive a dialog and an error tip. Back navigation asks for confirmation whenever
 * isClassifyChanged finds unsaved input.
 */
package com.garvevel.activity.goods.goodsclassify;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lzy.okgo.model.HttpParams;
import com.garvevel.activity.goods.bean.GoodsClassify;
import com.garvevel.activity.goods.goodsclassify.presenter.GoodsClassifyAddPresenter;
import com.garvevel.activity.goods.goodsclassify.view.AddClassifyView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

public class GoodsClassifyAddActivity extends BaseActivity implements AddClassifyView {

    TitleBarView titleBar;
    Button saveButton;

    EditText classifyNameEdit;
    CheckBox nameCheckBox;
    CheckBox salesCheckBox;
    GoodsClassifyAddPresenter addPresenter;
    LoadingDialog loadingDialog;
    /**
     * Null in add mode; when set, submit also sends its id, the success message says edited, and
     * change detection compares against its name.
     */
    GoodsClassify editingClassify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_classify_add);
        initViews();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.tbtitle);
        nameCheckBox = (CheckBox) findViewById(R.id.box_name);
        salesCheckBox = (CheckBox) findViewById(R.id.box_sales);
        classifyNameEdit = (EditText) findViewById(R.id.et_classify_name);
        saveButton = (Button) findViewById(R.id.btn_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitClassify();
            }
        });
        // The title bar's back arrow goes through onBackPressed, so it gets the same
        // unsaved-changes prompt as the system back key.
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addPresenter = new GoodsClassifyAddPresenter(this);
        // The extra is optional; without it editingClassify stays null, which puts submitClassify,
        // addClassifySuccess and isClassifyChanged into add mode.
        editingClassify= (GoodsClassify) getIntent().getSerializableExtra("GoodsClassify");
        if (editingClassify!=null){
            classifyNameEdit.setText(editingClassify.getClass_name());
        }

        // The two sort options are mutually exclusive
        nameCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checking one box unchecks the other, but unchecking leaves the other box alone,
                // so both boxes can end up cleared.
                if (nameCheckBox.isChecked()) {
                    salesCheckBox.setChecked(false);
                }
            }
        });
        salesCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (salesCheckBox.isChecked()) {
                    nameCheckBox.setChecked(false);
                }
            }
        });
    }

    /**
     * The name is trimmed before the empty check and before sending, so input of only spaces shows
     * the error tip and never reaches the presenter.
     */
    private void submitClassify() {
        if (TextUtils.isEmpty(classifyNameEdit.getText().toString().trim())) {
            showErrorMsg(getResources().getString(R.string.qingshurufenleimingcheng));
        } else {
            HttpParams params = new HttpParams();
            params.put("classname", classifyNameEdit.getText().toString().trim());
            // The goodsclassid param is present only in edit mode; in add mode the params hold
            // just classname.
            if (editingClassify!=null){
                params.put("goodsclassid",editingClassify.getGoods_class_id());
            }
            addPresenter.addGoodsClassify(params);
        }
    }

    @Override
    public void addClassifySuccess() {
        // GoodsClassifyManagerActivity.onActivityResult reloads its list only when addClass is
        // true, and it shows msg as a tip.
        Intent intent = new Intent();
        intent.putExtra("addClass", true);
        if (editingClassify!=null){
            intent.putExtra("msg", "编辑成功");
        }else {
            intent.putExtra("msg", "添加成功");
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void showLoading() {
        // Each call creates a new dialog and the field keeps only the latest one, so hideLoading
        // can dismiss only the most recent dialog.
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
        new ErrorTip(titleBar, msg);
    }

    @Override
    public void onBackPressed() {
        // With unsaved input a confirm dialog opens: its positive button finishes, and its
        // negative button does nothing, so the screen stays open. No result is set on either path,
        // so the caller gets no data.
        if (isClassifyChanged()){
            new CommonDialog(this)
                    .builder()
                    .setTitle(getResources().getString(R.string.tishi))
                    .setMessage(getResources().getString(R.string.shifoufangqi))
                    .setPositiveButton(getResources().getString(R.string.queding), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }else {
            finish();
        }
    }

    /**
     * In edit mode the trimmed text is compared with the original name: for original "Drinks", the
     * input " Drinks " counts as unchanged. In add mode any non-blank text counts as a change.
     */
    private boolean isClassifyChanged(){
        if (editingClassify!=null){
            return !editingClassify.getClass_name().equals(classifyNameEdit.getText().toString().trim());
        }else {
           return !TextUtils.isEmpty(classifyNameEdit.getText().toString().trim());
        }
    }
}
