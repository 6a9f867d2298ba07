/*
 * Changes the signed-in user's password. The title bar's right action checks both fields in order
 * and stops at the first failure with a tip on the title bar. Only then does it show a loading
 * dialog and post the old and new passwords with the session user id and token. Every response
 * path dismisses the dialog, and success shows a toast and closes the screen.
 */
package com.garvevel.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.garvevel.MyApplication;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NetworkUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.CleanableEditText;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.CommonUtil;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONObject;

/**
 * @功能介绍: 修改密码
 */
public class ModifyPassActivity extends BaseActivity {

    TitleBarView titleBar;
    CleanableEditText oldPassEdit;
    CleanableEditText newPassEdit;
    /**
     * Replaced on each showLoading call; hideLoading dismisses only the dialog held here.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_modify_pass);
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        oldPassEdit = (CleanableEditText) findViewById(R.id.et_old_pass);
        newPassEdit = (CleanableEditText) findViewById(R.id.et_new_pass);
        titleBar.setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in a fixed order: old password present, new password present,
                // length, then numeric test. Only the first failing check shows a tip.
                if (TextUtils.isEmpty(oldPassEdit.getText().toString().trim())) {
                    showErrorMsg("请输入原密码");
                    return;
                }
                if (TextUtils.isEmpty(newPassEdit.getText().toString().trim())) {
                    showErrorMsg("请输入新密码");
                    return;
                }
                // Length is counted after trimming. A 7-character entry such as abc1234 stops
                // here, before the numeric check.
                if (newPassEdit.getText().toString().trim().length() < 8) {
                    showErrorMsg("密码 最少8位数字+字母组合");
                    return;
                }
                // An entry of 8 or more characters still fails here when CommonUtil.isNumeric
                // reports it as numeric.
                if (CommonUtil.isNumeric(newPassEdit.getText().toString().trim())) {
                    showErrorMsg("密码格式错误，至少输入8位数字+字母");
                    return;
                }

                // The dialog appears only after every check passes, so a rejected input never
                // leaves it open.
                showLoading("正在修改密码...");
                HttpParams params = new HttpParams();
                params.put("userid", PreferenceStore.getInstance().getUserId());
                params.put("token", PreferenceStore.getInstance().getToken());
                params.put("oldpwd", oldPassEdit.getText().toString().trim());
                // Both passwords are sent trimmed, matching the values the checks tested.
                params.put("newpwd", newPassEdit.getText().toString().trim());
                OkGo.<String>post("https://api.storeapp.example/api/Market/Account/UpdatePwd")
                        .params(params)
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(com.lzy.okgo.model.Response<String> response) {
                                try {
                                    JSONObject object = new JSONObject(response.body());
                                    // hideLoading is called in each branch of this callback,
                                    // including the catch, so the dialog closes whatever the
                                    // server returns.
                                    if (object.getBoolean("success")) {
                                        showToast("修改成功");
                                        hideLoading();
                                        finish();
                                    } else {
                                        hideLoading();
                                        showErrorMsg(object.getString("error"));
                                    }
                                } catch (Exception e) {
                                    // A body that fails to parse only closes the dialog; no tip is
                                    // shown.
                                    hideLoading();
                                }
                            }

                            @Override
                            public void onError(com.lzy.okgo.model.Response<String> response) {
                                // The dialog is dismissed before the tip, so the tip is not left
                                // behind the loading overlay.
                                hideLoading();
                                if (NetworkUtils.getNetWorkState(MyApplication.getInstance()) == NetworkUtils.NETWORK_NONE) {
                                    new ErrorTip(titleBar, getString(R.string.net_error_info));
                                } else {
                                    new ErrorTip(titleBar, "修改失败");
                                }
                            }
                        });
            }
        });
    }

    public void showLoading(String msg) {
        // Each call creates a fresh dialog with the given text.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setContent(msg);
        loadingDialog.show();
    }


    @Override
    public void hideLoading() {
        // Guards against a dialog that was never created or is already dismissed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showErrorMsg(String msg) {
        new ErrorTip(titleBar, msg);
    }

}
