/*
 * Shows the account details from a UserBean passed in the "user" extra, and lets the user change
 * the avatar, rebind the mobile number and open face-login settings. Clicking the avatar row
 * checks permissions, then initGallery builds the GalleryConfig and galleryCallback and hands the
 * config to com.yancy.gallerypick.config.a. The callback's onSuccess passes the first chosen path
 * to PhotoPresenter.upLoadImg, and the presenter reports back through upDatePhoto. The uploaded
 * photo URL is returned with result code 10 when the screen is left. A new mobile number from
 * VerificationActivity comes back through onActivityResult. initGallery must run before
 * onActivityResult or handleCameraResult touch galleryConfig or galleryCallback.
 */
package com.garvevel.activity.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.bean.UserBean;
import com.garvevel.activity.mine.presenter.PhotoPresenter;
import com.garvevel.activity.mine.staffface.FaceListActivity;
import com.garvevel.activity.mine.view.PhotoUploadView;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.GlideImageLoader;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.AppConstants;
import com.yancy.gallerypick.config.GalleryConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 账号信息
 */

public class AccountMsgActivity extends BaseActivity implements View.OnClickListener,PhotoUploadView, PermissionCallback {

    TitleBarView titleBar;
    LinearLayout headPicLayout;
    LinearLayout faceLoginLayout;//人脸登录设置
    ImageView headPicView;
    TextView companyNameText;//所属品牌
    TextView accountText;//帐号
    TextView nameText;//名称
    TextView mobileText;//手机号码
    LinearLayout bindMobileLayout;
    /**
     * Stays empty until upDatePhoto receives a non-empty URL; whether it is set decides if leaving
     * the screen returns the photo.
     */
    String photoUrl;
    LoadingDialog loadingDialog;//Loading 等待框
    PhotoPresenter presenter;
    /**
     * Set only when the "user" extra is present; the bind-mobile click checks it for null.
     */
    UserBean user;

    private GalleryConfig galleryConfig;
    /**
     * Created in initGallery, and also called directly from onActivityResult and
     * handleCameraResult.
     */
    private com.yancy.gallerypick.inter.a galleryCallback;
    private File cameraFile;
    /**
     * Assigned only in handleCameraResult when cropping is on, and read when request code 69
     * returns OK.
     */
    private File cropFile;
    /**
     * Replaced by the config's list in initGallery, then cleared and refilled with one path before
     * each onSuccess call made here.
     */
    private ArrayList<String> pathList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mine_account_msg);
        initView();
    }

    private void initView() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        headPicLayout = (LinearLayout)findViewById(R.id.lin_headPic);
        bindMobileLayout = (LinearLayout)findViewById(R.id.lin_bind_mobile);
        headPicLayout.setOnClickListener(this);
        bindMobileLayout.setOnClickListener(this);
        headPicView = (ImageView) findViewById(R.id.img_headPic);
        companyNameText = (TextView) findViewById(R.id.tv_companyName);
        accountText = (TextView) findViewById(R.id.tv_account);
        nameText = (TextView) findViewById(R.id.tv_Name);
        mobileText = (TextView) findViewById(R.id.tv_bind_mobile);
        presenter = new PhotoPresenter(this);

        // Returns result code 10 with the "photo" extra only when an avatar was uploaded;
        // otherwise it finishes without setting a result.
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(photoUrl)){
                    Intent intent= new Intent();
                    intent.putExtra("photo",photoUrl);
                    setResult(10,intent);
                    finish();
                }else {
                    finish();
                }
            }
        });

        // Without the "user" extra the fields stay blank, and the face-login row gets no listener
        // because that listener is attached in initUserInfo.
        if(getIntent().getSerializableExtra("user") != null){
            user = (UserBean) getIntent().getSerializableExtra("user");
            initUserInfo();
        }

    }

    /**
     * Photo, nickname, real name and mobile all come from the first entry of the user's list; the
     * brand name comes from the bean itself.
     */
    private void initUserInfo(){

        GlideImageLoader2.getLoadCircleImg(this,user.getList().get(0).getPhoto(),headPicView);
        faceLoginLayout = (LinearLayout)findViewById(R.id.lin_face_login_setting);
        faceLoginLayout.setOnClickListener(this);
        companyNameText.setText(user.getBrandName());
        accountText.setText(user.getList().get(0).getNickname());
        nameText.setText(user.getList().get(0).getRealname());
        mobileText.setText(user.getList().get(0).getMobile());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lin_headPic:
                // When PermissionChecker says a runtime request is needed, the gallery is opened
                // later from onPermit once camera and storage are granted under request code 3.
                // Otherwise it opens straight away.
                if (PermissionChecker.needRequestPermission()) {
                    PermissionRequest.with(this).requestCode(3)
                            .permission(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .callBack(this).send();
                } else {
                    initGallery();
                    com.yancy.gallerypick.config.a.getInstance()
                            .setGalleryConfig(galleryConfig)
                            .open(this);
                }


                break;
            case R.id.lin_bind_mobile:
                // Sends the current first-entry mobile to VerificationActivity; request code 10
                // matches the check in onActivityResult.
                if(user != null){
                    Intent intent = new Intent(this,VerificationActivity.class);
                    intent.putExtra("mobile",user.getList().get(0).getMobile());
                    startActivityForResult(intent,10);
                }else {
                    showErrorMsg("请重新获取用户数据");
                }

                break;
            case R.id.lin_face_login_setting:
                startActivity(FaceListActivity.class);
                break;
        }
    }

    @Override
    public void onPermit(int requestCode, String... permissions) {
        //所有permission都允许
        initGallery();
        com.yancy.gallerypick.config.a.getInstance()
                .setGalleryConfig(galleryConfig)
                .open(AccountMsgActivity.this);
    }

    /**
     * Any refusal leads to the settings screen with a prompt, and the gallery is not opened.
     */
    @Override
    public void onCancel(int requestCode, String... permissions) {
        //权限被拒绝，打开设置页激活权限
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    private void initGallery() {
        // onSuccess uploads only the first path. onCancel, onFinish and onError each log a message
        // and call clearHandlerCallBack on the com.yancy.gallerypick.config.a instance.
        galleryCallback = new com.yancy.gallerypick.inter.a() {
            @Override
            public void onStart() {
                LogUtils.e("onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                // Exceptions from creating the File or from the upload call are caught and logged,
                // so they do not leave the callback.
                try {
                    if(photoList != null && photoList.size() != 0){
                        presenter.upLoadImg(new File(photoList.get(0)));
                    }
                }catch (Exception e){
                    com.andview.refreshview.d.a.e("修改头像异常",e);
                }
            }

            @Override
            public void onCancel() {
                LogUtils.e("onCancel: 取消");
                com.yancy.gallerypick.config.a.getInstance().clearHandlerCallBack();
            }

            @Override
            public void onFinish() {
                LogUtils.e("onFinish: 结束");
                com.yancy.gallerypick.config.a.getInstance().clearHandlerCallBack();
            }

            @Override
            public void onError() {
                LogUtils.e("onError: 出错");
                com.yancy.gallerypick.config.a.getInstance().clearHandlerCallBack();
            }
        };

        // Single select with the camera shown. The provider authority is the package name plus
        // ".fileprovider", e.g. com.garvevel.bianligou.fileprovider for that package. The crop
        // settings are a 1:1 ratio with a 500 by 500 maximum.
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())
                .iHandlerCallBack(galleryCallback)
                .provider(AppUtils.getPackerName(this) + ".fileprovider")
                .multiSelect(false)//是否开启多选
                .crop(false)
                .crop(false, 1.0f, 1.0f, 500, 500)
                .isShowCamera(true)
                .filePath(AppConstants.picturesPath)
                .build();

        galleryConfig.getBuilder().imageLoader(new GlideImageLoader()).build();

        galleryConfig.getBuilder().crop(true).build();

        pathList = galleryConfig.getPathList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result for request 100 deletes any leftover camera file before the OK branch is
        // checked.
        if (resultCode != RESULT_OK) {
            if (requestCode == 100) {
                if (cameraFile != null && cameraFile.exists()) {
                    cameraFile.delete();
                }
            }
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // cropFile is assigned only in handleCameraResult, so this case relies on that
                // method having run.
                case 69:
                    pathList.clear();
                    pathList.add(cropFile.getAbsolutePath());
                    galleryCallback.onSuccess(pathList);
                    break;
                case 100:
                    handleCameraResult();
                    break;
                case 96:
                    galleryCallback.onError();
                    break;
            }
        }
        // Request and result code 10 with data carry the new number from VerificationActivity. It
        // updates both the label and the first list entry of user, which is non-null here because
        // that activity is only started when user is set.
        if(resultCode == 10 && requestCode == 10 && data != null){
            mobileText.setText(data.getStringExtra("mobile"));
            user.getList().get(0).setMobile(data.getStringExtra("mobile"));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 处理拍照图片，是否裁剪
     */
    private void handleCameraResult() {
        // With no camera file recorded, the method returns and nothing reaches onSuccess.
        if (cameraFile == null) {

            return;
        }

        // In single-select mode with cropping on, the photo goes to
        // com.yancy.gallerypick.c.c.start. It passes a crop file from
        // com.yancy.gallerypick.c.a.getCorpFile and the config's aspect ratio and size limits, and
        // returns before any path is added.
        if (!galleryConfig.isMultiSelect()) {
            pathList.clear();
            if (galleryConfig.isCrop()) {
                cropFile = com.yancy.gallerypick.c.a.getCorpFile(galleryConfig.getFilePath());
                com.yancy.gallerypick.c.c.start(this, cameraFile, cropFile, galleryConfig.getAspectRatioX(), galleryConfig.getAspectRatioY(),
                        galleryConfig.getMaxWidth(), galleryConfig.getMaxHeight());
                return;
            }
        }
        // Otherwise the camera path is used directly. A media-scanner broadcast is sent for the
        // path joined from com.yancy.gallerypick.c.a.getFilePath(this) and the config's file path.
        pathList.add(cameraFile.getAbsolutePath());

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(com.yancy.gallerypick.c.a.getFilePath(this) + galleryConfig.getFilePath())));
        sendBroadcast(intent);

        //单选
        galleryCallback.onSuccess(pathList);
    }

    /**
     * Each call creates a new dialog; hideLoading dismisses only the latest one, and only if it is
     * showing.
     */
    @Override
    public void showLoading() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
    }

    /**
     * Errors appear as an ErrorTip anchored to the avatar row.
     */
    @Override
    public void showErrorMsg(String msg) {
        new ErrorTip(headPicLayout,msg);
    }

    /**
     * An empty URL is ignored, so photoUrl and the shown avatar keep their previous values.
     */
    @Override
    public void upDatePhoto(String url) {
        if(!TextUtils.isEmpty(url)){
            photoUrl = url;
            GlideImageLoader2.getLoadCircleImg(this,url,headPicView);
        }
    }

    /**
     * Like the title-bar back button, this sets result code 10 with the "photo" extra when an
     * avatar was uploaded.
     */
    @Override
    public void onBackPressed() {
        if(!TextUtils.isEmpty(photoUrl)){
            Intent intent= new Intent();
            intent.putExtra("photo",photoUrl);
            setResult(10,intent);
            this.finish();
        }
        super.onBackPressed();
    }

    /**
     * Passes the grant results on to PermissionRequest, whose callback was set to this activity in
     * onClick.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }
}
