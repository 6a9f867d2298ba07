/*
 * Hosts the goods-management home screen: a left drawer with account and rider menu entries, plus
 * tiles that open the goods, category, tag and scanner screens. One onClick switch on view ids
 * routes every click. The two scanner entries first pass a camera-permission check, and the
 * permission outcome comes back through onRequestPermissionsResult to onPermit or onCancel. On
 * creation it fills the drawer header from PreferenceStore and asks a version-check endpoint
 * whether to show a forced or optional update dialog. Back first closes an open drawer and
 * otherwise asks before clearing the whole activity stack.
 */
package com.garvevel.mkgoods;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.garvevel.MyApplication;
import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.goodsclassify.GoodsClassifyAddActivity;
import com.garvevel.activity.goods.goodsclassify.GoodsClassifyManagerActivity;
import com.garvevel.activity.goods.goodstag.TagListActivity;
import com.garvevel.activity.mine.AboutActivity;
import com.garvevel.activity.mine.AccountMsgActivity;
import com.garvevel.activity.mine.FeedBackActivity;
import com.garvevel.base.ActivityStack;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.mkrider.historytask.HistoryOrderActivity;
import com.garvevel.mkrider.myaccount.MyAccountActivity;
import com.garvevel.mkrider.ridermain.RiderSettingActivity;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.PreferenceStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品主页
 */
public class GoodsMainActivity extends BaseActivity implements View.OnClickListener, PermissionCallback {
    private TextViewFont addCategoryText;
    private TextViewFont menuText;
    private DrawerLayout drawerLayout;
    private LinearLayout scanLayout;
    private LinearLayout goodsManagerLayout;
    private LinearLayout tagManagerLayout;
    private LinearLayout goodsCategoryLayout;
    private TextViewFont addGoodsText;
    private TextViewFont addTagsText;
    private RelativeLayout headerMenuLayout;
    /**
     * Drawer views filled in initViews: logo, user name, brand name and the header row come from
     * header view 0 of the NavigationView, and the menu entries come from the NavigationView
     * itself.
     */
    ImageView logoImage;
    TextView userNameText;
    TextView brandNameText;
    TextView settingText;
    TextView historyTaskText;
    TextView myAccountText;
    TextView feedBackText;
    TextView aboutUsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_main);
        initViews();
    }

    private void initViews() {
        // The flag is written as true every time this screen is created, not just on first launch,
        // before any view is looked up.
        PreferenceStore.getInstance().setBoolean("isFirstIn",true);
        goodsManagerLayout = findViewById(R.id.lin_goods_manager);
        goodsManagerLayout.setOnClickListener(this);
        tagManagerLayout = findViewById(R.id.lin_tag_manager);
        tagManagerLayout.setOnClickListener(this);
        goodsCategoryLayout = findViewById(R.id.lin_goods_catgory);
        goodsCategoryLayout.setOnClickListener(this);
        addGoodsText = findViewById(R.id.tv_add_goods);
        addGoodsText.setOnClickListener(this);
        addTagsText = findViewById(R.id.tv_add_tags);
        addTagsText.setOnClickListener(this);
        addCategoryText = findViewById(R.id.tv_add_category);
        addCategoryText.setOnClickListener(this);
        scanLayout = findViewById(R.id.lin_scan);
        scanLayout.setOnClickListener(this);
        menuText = findViewById(R.id.tv_menu);
        menuText.setOnClickListener(this);
        drawerLayout = findViewById(R.id.drawer_layout);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Each getHeaderView(0) lookup needs the NavigationView to have at least one header; the
        // first header holds the logo, names and the headerMenu row.
        logoImage = navigationView.getHeaderView(0).findViewById(R.id.iv_wshop_logo);
        userNameText = navigationView.getHeaderView(0).findViewById(R.id.tv_user_name);
        brandNameText = navigationView.getHeaderView(0).findViewById(R.id.tv_brandName);
        headerMenuLayout = navigationView.getHeaderView(0).findViewById(R.id.headerMenu);
        // Menu entries are found on the NavigationView rather than the header, so these ids must
        // sit in the drawer menu layout.
        settingText = navigationView.findViewById(R.id.tv_setting);
        historyTaskText = navigationView.findViewById(R.id.tv_menu_historyTask);
        myAccountText = navigationView.findViewById(R.id.tv_menu_myAccount);
        feedBackText = navigationView.findViewById(R.id.tv_menu_feedBack);
        aboutUsText = navigationView.findViewById(R.id.tv_menu_aboutUs);
        historyTaskText.setOnClickListener(this);
        myAccountText.setOnClickListener(this);
        feedBackText.setOnClickListener(this);
        aboutUsText.setOnClickListener(this);
        settingText.setOnClickListener(this);

        headerMenuLayout.setOnClickListener(this);

        // Header content is whatever was last saved under "brandLogo", "employeeName" and
        // "brandName"; nothing here refreshes it after creation, so later changes show only when
        // the screen is built again.
        GlideImageLoader2.getLoadCircleImg(GoodsMainActivity.this,
                PreferenceStore.getInstance().getString("brandLogo"),logoImage);
        userNameText.setText(PreferenceStore.getInstance().getString("employeeName"));
        brandNameText.setText(PreferenceStore.getInstance().getString("brandName"));
        //测试环境更新
        testingUpdate(AppUtils.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // Drawer entries and the header row close the drawers before starting their screen, so the
        // drawer is shut when the user comes back; the main-page tiles start their screens
        // directly.
        switch (v.getId()) {
            case R.id.tv_menu_historyTask: //历史任务
                drawerLayout.closeDrawers();
                startActivity(HistoryOrderActivity.class);
                break;
            case R.id.tv_menu_myAccount: //我的账户
                drawerLayout.closeDrawers();
                startActivity(MyAccountActivity.class);
                break;
            case R.id.tv_menu_feedBack: //意见反馈
                drawerLayout.closeDrawers();
                startActivity(FeedBackActivity.class);
                break;
            case R.id.tv_menu_aboutUs: //关于我们
                drawerLayout.closeDrawers();
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_setting: //设置
                drawerLayout.closeDrawers();
                startActivity(RiderSettingActivity.class);
                break;
            case R.id.lin_goods_catgory: //商品分类
                startActivity(GoodsClassifyManagerActivity.class);
                break;
            case R.id.tv_add_category: //增加分类
                startActivity(GoodsClassifyAddActivity.class);
                break;
            case R.id.tv_menu: //菜单
                // The menu icon opens the drawer anchored at the left edge; onBackPressed checks
                // the START edge for the same drawer.
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.lin_goods_manager: //商品管理
                startActivity(GoodsActivity.class);
                break;
            case R.id.tv_add_goods: //增加商品
                startActivity(GoodsAddActivity.class);
                break;
            case R.id.lin_tag_manager: //标签管理
                startActivity(TagListActivity.class);
                break;
            case R.id.tv_add_tags: //添加标签
            // Both the add-tag text and the scan tile reach the scanner without a "type" extra, so
            // QRGoodsCodeActivity uses its default mode: exactly 13 digits is looked up as goods,
            // and anything else as a tag.
            case R.id.lin_scan: //扫码绑定商品/标签
                startQrScan();
                break;
            case R.id.headerMenu:
                drawerLayout.closeDrawers();
                startActivity(AccountMsgActivity.class);
                break;
        }
    }

    private void startQrScan() {
        // When a runtime request is needed, CAMERA is asked for with request code 4 and this
        // activity as the callback, and the scanner opens later from onPermit; otherwise it opens
        // at once.
        if (PermissionChecker.needRequestPermission())
            PermissionRequest.with(this)
                    .requestCode(4)
                    .permission(Manifest.permission.CAMERA)
                    .callBack(this)
                    .send();
        else {
            startActivity(QRGoodsCodeActivity.class);
        }
    }

    // 点击返回键
    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, so the exit prompt only shows once the drawer is shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            showExitDialog();
        }
    }

    /**
     * 退出提示
     */
    private void showExitDialog() {
        // Confirming calls ActivityStack.removeAllActivity, and any exception there is only
        // logged; the cancel button's listener is empty.
        new CommonDialog(this).builder().setTitle(getResources().getString(R.string.tuichutishi))
                .setMessage(getResources().getString(R.string.shifouquedingtuichu))
                .setPositiveButton(getResources().getString(R.string.tuichu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // 界面消失 释放所有actiivity
                            ActivityStack.removeAllActivity();
                        } catch (Exception e) {
                            LogUtils.e("退出时 异常了");
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        // Returns false to the base class's swipe-back hook for this screen.
        return false;
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        // Ignores requestCode and the permission list, so any granted request from this activity
        // opens the scanner.
        startActivity(QRGoodsCodeActivity.class);
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        // A refused request sends the user to the system settings page with a prompt to grant the
        // permission there.
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限"); //打开设置页面
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the raw result to PermissionRequest, which calls back onPermit or onCancel on
        // this activity.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults); //把结果回调出去
    }

    /**
     * 版本更新
     */
    public void testingUpdate(final String versionName) {
        // Sends apptype "1" and this app's package name as query parameters. The reply is expected
        // to carry a boolean "success" and a "list" whose first element has old_version,
        // new_version, version_info and download_url. If compareVersion(old_version, installed)
        // returns 1, the update is forced; otherwise, if compareVersion(new_version, installed)
        // returns 1, it is optional; otherwise nothing is shown. Any parse error, empty list or
        // missing key is swallowed by the empty catch, and onError is empty, so a failed check
        // shows nothing.
        HttpParams httpParams = new HttpParams();
        httpParams.put("apptype", "1");
        httpParams.put("app_package", AppUtils.getPackerName(MyApplication.getInstance()));

        OkGo.<String>get("https://api.vendor.example/api/Market/Account/CheckAppVersion")
                .params(httpParams)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject res = new JSONObject(response.body());
                            boolean success = res.getBoolean("success");
                            if (success) {
                                JSONArray list = res.getJSONArray("list");
                                JSONObject versionInfo = list.getJSONObject(0);
                                if (AppUtils.compareVersion(versionInfo.getString("old_version"), versionName) == 1) {
                                    // 强制更新
                                    updateVersion(true, versionInfo.getString("version_info"), versionInfo.getString("download_url"));
                                } else if (AppUtils.compareVersion(versionInfo.getString("new_version"), versionName) == 1) {
                                    // 非强制更新
                                    updateVersion(false, versionInfo.getString("version_info"), versionInfo.getString("download_url"));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                    }
                });
    }

    /**
     * 更新版本
     *
     * @param isForce     是否强制更新 true 为强制更新  false为非强制更新
     * @param updateInfo  更新信息
     * @param downloadURL 更新地址
     */
    public void updateVersion(final boolean isForce, String updateInfo, final String downloadURL) {
        // builder() is called on this instance before the setters, and the later calls configure
        // that same dialog.
        CommonDialog updateDialog = new CommonDialog(this);
        updateDialog.builder();
        updateDialog.setTitle(getResources().getString(R.string.gengxintishi));
        updateDialog.setMessage(updateInfo);
        // Cancel on a forced update ends the whole process with System.exit(0); on an optional
        // update the listener does nothing.
        updateDialog.setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (isForce) {
                        System.exit(0);
                    }
                } catch (Exception e) {
                    System.exit(0);
                }
            }
        });
        // Update opens download_url in an external viewer as a new task; for a forced update the
        // process then exits. If launching throws, it retries once without the NEW_TASK flag and
        // does not exit.
        updateDialog.setPositiveButton(getResources().getString(R.string.gengxin), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Uri uri = Uri.parse(downloadURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    if (isForce) {
                        System.exit(0);
                    }
                } catch (Exception e) {
                    Uri uri = Uri.parse(downloadURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        // A forced dialog cannot be cancelled, so the user has to pick update or exit.
        if (isForce) {
            updateDialog.setCancelable(false); //不可点取消
        }
        updateDialog.show();
    }

}
