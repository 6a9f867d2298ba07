/*
 * Hosts the main screen: four tab fragments in a NoScrollViewPager driven by four radio buttons, a
 * left drawer with account details and menu entries, and a five-page first-run guide laid over
 * them. onCreate builds the drawer first, then the tabs and the guide, then the launcher
 * shortcuts. The tab code keeps currentTab, the checked radio button and the pager page in step.
 * As the MyTabView, it shows what MyTabPresenter reports: the unconfirmed order badge, the CBO
 * permission result, version update prompts and loading state. PreferenceStore's "isFirstIn" flag
 * decides between showing the guide and checking for updates, and it is set true once the guide or
 * an exit dialog is confirmed.
 */
package com.garvevel.activity.mytab;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.MyApplication;
import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.login.LoginActivity;
import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.bean.NoticeMessage;
import com.garvevel.activity.home.DownLoadCenterActivity;
import com.garvevel.activity.mine.AboutActivity;
import com.garvevel.activity.mine.FeedBackActivity;
import com.garvevel.activity.mine.SupplierActivity;
import com.garvevel.activity.mine.customer.CustomerListActivity;
import com.garvevel.activity.mine.staffface.FaceListActivity;
import com.garvevel.activity.mine.store.storevideo.YsTokenHelper;
import com.garvevel.activity.mytab.adapter.TabPagerAdapter;
import com.garvevel.activity.mytab.presenter.MyTabPresenter;
import com.garvevel.activity.mytab.view.MyTabView;
import com.garvevel.adapter.ViewPagerAdapter;
import com.garvevel.base.ActivityStack;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.GoodsFragment;
import com.garvevel.fragment.HomeFragment;
import com.garvevel.fragment.OrderFragment;
import com.garvevel.fragment.StoreFragment;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.mkrider.ridermain.RiderSettingActivity;
import com.garvevel.ui.ToastUtils;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;
import com.garvevel.ui.view.MsgView;
import com.garvevel.ui.view.NoScrollViewPager;
import com.garvevel.ui.view.TextViewFont;
import com.garvevel.utils.permission.PermissionCallback;
import com.garvevel.utils.permission.PermissionChecker;
import com.garvevel.utils.permission.PermissionRequest;
import com.garvevel.utils.session.LoginHelper;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.QRCodeActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页主要Tab
 */
public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, ViewPager.OnPageChangeListener, View.OnClickListener, MyTabView, PermissionCallback {

    /**
     * Holds the tab pages in tab order (home, order, goods, store), so fragments index i always
     * pairs with tabs[i].
     */
    ArrayList<Fragment> fragments;
    RadioButton homeTab;
    RadioButton orderTab;
    RadioButton goodsTab;
    RadioButton mineTab;

    RelativeLayout orderRelaLayout;
    NoScrollViewPager viewPager;
    MsgView orderMsgView;
    ImageView scanButton;
    ImageView guideEnterButton;
    //引导页
    private static final int[] guideTopIcons = {R.mipmap.icon_guide_top1, R.mipmap.icon_guide_top2,
            R.mipmap.icon_guide_top3, R.mipmap.icon_guide_top4, R.mipmap.icon_guide_top5};
    /**
     * Must be the same length as guideTopIcons, because initGuide indexes both arrays inside one
     * loop bounded by guideTopIcons.length.
     */
    private static final int[] guideBottomIcons = {R.mipmap.icon_guide_bottom1, R.mipmap.icon_guide_bottom2,
            R.mipmap.icon_guide_bottom3, R.mipmap.icon_guide_bottom4, R.mipmap.icon_guide_bottom5};

    /**
     * Created in initView. getUnConfirmedO2OCount recreates it if it is still null when that
     * method is called.
     */
    MyTabPresenter presenter;
    /**
     * 底部tab
     */
    RadioButton[] tabs = new RadioButton[4];

    /**
     * Index into tabs and fragments of the checked tab and the shown page. pendingTab is the
     * target that onClick writes just before switchTab compares the two.
     */
    int currentTab = 0;
    int pendingTab = 0;
    /**
     * This field is static, so it holds the guide pager of the most recently created MainActivity
     * until that activity is destroyed.
     */
    public static ViewPager vpGuide;
    /**
     * initGuide fills this with one inflated page per icon pair. onDestroy clears it and sets it
     * to null.
     */
    private List<View> guideViews = new ArrayList<>();
    private ViewPagerAdapter guideAdapter;
    private FragmentManager fragmentManager;
    /**
     * Refers only to the dialog most recently created by showLoading, which is the one hideLoading
     * dismisses.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initShortcuts runs after the views are built, because a shortcut launch may open the
        // scanner or the goods screen right away.
        initDrawer();
        initView();
        initShortcuts();
    }

    private void initView() {
        try {
            // onDestroy undoes this registration. While registered, every NoticeMessage posted on
            // the default EventBus reaches onEvent.
            EventBus.getDefault().register(this);

            // A face access token is requested through MyApplication only when FaceApi does not
            // yet hold one.
            if (TextUtils.isEmpty(FaceApi.getInstance().getAccessToken())) {
                MyApplication.getInstance().getBaiduFaceAccessToken();
            }

            // expireTime is compared as epoch milliseconds. Once the current time is past it,
            // YsTokenHelper handles the session as expired.
            if (System.currentTimeMillis() > PreferenceStore.getInstance().getLong("expireTime")) {//如果过期了
                YsTokenHelper.handleSessionException(MainActivity.this);
            }

            //初始化视图
            presenter = new MyTabPresenter(this);
            scanButton = (ImageView) findViewById(R.id.iv_scan);
            // Assigns the static guide pager, which replaces any pager still held from an earlier
            // MainActivity.
            vpGuide = (ViewPager) findViewById(R.id.viewpager);
            guideEnterButton = (ImageView) findViewById(R.id.btn_guide_enter);
            orderRelaLayout = (RelativeLayout) findViewById(R.id.rela_order);
            viewPager = (NoScrollViewPager) findViewById(R.id.viewPager);
            orderMsgView = (MsgView) findViewById(R.id.tv_order_msg);
            homeTab = (RadioButton) findViewById(R.id.rb_tab_home);
            orderTab = (RadioButton) findViewById(R.id.rb_tab_order);
            goodsTab = (RadioButton) findViewById(R.id.rb_tab_goods);
            mineTab = (RadioButton) findViewById(R.id.rb_tab_mine);
            // tabs uses the same order as fragments, so switchTab and onKeyDown can treat a tab
            // index and a page index as the same number.
            tabs[0] = homeTab;
            tabs[1] = orderTab;
            tabs[2] = goodsTab;
            tabs[3] = mineTab;
            homeTab.setOnClickListener(this);
            orderTab.setOnClickListener(this);
            goodsTab.setOnClickListener(this);
            mineTab.setOnClickListener(this);
            orderRelaLayout.setOnClickListener(this);

            //初始化ViewPager
            fragmentManager = getSupportFragmentManager();
            fragments = new ArrayList<Fragment>();
            fragments.add(new HomeFragment());
            fragments.add(new OrderFragment());
            fragments.add(new GoodsFragment());
            fragments.add(new StoreFragment());

            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(tabPagerAdapter);
            // A limit of 4 is more than the three pages beside the current one, so every fragment
            // stays alive after it is first created instead of being destroyed when off screen.
            viewPager.setOffscreenPageLimit(4);
            viewPager.setCurrentItem(0);
            // currentTab is still 0 at this point, so the home tab starts checked to match page 0.
            tabs[currentTab].setChecked(true);
        } catch (Exception e) {
            LogUtils.e("首页异常=" + e);
        }

        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startScan();
            }
        });

        // When isFirstIn is true, the guide has already been dismissed, so only the version check
        // runs. Otherwise the guide is shown and no version check is made on this creation.
        if (PreferenceStore.getInstance().getBoolean("isFirstIn")) {
            presenter.testingUpdate(AppUtils.getVersionName(this)); //版本更新检测
        } else {
            vpGuide.setVisibility(View.VISIBLE);
            initGuide();
        }
        // The CBO permission check runs on every creation, whether or not the guide is showing.
        presenter.checkCbo();

    }

    private TextViewFont menuButton;
    TextView menuDeliver;
    TextView menuFeedBack;
    TextView menuAboutUs;
    TextView menuSetting;
    private TextView menuSupplier;

    private DrawerLayout drawerLayout;
    TextView menuDownload;

    //侧滑栏
    ImageView headerLogo;
    TextView headerBrandIndex;
    TextView headerUserName;
    TextView headerBrandName;
    private RelativeLayout headerMenu;

    /**
     * Connects the drawer's menu entries and header to onClick. It fills the header with the logo,
     * employee name and brand name from PreferenceStore, read once at creation.
     */
    private void initDrawer() {
        menuButton = (TextViewFont) findViewById(R.id.tv_menu);
        menuButton.setOnClickListener(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        final NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        // Header views are looked up in the NavigationView's first header, while the menu entries
        // are looked up on the NavigationView itself.
        headerMenu = (RelativeLayout) navigationView.getHeaderView(0).findViewById(R.id.headerMenu);
        menuSetting = (TextView) navigationView.findViewById(R.id.tv_setting);

        headerLogo = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.iv_wshop_logo);
        headerUserName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_user_name);
        headerBrandIndex = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_brand_index);
        headerBrandName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_brandName);

        menuDownload = (TextView) navigationView.findViewById(R.id.tv_menu_download);
        // The download entry is made visible here, whatever visibility the layout gives it.
        menuDownload.setVisibility(View.VISIBLE);


        menuDeliver = (TextView) navigationView.findViewById(R.id.tv_menu_deliver);
        menuFeedBack = (TextView) navigationView.findViewById(R.id.tv_menu_feedBack);
        menuAboutUs = (TextView) navigationView.findViewById(R.id.tv_menu_aboutUs);
        menuSupplier = (TextView) navigationView.findViewById(R.id.tv_menu_supplier);
        menuSetting.setOnClickListener(this);
        menuFeedBack.setOnClickListener(this);
        menuAboutUs.setOnClickListener(this);
        menuDeliver.setOnClickListener(this);
        menuSupplier.setOnClickListener(this);
        menuDownload.setOnClickListener(this);
        headerMenu.setOnClickListener(this);

        GlideImageLoader2.getLoadCircleImg(this, PreferenceStore.getInstance().getString("brandLogo"), headerLogo);
        headerUserName.setText(PreferenceStore.getInstance().getString("employeeName"));
        headerBrandName.setText(PreferenceStore.getInstance().getString("brandName"));
    }

    /**
     * 首页引导页
     */
    private void initGuide() {
        // Inflates one page per index, pairing guideTopIcons[i] with guideBottomIcons[i]. With
        // five pairs, the pages are numbered 0 to 4.
        for (int i = 0; i < guideTopIcons.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.item_hone_guide, null);
            ImageView ivTop = (ImageView) view.findViewById(R.id.iv_top);
            ImageView ivBottom = (ImageView) view.findViewById(R.id.iv_bottom);
            ivTop.setImageResource(guideTopIcons[i]);
            ivBottom.setImageResource(guideBottomIcons[i]);
            guideViews.add(view);
        }

        guideAdapter = new ViewPagerAdapter(guideViews);
        vpGuide.setAdapter(guideAdapter);
        // Registering the activity as a page-change listener here is what lets onPageSelected
        // track the guide.
        vpGuide.addOnPageChangeListener(this);
        guideEnterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vpGuide.setVisibility(View.GONE);
                guideEnterButton.setVisibility(View.GONE);
                // Setting isFirstIn to true stops the guide from appearing on later creations, and
                // makes initView run the version check instead.
                PreferenceStore.getInstance().setBoolean("isFirstIn", true);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only the guide pager has this listener. Page 4 is the last of the five guide pages, so
        // the enter button shows only there; swiping from page 4 back to page 3 hides it again.
        if (position == 4) {
            guideEnterButton.setVisibility(View.VISIBLE);
        } else {
            guideEnterButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Also called from onEvent. The null check creates the presenter if this is reached before
     * initView has set it.
     */
    public void getUnConfirmedO2OCount() {
        if (presenter == null) {
            presenter = new MyTabPresenter(this);
        }
        presenter.getUnConfirmedO2OCount();
    }

    private void startScan() {
        // When a runtime request is needed, the camera permission is requested with code 4 and
        // this activity as the callback, and onPermit then opens the scanner. Otherwise the
        // scanner opens directly.
        if (PermissionChecker.needRequestPermission()) {
            PermissionRequest.with(this).requestCode(4).permission(Manifest.permission.CAMERA).callBack(this).send();
        } else {
            startActivity(QRCodeActivity.class);
        }
    }

    @Override
    public void onClick(View view) {
        // Tab buttons only set pendingTab and leave the work to switchTab. Each drawer entry
        // closes the drawer before opening its screen.
        switch (view.getId()) {
            case R.id.rb_tab_home:
                pendingTab = 0;
                switchTab();
                break;
            case R.id.rb_tab_order:
                pendingTab = 1;
                switchTab();
                break;
            case R.id.rb_tab_goods:
                pendingTab = 2;
                switchTab();
                break;
            case R.id.rb_tab_mine:
                pendingTab = 3;
                switchTab();
                break;
            case R.id.rela_order:
                // Tapping the order area refreshes the unconfirmed order count before switching to
                // the order tab.
                presenter.getUnConfirmedO2OCount();
                pendingTab = 1;
                switchTab();
                break;
            case R.id.tv_menu: //测滑菜单
                drawerLayout.openDrawer(Gravity.LEFT);
                break;
            case R.id.headerMenu:
                drawerLayout.closeDrawers();
                startActivity(AccountMsgActivity.class);
                break;
            case R.id.tv_setting: //设置
                drawerLayout.closeDrawers();
                startActivity(RiderSettingActivity.class);
                break;
            case R.id.tv_menu_deliver://配送员管理
                drawerLayout.closeDrawers();
                startActivity(FaceListActivity.class);
                break;
            case R.id.tv_menu_feedBack: //意见反馈
                drawerLayout.closeDrawers();
                startActivity(FeedBackActivity.class);
                break;
            case R.id.tv_menu_aboutUs:
                drawerLayout.closeDrawers();
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_menu_download:
                drawerLayout.closeDrawers();
                startActivity(DownLoadCenterActivity.class);
                break;
            case R.id.tv_menu_supplier:// 供应商
                drawerLayout.closeDrawers();
                startActivity(SupplierActivity.class);
                break;
        }
    }


    /**
     * Returns early when the target tab is already current. Otherwise it checks the new tab,
     * unchecks the old one and moves the pager. For example, with currentTab 0 and pendingTab 2,
     * tabs[2] is checked, tabs[0] is unchecked, currentTab becomes 2 and page 2 is shown.
     */
    private void switchTab() {
        if (pendingTab == currentTab) {
            return;
        }

        tabs[pendingTab].setChecked(true);
        tabs[currentTab].setChecked(false);
        currentTab = pendingTab;

        // Skips setCurrentItem when the pager already shows the target page.
        if (viewPager.getCurrentItem() != currentTab) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    @Override
    public void setOrderNum(int num) {
        // A positive count shows the badge, with the displayed text capped: 7 shows "7", 99 shows
        // "99", and 100 or more shows "...". A count of zero or less hides the badge.
        if (num > 0) {
            orderMsgView.setVisibility(View.VISIBLE);
            if (num > 99) {
                orderMsgView.setText("...");
            } else {
                orderMsgView.setText(num + "");
            }
        } else {
            orderMsgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void addSuccess(String response) {
        // The "success" field is read as a string, so a JSON true and the string "true" both pass.
        // Any other value shows a toast, logs out and opens LoginActivity in a new task, unless a
        // LoginActivity is already on ActivityStack. Malformed JSON or a missing field is only
        // printed.
        try {
            JSONObject jsonObject = new JSONObject(response);
            String success = jsonObject.getString("success");
            if (success.equals("true")) {
                LogUtils.e("---", "CBO权限获取成功:");
            } else {
                ToastUtils.showToast("您还没有CBO权限");
                LoginHelper.exitLogin();
                if (!ActivityStack.isActivityExist(LoginActivity.class)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void checkCbo(boolean success) {
        // On failure the dialog cannot be cancelled, so confirming is the only way out. Confirming
        // marks the guide as seen and logs out; any exception during that is only logged.
        if (!success) {
            new CommonDialog(this).builder().setTitle("系统提示")
                    .setMessage("您没有CBO权限").setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!PreferenceStore.getInstance().getBoolean("isFirstIn")) {
                                    PreferenceStore.getInstance().setBoolean("isFirstIn", true);
                                }
                                LoginHelper.exitLogin();
                            } catch (Exception e) {
                                LogUtils.e("退出时 异常了");
                            }
                        }
                    }).show();
        }
    }

    /**
     * Runs on an EventBus background thread for each posted NoticeMessage, and asks the presenter
     * for a fresh unconfirmed order count.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(NoticeMessage noticeMessage) {
        getUnConfirmedO2OCount();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Umeng analytics session tracking; onPause closes what this opens.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in three steps: close an open drawer; otherwise return to the home tab
        // from any other tab; otherwise ask whether to exit. The method returns false for every
        // key, back included.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                if (viewPager.getCurrentItem() != 0) {
                    tabs[0].setChecked(true);
                    tabs[currentTab].setChecked(false);
                    currentTab = 0;
                    viewPager.setCurrentItem(0);
                } else {
                    showExitDialog();
                }
            }
        }
        return false;
    }

    /**
     * Confirming marks the guide as seen, then removes every activity tracked by ActivityStack.
     * Cancel does nothing further.
     */
    private void showExitDialog() {
        new CommonDialog(this).builder()
                .setTitle("退出提示")
                .setMessage("是否确认退出?")
                .setPositiveButton("退出", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (!PreferenceStore.getInstance().getBoolean("isFirstIn")) {
                                PreferenceStore.getInstance().setBoolean("isFirstIn", true);
                            }
                            ActivityStack.removeAllActivity();
                        } catch (Exception e) {
                            LogUtils.e("退出时 异常了");
                        }
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Back presses that reach here do not finish this activity. They send the user to the
        // launcher home screen and leave the activity in place.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }

    @Override
    public void onPermit(int requestCode, String... permission) {
        startActivity(QRCodeActivity.class);
    }

    @Override
    public void onCancel(int requestCode, String... permission) {
        // A refused camera permission leads to a prompt that points the user to the app settings.
        PermissionRequest.openSettingActivity(this, "请先前往设置中给予相应权限");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionRequest, the helper that issued the request in
        // startScan.
        PermissionRequest.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void showLoading() {
        // Each call creates a new dialog, shows it and stores it in loadingDialog.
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
        // The scan button is the anchor view for the error tip.
        new ErrorTip(scanButton, msg);
    }

    @Override
    public void updateVersion(final boolean isUpdate, String updateContent, final String updateUrl) {
        // isUpdate marks a forced update: the dialog cannot be cancelled, Cancel ends the process
        // with System.exit(0), and Update opens updateUrl and then exits. For an optional update,
        // Cancel does nothing further and Update only opens the link.
        final CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.builder();
        commonDialog.setTitle("更新提示");
        commonDialog.setMessage(updateContent);
        commonDialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (isUpdate) {
                        System.exit(0);
                    }
                } catch (Exception e) {
                    System.exit(0);
                }
            }

        });
        commonDialog.setPositiveButton("更新", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Opens the download link with ACTION_VIEW in a new task. If starting it
                    // throws, the catch opens the link again without that flag and does not exit.
                    Uri uri = Uri.parse(updateUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    if (isUpdate) {
                        System.exit(0);
                    }
                } catch (Exception e) {
                    Uri uri = Uri.parse(updateUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        });
        if (isUpdate) {
            commonDialog.setCancelable(false);
        }
        commonDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
        // Plays a slide transition each time this activity finishes.
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    /**
     * 设置滑动返回是否可用
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        // The main screen cannot be dismissed by swiping back.
        return false;
    }

    private void initShortcuts() {
        // On API 26 and above, registers two dynamic launcher shortcuts. Each relaunches
        // MainActivity with an "isScan" or "isAddGoods" extra, and the launching intent's extras
        // are then acted on, with scan checked first. Below API 26, neither the shortcuts nor the
        // extras are handled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            Intent intentScan = new Intent(this, MainActivity.class);
            intentScan.setAction(Intent.ACTION_VIEW);
            intentScan.putExtra("isScan", true);
            Intent intentAddGoods = new Intent(this, MainActivity.class);
            intentAddGoods.setAction(Intent.ACTION_VIEW);
            intentAddGoods.putExtra("isAddGoods", true);

            ShortcutInfo shortcut1 = new ShortcutInfo.Builder(this, "id1")
                    .setShortLabel("scan")
                    .setLongLabel("扫一扫")
                    .setIcon(Icon.createWithResource(this, R.mipmap.icon_tab_scan_s))
                    .setIntent(intentScan)
                    .build();

            ShortcutInfo shortcut2 = new ShortcutInfo.Builder(this, "id2")
                    .setShortLabel("goods")
                    .setLongLabel("添加商品")
                    .setIcon(Icon.createWithResource(this, R.mipmap.icon_short_add_goods))
                    .setIntent(intentAddGoods)
                    .build();

            List<ShortcutInfo> shortcuts = new ArrayList<>();
            shortcuts.add(shortcut1);
            shortcuts.add(shortcut2);
            // setDynamicShortcuts replaces any dynamic shortcuts published earlier, so repeated
            // creation leaves just these two.
            shortcutManager.setDynamicShortcuts(shortcuts);
            if (getIntent().getBooleanExtra("isScan", false)) {
                startScan();
            } else if (getIntent().getBooleanExtra("isAddGoods", false)) {
                startActivity(GoodsAddActivity.class);
            }
        }

    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_staff) {  //员工管理
            startActivity(FaceListActivity.class);
        } else if (id == R.id.menu_member) { //会员管理
            startActivity(CustomerListActivity.class);
        } else if (id == R.id.menu_feedback) { //意见反馈
            startActivity(FeedBackActivity.class);
        } else if (id == R.id.menu_about) { //关于我们
            startActivity(AboutActivity.class);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Removes the EventBus registration if one exists, then clears this activity's lists.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // The static pager is cleared only while it is still this activity's own view, so
        // destroying an older MainActivity does not clear the pager of a newer one.
        if (vpGuide != null && vpGuide == findViewById(R.id.viewpager)) {
            vpGuide.removeOnPageChangeListener(this);
            vpGuide = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (guideViews != null) {
            guideViews.clear();
            guideViews = null;
        }
    }
}
