/*
 * Base for screens. Each instance registers itself in ActivityStack on creation and unregisters on
 * destruction, is locked to portrait, and gets swipe-back unless a subclass opts out. It reports
 * page start and end to MobclickAgent in onResume and onPause, and offers a lazily created loading
 * dialog, toast helpers and a slide-animated launcher. exitAccount resets the stored session,
 * finishes every tracked activity and opens the login screen.
 */
package com.garvevel.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garvevel.MyApplication;
import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.login.LoginActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.SlidingLayout;
import com.garvevel.utils.PushUtil;
import com.garvevel.utils.session.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first showLoading call and reused after that.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this, this.getClass());
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // A subclass returns false from isSwipeBackEnabled to skip the sliding wrapper.
        if (isSwipeBackEnabled()) {
            new SlidingLayout(this).bindActivity(this);
        }
    }

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingDialog.dismiss();
                }
            });
        }
        // This guard stops repeated calls from showing the same dialog twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected boolean isSwipeBackEnabled() {
        return true;
    }

    public void startActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public void t(String text) {
        ToastUtils.t(this, text);
    }

    /**
     * Same as t; both pass straight through to ToastUtils.
     */
    public void showToast(String text) {
        ToastUtils.t(this, text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name is the simple class name, which matches the onPageEnd call in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    /**
     * 退出账号操作
     */
    public void exitAccount() {
        PreferenceStore.getInstance().setIsLogin(false);
        PreferenceStore.getInstance().setUserId("");
        PreferenceStore.getInstance().setToken("");
        PreferenceStore.getInstance().setBrandId("");
        PreferenceStore.getInstance().setPushTag("");  //清空pushTag
        FaceApi.getInstance().setGroupId("");  //清空百度人脸识别所用的groupId
        PushUtil.unRegistPush(PreferenceStore.getInstance().getPushTag());
        MobclickAgent.onProfileSignOff();
        // Finishes every tracked activity, this one included, and empties the registry; the login
        // screen is still started from this activity afterwards.
        ActivityStack.removeAllActivity();
        Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
        intent.putExtra("isReload", true);
        startActivity(intent);
    }
}
