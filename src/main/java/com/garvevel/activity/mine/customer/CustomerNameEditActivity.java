/*
 * Edits one customer's display name and blacklist flag, using the id, name and level from the
 * intent. Saving a non-empty trimmed name calls the presenter, which closes the screen through
 * onEditSuccess. Toggling the checkbox at once sends level 0 (checked) or 1 (unchecked), and
 * setLevel reverts the box if that fails. Any attempt sets changed, so finish returns 101 to the
 * caller.
 */
package com.garvevel.activity.mine.customer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvevel.activity.mine.customer.view.CustomerEditView;
import com.garvevel.activity.mine.customer.presenter.CustomerEditPresenter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;

/**
 * 编辑客户姓名
 */
public class CustomerNameEditActivity extends BaseActivity implements CustomerEditView{

	TitleBarView titleBar;
	EditText nameEdit;
	CheckBox blackListBox;
	LoadingDialog loadingDialog;
	String customerId,customerName;
	CustomerEditPresenter presenter;
	int level;
	boolean changed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_customer_name_edit);
		customerId = getIntent().getStringExtra("id");
		customerName = getIntent().getStringExtra("name");
		level = getIntent().getIntExtra("level", 0);
		presenter = new CustomerEditPresenter(this);
		blackListBox = (CheckBox) findViewById(R.id.box_isBlackList);
		titleBar = (TitleBarView) findViewById(R.id.titleBar);
		nameEdit = (EditText) findViewById(R.id.et_customerName);
		if (!TextUtils.isEmpty(customerName)){
			nameEdit.setText(customerName);
		}
		// A level of 0 or below shows as blacklisted (checked); any positive level shows
		// unchecked.
		if(level>0){
			blackListBox.setChecked(false);
		}else{
			blackListBox.setChecked(true);
		}
		titleBar.setRightOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!TextUtils.isEmpty(nameEdit.getText().toString().trim())){
					// changed is set before the request returns, so even a failed save makes
					// finish report 101.
					changed = true;
					presenter.editCusName(customerId,nameEdit.getText().toString().trim());
				}else{
					showErrorMsg(getResources().getString(R.string.qingxianshezhikehumingcheng));
				}
			}
		});
		blackListBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click fires after the box has already toggled, so isChecked is the new state
				// being requested.
				changed = true;
				if(blackListBox.isChecked()){
					level = 0;
					presenter.setCusLevel(customerId,0);
				}else{
					presenter.setCusLevel(customerId,1);
					level = 1;
				}
			}
		});

	}

	@Override
	public void showLoading() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
	}

	@Override
	public void hideLoading() {
		if (loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	@Override
	public void showErrorMsg(String msg) {
		new ErrorTip(titleBar,msg);
	}

	@Override
	public void onEditSuccess() {
		finish();
	}

	@Override
	public void setLevel(boolean isSet) {
		// 设置失败时恢复勾选状态
		if (!isSet){
			// Flips the box back and sets level to match. Example: a failed blacklisting (checked,
			// level 0) returns to unchecked with level 1.
			if(blackListBox.isChecked()){
				level = 1;
				blackListBox.setChecked(false);
			}else{
				level = 0;
				blackListBox.setChecked(true);
			}
		}
	}

	/**
	 * 界面关闭是判断是否更新数据
	 */
	@Override
	public void finish() {
		if (changed){
			setResult(101);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
