/*
 * Shows a QR code built from server JSON and lets it be saved to the gallery, with a side drawer
 * leading to account, setting, feedback and about screens. onCreate builds the views, then creates
 * a SharePresenter with this activity and asks it for an update check and list data. The ShareView
 * methods updateVersion and getCodeData are where results come in. Saving runs through
 * checkPermissionAndSave, which either snapshots saveLayout at once or waits for onPermit or
 * onCancel. Back closes an open drawer first, otherwise asks before quitting.
 */
package com.garvevel.mkshare;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.AboutActivity;
import com.garvevel.activity.mine.AccountMsgActivity;
import com.garvevel.activity.mine.FeedBackActivity;
import com.garvevel.base.ActivityStack;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.mkrider.ridermain.RiderSettingActivity;
import com.garvevel.mkshare.presenter.SharePresenter;
import com.garvevel.mkshare.view.ShareView;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.utils.ScreenUtils;
import com.garvevel.zxing.QrCodeEncoder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class MkShareActivity extends BaseActivity implements View.OnClickListener, ShareView, PermissionCallback {

    ImageView qrCodeImg;
    Button downloadBtn;
    LinearLayout saveLayout;
    TextView userNameTv;
    TextView brandNameTv;
    ImageView logoImg;
    RelativeLayout headerLayout;
    private TextView errorTv;
    private LinearLayout downloadLayout;
    private TextViewFont menuTv;
    private DrawerLayout drawerLayout;
    //侧滑菜单
    private TextView settingTv, aboutUsTv, feedBackTv;
    private TextView codeTv;
    /**
     * Holds the last QR bitmap built in getCodeData; saving snapshots saveLayout rather than this
     * bitmap.
     */
    private Bitmap qrBitmap;
    private SharePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_share_sliding);
        // Views must be found before initData runs, because updateVersion and getCodeData write
        // into them.
        initView();
        initData();

    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Returns false to BaseActivity's swipe-back hook for this screen.
        return false;
    }

    private void initData() {
        presenter = new SharePresenter(this);
        // The installed version name is what the update check is given.
        presenter.testingUpdate(AppUtils.getVersionName(MkShareActivity.this));
        presenter.getListData();
    }

    private void initView() {
        // Sets isFirstIn to true in PreferenceStore every time this screen is built.
        PreferenceStore.getInstance().setBoolean("isFirstIn", true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        // Header widgets are looked up inside the NavigationView's first header view, while the
        // menu entries below are found on navView itself.
        logoImg = (ImageView) navView.getHeaderView(0).findViewById(R.id.iv_wshop_logo);
        userNameTv = (TextView) navView.getHeaderView(0).findViewById(R.id.tv_user_name);
        brandNameTv = (TextView) navView.getHeaderView(0).findViewById(R.id.tv_brandName);
        headerLayout = (RelativeLayout) navView.getHeaderView(0).findViewById(R.id.headerMenu);
        settingTv = (TextView) navView.findViewById(R.id.tv_setting);
        aboutUsTv = (TextView) navView.findViewById(R.id.tv_menu_aboutUs);
        feedBackTv = (TextView) navView.findViewById(R.id.tv_menu_feedBack);
        headerLayout.setOnClickListener(this);
        settingTv.setOnClickListener(this);
        feedBackTv.setOnClickListener(this);
        aboutUsTv.setOnClickListener(this);
        errorTv = (TextView) findViewById(R.id.error_tv);
        downloadLayout = (LinearLayout) findViewById(R.id.download_lin);
        menuTv = (TextViewFont) findViewById(R.id.tv_menu);
        menuTv.setOnClickListener(this);

        // The drawer header is filled from values stored in PreferenceStore under brandLogo,
        // employeeName and brandName.
        GlideImageLoader2.getLoadCircleImg(this, PreferenceStore.getInstance().getString("brandLogo"), logoImg);
        userNameTv.setText(PreferenceStore.getInstance().getString("employeeName"));
        brandNameTv.setText(PreferenceStore.getInstance().getString("brandName"));

        qrCodeImg = (ImageView) findViewById(R.id.iv_qrCodeImg);
        downloadBtn = (Button) findViewById(R.id.btn_downLoad);
        downloadBtn.setOnClickListener(this);
        saveLayout = (LinearLayout) findViewById(R.id.lin_save);
        codeTv = (TextView) findViewById(R.id.tv_code);

        // Makes the QR image a square of 90% of the screen width, e.g. a 1080 px wide screen gives
        // (int)(1080 * 0.9) = 972 px per side, with the cast truncating any fraction; the cast to
        // LinearLayout.LayoutParams requires the image's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) qrCodeImg.getLayoutParams();
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) * 0.9);
        layoutParams.height = (int) (ScreenUtils.getScreenWidth(this) * 0.9);
        qrCodeImg.setLayoutParams(layoutParams);
        qrCodeImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        qrCodeImg.setAdjustViewBounds(true);
    }

    //检测更新
    @Override
    public void updateVersion(final boolean forced, final String msg, final String url) {
        // Builds the update dialog; forced changes what both buttons do and whether the dialog is
        // cancelable.
        CommonDialog dialog = new CommonDialog(MkShareActivity.this);
        dialog.builder();
        dialog.setTitle(getResources().getString(R.string.gengxintishi));
        dialog.setMessage(msg);
        dialog.setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Cancel ends the process only for a forced update; for an optional one this
                    // listener does nothing more.
                    if (forced) {
                        System.exit(0);
                    }
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });

        dialog.setPositiveButton(getResources().getString(R.string.gengxin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens url with ACTION_VIEW in a new task, and for a forced update exits the
                    // process right after launching it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    if (forced) {
                        System.exit(0);
                    }
                } catch (Exception e) {
                    // If the first launch throws, it is retried without the new-task flag, and
                    // this path does not exit the process even when forced.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });

        // Only a forced update calls setCancelable(false); optional ones keep the dialog's
        // default.
        if (forced) {
            dialog.setCancelable(false);
        }
        dialog.show();

    }

    private void checkPermissionAndSave() {
        // When a runtime request is needed, WRITE_EXTERNAL_STORAGE is requested with code 3 and
        // this activity as callback, so the outcome arrives at onPermit or onCancel; otherwise the
        // snapshot is saved at once.
        if (PermissionChecker.needRequestPermission()) {
            PermissionRequest.with(this)
                    .requestCode(3)
                    .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .callBack(this)
                    .send();
        } else {
            saveBitmap(convertViewToBitmap(saveLayout));
        }
    }

    @Override
    public void getCodeData(String json) {
        try {
            // success is required: a missing key or malformed JSON throws JSONException, which is
            // only printed and leaves every view as it was.
            JSONObject object = new JSONObject(json);
            boolean success = object.getBoolean("success");
            if (success) { //true
                downloadLayout.setVisibility(View.VISIBLE);
                errorTv.setVisibility(View.GONE);
                //二维码
                String codeStr = object.getString("data");
                // The data string is encoded as the QR code, kept in qrBitmap and shown.
                qrBitmap = QrCodeEncoder.createQRCode(codeStr);
                qrCodeImg.setImageBitmap(qrBitmap);
            } else {
                // error is checked before msg, and a key that is absent or JSON null is skipped;
                // if both are skipped nothing changes. E.g. {"success":false,"msg":"x"} hides the
                // download area and shows x.
                if (!object.isNull("error") && object.has("error")) {
                    downloadLayout.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.INVISIBLE);
                    errorTv.setVisibility(View.VISIBLE);
                    errorTv.setText(object.getString("error") + "");
                } else if (!object.isNull("msg") && object.has("msg")) {
                    downloadLayout.setVisibility(View.GONE);
                    downloadBtn.setVisibility(View.INVISIBLE);
                    errorTv.setVisibility(View.VISIBLE);
                    errorTv.setText(object.getString("msg") + "");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; only when it is closed does the exit prompt appear.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            showExitDialog();
        }
    }

    private void showExitDialog() {
        new CommonDialog(MkShareActivity.this).builder()
                .setTitle(getResources().getString(R.string.tuichutishi))
                .setMessage(getResources().getString(R.string.shifouquedingtuichu))
                .setPositiveButton(getResources().getString(R.string.tuichu), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Confirming calls ActivityStack.removeAllActivity, and any exception
                            // it throws is only logged.
                            ActivityStack.removeAllActivity();
                        } catch (Exception e) {
                            LogUtils.e("退出时 异常了");
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        }).show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_menu_feedBack://意见反馈
                // Each drawer entry closes the drawer before starting its screen, so the drawer is
                // shut on return.
                drawerLayout.closeDrawers();
                startActivity(FeedBackActivity.class);
                break;
            case R.id.tv_menu_aboutUs://关于我们
                drawerLayout.closeDrawers();
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_setting://设置
                drawerLayout.closeDrawers();
                startActivity(RiderSettingActivity.class);
                break;
            case R.id.tv_menu://打开侧滑
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.btn_downLoad://保存图片
                // Saving goes through the storage permission check first.
                checkPermissionAndSave();
                break;
            case R.id.headerMenu: //账号信息
                drawerLayout.closeDrawers();
                startActivity(AccountMsgActivity.class);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        // Saves the snapshot for any request code; 3 is the only code this activity sends.
        saveBitmap(convertViewToBitmap(saveLayout));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also hands the system result to PermissionRequest, the helper the request in
        // checkPermissionAndSave was sent through.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        // On denial the user is sent to the settings screen with a prompt to grant the permission.
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");

    }

    /*
     * 保存到相册，文件名为当前时间戳
     */
    public void saveBitmap(Bitmap bitmap) {

        // The name is the current time in milliseconds plus .jpg, and insertImage uses it as the
        // image title with an empty description.
        String fileName = System.currentTimeMillis() + ".jpg";
        //用于保存到相册
        MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, fileName, "");
        //通知图库更新
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KITKAT and later a scan of /sdcard/Pictures is requested; older releases get a
            // media-mounted broadcast for the whole external storage root.
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scannerIntent.setData(Uri.fromFile(new File("/sdcard/Pictures")));
            sendBroadcast(scannerIntent);
        } else {
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
            intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
            sendBroadcast(intent);
        }
        // Both branches end in the same success toast.
        showToast("下载二维码成功!");
    }

    /**
     * view 转Bitmap
     *
     * @param saveLayout 要转换的 view
     */
    public Bitmap convertViewToBitmap(View saveLayout) {
        // Uses the view's current size, so the view must already be laid out; a zero width or
        // height makes Bitmap.createBitmap throw IllegalArgumentException.
        int w = saveLayout.getWidth();
        int h = saveLayout.getHeight();

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        saveLayout.layout(0, 0, w, h);
        // The layout(0, 0, w, h) call just before places the view at the origin at its current
        // size, so draw paints it into the bitmap from its top-left corner.
        saveLayout.draw(canvas);
        return bitmap;
    }


}
