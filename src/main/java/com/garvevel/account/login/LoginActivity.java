/*
 * Runs the employee login screen for a brand that has already been chosen, offering face login or
 * a switch to boss code login. Face login starts with startFaceDetect. onActivityResult then reads
 * the captured file path, and checkFace sends it to FaceApi. handleFaceResult stores the returned
 * uid when the score is at least 80, and the presenter is asked to check member status, whose JSON
 * reply checkMemberStatus turns into a home screen. With the isReload extra the brand data is
 * fetched again first; otherwise the screen shows the brand that LoginVerifyActivity saved.
 * Session values live in the PreferenceStore singleton, which the other two activities also read
 * and write.
 */
package com.garvevel.account.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvevel.AppConfig;
import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.baidufacelogin.FaceDetectExpActivity;
import com.garvevel.account.baidufacelogin.utils.FaceCallback;
import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.FaceResult;
import com.garvevel.account.login.presenter.LoginPresenter;
import com.garvevel.account.login.view.LoginView;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mkgoods.GoodsMainActivity;
import com.garvevel.mkrider.ridermain.RiderMainActivity;
import com.garvevel.mkshare.MkShareActivity;
import com.garvevel.service.CheckFaceService;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.PushUtil;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginView, PermissionCallback {

    TitleBarView titleBar;
    ImageView brandLogo;
    TextView brandName;
    TextView mobileText;
    Button faceLoginButton;
    TextView codeLoginText;
    TextView switchText;

    LoadingDialog loadingDialog;
    LoginPresenter presenter;

    /**
     * Path of the last captured face image, taken from the detect result; checkFace deletes that
     * file once FaceApi answers either way.
     */
    private String facePath;

    @Override
    protected boolean isSwipeBackEnabled() {
        // Returning false turns swipe back off for this screen.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        initViews();
    }

    private void initViews() {
        presenter = new LoginPresenter(this);
        titleBar = (TitleBarView) findViewById(R.id.login_title_bar);
        brandLogo = (ImageView) findViewById(R.id.iv_brandLogo);
        brandName = (TextView) findViewById(R.id.tv_brandName);
        mobileText = (TextView) findViewById(R.id.tv_mobile);
        faceLoginButton = (Button) findViewById(R.id.btn_face_login);
        codeLoginText = (TextView) findViewById(R.id.tv_code_login);
        codeLoginText.setOnClickListener(this);
        switchText = (TextView) findViewById(R.id.tv_switch);
        switchText.setOnClickListener(this);
        faceLoginButton.setOnClickListener(this);
        // isReload chooses between fetching brand data again with the saved brand id and showing
        // the logo and name already stored. With no saved brand id the user goes back to
        // LoginVerifyActivity and this screen closes.
        if (getIntent().getBooleanExtra("isReload", false)) {
            if (!TextUtils.isEmpty(PreferenceStore.getInstance().getBrandId()))
                //  获取品牌信息
                presenter.verifyMobile(PreferenceStore.getInstance().getBrandId());
            else {
                startActivity(LoginVerifyActivity.class);
                finish();
            }
        } else {
            GlideImageLoader2.getLoadCircleImg(LoginActivity.this, PreferenceStore.getInstance().getString("brandLogo"), brandLogo);
            brandName.setText(PreferenceStore.getInstance().getString("brandName"));
            try {
                // CheckFaceService is stopped while the login screen is open; any exception from
                // stopService is swallowed so the screen still opens.
                stopService(new Intent(LoginActivity.this, CheckFaceService.class));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_code_login: {
                //   老板登录
                PreferenceStore.getInstance().setEmployeeId("");
                // The employee id is cleared before boss login. Request code 1001 is matched in
                // onActivityResult, where result code 1001 from LoginBossActivity leads to
                // MainActivity.
                startActivityForResult(new Intent(LoginActivity.this, LoginBossActivity.class), 1001);
                break;
            }
            case R.id.tv_switch: {
                //   换商家
                finish();
                // finish comes before startActivity, but both still take effect because finish
                // only schedules the close.
                startActivity(LoginVerifyActivity.class);
                break;
            }
            case R.id.btn_face_login: {
                //  人脸识别
                if (PermissionChecker.needRequestPermission()) {
                    // Camera and storage are requested with code 4 on systems that need runtime
                    // permission; onPermit then starts detection and onCancel opens the settings
                    // page.
                    PermissionRequest.with(this).requestCode(4).
                            permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).
                            callBack(this).send();
                } else {
                    startFaceDetect();
                }
                break;
            }
        }
    }

    @Override
    public void checkMemberStatus(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Intent intent = new Intent();
            PreferenceStore.getInstance().setEmployeeId(jsonObject.getString("employee_id"));

            PreferenceStore.getInstance().setString("employeeName", jsonObject.getString("employee_name"));

            PreferenceStore.getInstance().setString("employeePhoto", jsonObject.getString("face_url"));

            PreferenceStore.getInstance().setString("employeeMobile", jsonObject.getString("mobile"));

            // is_admin 3 opens RiderMainActivity, 2 opens GoodsMainActivity and 4 opens
            // MkShareActivity; any other value, for example 0 or 1, opens MainActivity.
            if (jsonObject.getInt("is_admin") == 3) intent.setClass(LoginActivity.this, RiderMainActivity.class);
            else if (jsonObject.getInt("is_admin") == 2) intent.setClass(LoginActivity.this, GoodsMainActivity.class);
            else if (jsonObject.getInt("is_admin") == 4) intent.setClass(LoginActivity.this, MkShareActivity.class);
            else intent.setClass(LoginActivity.this, MainActivity.class);

            // For is_admin 0 the push tag is the stored user id. For any other value it is md5_id
            // in upper case, so "ab12" gives tag "AB12", while the employee md5 id saved below
            // keeps the server's casing.
            if (jsonObject.getInt("is_admin") == 0)
                saveLoginState(0, PreferenceStore.getInstance().getUserId());
            else
                saveLoginState(jsonObject.getInt("is_admin"), jsonObject.getString("md5_id").toUpperCase());

            startActivity(intent);
            PreferenceStore.getInstance().setEmployeeMd5Id(jsonObject.getString("md5_id"));

            // CheckFaceService is started only on this successful employee path; the boss path
            // stops it instead.
            startService(new Intent(LoginActivity.this, CheckFaceService.class));
            PreferenceStore.getInstance().setIsLogin(true);
            PreferenceStore.getInstance().setBoolean("TagVerification", false);
            finish();
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            PreferenceStore.getInstance().setEmployeeId("");
            showErrorMsg("登录失败，请重试");
        }
    }

    /**
     * Stores the employee type and push tag, registers the tag through PushUtil, and marks the
     * session as logged in with TagVerification reset; checkMemberStatus sets those two flags once
     * more after it.
     */
    private void saveLoginState(int type, String tag) {
        PreferenceStore.getInstance().setEmployeeType(type);
        PreferenceStore.getInstance().setPushTag(tag);
        PushUtil.registXGPush(tag);
        PreferenceStore.getInstance().setIsLogin(true);
        PreferenceStore.getInstance().setBoolean("TagVerification", false);
    }

    private void startFaceDetect() {
        // Request code 100 is what onActivityResult matches to read the captured file path.
        startActivityForResult(new Intent(LoginActivity.this, FaceDetectExpActivity.class), 100);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished capture, code 100 with RESULT_OK, is checked; a cancelled capture does
        // nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            facePath = data.getStringExtra("file_path");
            checkFace(facePath);
        }
        if (requestCode == 1001 && resultCode == 1001) {
            startActivity(MainActivity.class);
            finish();
        }
    }

    private void checkFace(String path) {
        // An empty path shows a toast and sends nothing. Otherwise the loading dialog stays up
        // until FaceApi answers, and both callbacks hide it and delete the image.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "用户不存在", Toast.LENGTH_SHORT).show();
            return;
        }
        final File file = new File(path);
        showLoading();
        //           实现人脸对比接口
        FaceApi.getInstance().checkHaveFace(new FaceCallback<FaceResult>() {
            @Override
            public void onResult(FaceResult result) {
                deleteFile(file);
                hideLoading();
                if (result == null) {
                    showErrorMsg("人脸信息不存在，请使用验证码");
                } else {
                    LogUtils.e("百度人脸信息返回数据： " + new Gson().toJson(result));
                    handleFaceResult(result);
                }
            }

            @Override
            public void onError(FaceError error) {
                error.printStackTrace();
                // Error code 216611 gets the same "no face, use code login" text as a low score;
                // every other error code shows a generic failure.
                if (error.getErrorCode() == 216611) {
                    showErrorMsg("人脸信息不存在，请使用验证码登录");
                } else {
                    showErrorMsg("识别失败");
                }
                hideLoading();
                deleteFile(file);
            }
        }, path);
    }

    private void handleFaceResult(FaceResult result) {
        // A score below 80 is rejected, so 79.9 fails and 80 passes. An accepted uid is
        // upper-cased and stored as the employee md5 id before the presenter call.
        if (result.getScore() < 80) {
            showErrorMsg("人脸信息不存在，请使用验证码登录");
        } else {
            PreferenceStore.getInstance().setEmployeeMd5Id(result.getUid().toUpperCase());
            presenter.checkMemberStatus();
        }
    }

    // 删除文件
    private void deleteFile(File file) {
        // Null-safe; the result of delete is not checked.
        if (file == null) return;
        if (file.exists()) file.delete();
    }

    @Override
    public void showLoading() {
        // Each call makes a new dialog and overwrites the field, so hideLoading dismisses only the
        // dialog from the latest call.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
    }

    @Override
    public void showErrorMsg(String msg) {
        // Errors are shown anchored to the face login button.
        new ErrorTip(faceLoginButton, msg);
    }


    @Override
    public void verifySuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // For app name mk100 the reply carries the session itself: user id, token, bound
            // mobile and cboMobile are stored, and brand data is requested. Other apps pass the
            // appId, the comid and the raw JSON to checkComId.
            if (AppConfig.appName.equals("mk100")) {
                MobclickAgent.onProfileSignIn(jsonObject.getString("user_id"));
                PreferenceStore.getInstance().setUserId(jsonObject.getString("user_id"));
                PreferenceStore.getInstance().setToken(jsonObject.getString("token"));

                PreferenceStore.getInstance().setString("bindMobile", jsonObject.getString("mobile"));
                // cboMobile holds the devmobiles array as JSON text when that array has entries,
                // else the single mobile. LoginBossActivity matches the entered number against
                // this text.
                JSONArray array = jsonObject.optJSONArray("devmobiles");
                if (array != null && array.length() > 0)
                    PreferenceStore.getInstance().setString("cboMobile", array.toString());
                else PreferenceStore.getInstance().setString("cboMobile", jsonObject.getString("mobile"));

                presenter.getBrandId();
            } else {
                presenter.checkComId(AppConfig.appId, jsonObject.getString("comid"), json);
            }
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            hideLoading();
            showErrorMsg("验证失败，请稍后重试");
        }
    }

    //  获取品牌信息
    @Override
    public void getBrandIdSuccess(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The integer brandId becomes a string, so 12 is stored as "12", and the same value is
            // used as the face group id so face lookups are scoped to the brand.
            PreferenceStore.getInstance().setBrandId("" + jsonObject.getInt("brandId"));
            FaceApi.getInstance().setGroupId("" + jsonObject.getInt("brandId"));
            PreferenceStore.getInstance().setString("brandName", jsonObject.getString("brandName"));
            PreferenceStore.getInstance().setString("brandLogo", jsonObject.getString("logo"));
            GlideImageLoader2.getLoadCircleImg(LoginActivity.this, jsonObject.getString("logo"), brandLogo);
            PreferenceStore.getInstance().setString("expirelimitTime", jsonObject.getString("expireTime"));// 商超到期时间

            brandName.setText(jsonObject.getString("brandName"));
        } catch (Exception e) {
            LogUtils.e("异常=" + e);
            showErrorMsg("获取品牌信息失败");
        }
    }

    @Override
    public void verifyFailed(String msg) {
        showErrorMsg(msg);
    }

    /**
     * t shows the message, then the user is sent back to merchant verification and this screen
     * closes.
     */
    @Override
    public void checkComIdFailed(String msg) {
        t(msg);
        startActivity(LoginVerifyActivity.class);
        finish();
    }


    @Override
    public void onPermit(int requestCode, String... permission) {
        //权限请求后回调
        startFaceDetect();
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        //取消权限
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grant results are handed to PermissionRequest, which was given this activity as its
        // callback when the request was sent.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
