/*
 * Builds the rider's main screen. initView sets up a navigation drawer: its header shows profile
 * values from PreferenceStore, and its menu rows open other screens. initData then builds a
 * two-tab pager that holds two instances of the same task fragment, told apart by a taskType
 * argument, and starts the presenter's update check. MainPresenter is the only collaborator
 * created here, and updateVersion is the MainView callback that turns its result into a dialog.
 * Back press closes an open drawer and otherwise asks for confirmation before clearing
 * ActivityStack.
 */
package com.garvevel.mkrider.ridermain;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvevel.activity.mine.AboutActivity;
import com.garvevel.activity.mine.AccountMsgActivity;
import com.garvevel.activity.mine.FeedBackActivity;
import com.garvevel.base.ActivityStack;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.AppUtils;
import com.garvevel.mkrider.fragment.NewTaskFragment;
import com.garvevel.mkrider.historytask.HistoryOrderActivity;
import com.garvevel.mkrider.myaccount.MyAccountActivity;
import com.garvevel.mkrider.ridermain.presenter.MainPresenter;
import com.garvevel.mkrider.ridermain.view.MainView;
import com.garvevel.ui.dialog.CommonDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.glide.GlideImageLoader2;
import com.garvevel.utils.session.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RiderMainActivity extends BaseActivity implements View.OnClickListener, MainView {
    private DrawerLayout drawerLayout;
    ImageView logoImage;
    TextView userNameText, brandNameText;
    TabLayout tabLayout;
    ViewPager viewPager;
    TextView historyTaskText, accountText, feedBackText, aboutUsText;
    RelativeLayout headerLayout;
    TextView settingText;
    List<Fragment> fragments;
    FragmentManager fragmentManager;
    MainPagerAdapter adapter;
    MainPresenter presenter;
    List<String> titles;
    /**
     * Values passed under the "taskType" fragment argument so one fragment class can serve both
     * tabs.
     */
    public static int TASK_TYPE_NEW = 1, TASK_TYPE_LOADING = 2;
    /**
     * Kept as fields so refreshLoadingData can reach the second tab's fragment directly.
     */
    NewTaskFragment newTaskFragment, loadingTaskFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_rider_main);
        // Drawer and header are set up first, then the pager and the update check.
        initView();
        initData();
    }

    private void initView() {
        // Writes isFirstIn = true every time this screen is created.
        PreferenceStore.getInstance().setBoolean("isFirstIn",true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header widgets live in the NavigationView's first header view, so they are looked up
        // there; the menu rows below are looked up directly on the NavigationView.
        logoImage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.iv_wshop_logo);
        userNameText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_user_name);
        brandNameText = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tv_brandName);
        headerLayout = (RelativeLayout) navigationView.getHeaderView(0).findViewById(R.id.headerMenu);
        settingText = (TextView) navigationView.findViewById(R.id.tv_setting);
        historyTaskText = (TextView) navigationView.findViewById(R.id.tv_menu_historyTask);
        accountText = (TextView) navigationView.findViewById(R.id.tv_menu_myAccount);
        feedBackText = (TextView) navigationView.findViewById(R.id.tv_menu_feedBack);
        aboutUsText = (TextView) navigationView.findViewById(R.id.tv_menu_aboutUs);
        historyTaskText.setOnClickListener(this);
        accountText.setOnClickListener(this);
        feedBackText.setOnClickListener(this);
        aboutUsText.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        settingText.setOnClickListener(this);
        // The toggle ties the toolbar's drawer icon to drawerLayout, and syncState sets that icon
        // to match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // The logo is loaded as a circular image from the stored brandLogo value; name and brand
        // text come from employeeName and brandName in the same store.
        GlideImageLoader2.getLoadCircleImg(this,PreferenceStore.getInstance().getString("brandLogo"),logoImage);
        userNameText.setText(PreferenceStore.getInstance().getString("employeeName"));
        brandNameText.setText(PreferenceStore.getInstance().getString("brandName"));
    }

    private void initData() {
        // Created first because testingUpdate at the end of this method uses it.
        presenter = new MainPresenter(this);
        fragmentManager = getSupportFragmentManager();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.mViewpager);
        fragments = new ArrayList<>();
        // Both tabs use NewTaskFragment; the first gets TASK_TYPE_NEW and the second
        // TASK_TYPE_LOADING as its argument.
        newTaskFragment = new NewTaskFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("taskType",TASK_TYPE_NEW);
        newTaskFragment.setArguments(bundle1);
        loadingTaskFragment = new NewTaskFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("taskType",TASK_TYPE_LOADING);
        loadingTaskFragment.setArguments(bundle2);
        // Insertion order sets tab order: position 0 is newTaskFragment and position 1 is
        // loadingTaskFragment, and the titles below pair with them by the same index.
        fragments.add(newTaskFragment);
        fragments.add(loadingTaskFragment);

        titles = new ArrayList<>();
        titles.add("新任务");
        titles.add("配送中");
        // On a fresh activity instance adapter is null, so a new one is made. The else branch runs
        // only if initData is called again on the same instance, and then setFragments detaches
        // the old fragments before swapping the lists.
        if (adapter == null) {
            adapter = new MainPagerAdapter(fragmentManager, fragments, titles);
        } else {
            adapter.setFragments(fragmentManager, fragments, titles);
        }
        viewPager.setAdapter(adapter);
        // setupWithViewPager makes one tab per page and labels it from getPageTitle, so position 1
        // gets the second title.
        tabLayout.setupWithViewPager(viewPager);
        // Passes the installed version name to the presenter's update check; updateVersion below
        // is the MainView callback that shows the resulting prompt.
        presenter.testingUpdate(AppUtils.getVersionName(this));
    }


    /**
     * Delegates to the second tab's fragment; this works only after initData has assigned
     * loadingTaskFragment.
     */
    public void refreshLoadingData(){
        loadingTaskFragment.refreshLoadingData();

    }

    @Override
    public void setUserData(String json) {
        // Malformed JSON is caught and logged instead of crashing the screen.
        try {
            JSONObject jsonObject = new JSONObject(json);//解析用户信息
        } catch (Exception e) {
            LogUtils.e("异常="+e);
        }
    }

    @Override
    public void getUserFail(String msg) {

    }


    /**
     * forced true means a forced update: the dialog cannot be cancelled, cancel ends the process,
     * and update ends it after the link is opened.
     */
    @Override
    public void updateVersion(final boolean forced, String message, final String url) {
            CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.builder();
            commonDialog.setTitle(getResources().getString(R.string.gengxintishi));
            commonDialog.setMessage(message);
            commonDialog.setNegativeButton(getResources().getString(R.string.quxiao), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (forced) {
                            System.exit(0);
                        }
                    } catch (Exception e) {
                        System.exit(0);
                    }

                }
            }).setPositiveButton(getResources().getString(R.string.gengxin), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The first attempt opens the url as an ACTION_VIEW intent with
                        // FLAG_ACTIVITY_NEW_TASK, and a forced update exits only after
                        // startActivity returns without throwing.
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        if (forced) {
                            System.exit(0);
                        }
                    }catch (Exception e){
                        // If parsing or launching threw, a plain ACTION_VIEW intent without the
                        // flag is tried once. If that fails too, the error is only logged and the
                        // app keeps running even when forced is true.
                        try {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        } catch (Exception e1) {
                            LogUtils.e("打开更新链接异常=" + e1);
                        }
                    }
                }
            });
            // With forced true the dialog is made non-cancelable, which leaves the two buttons as
            // the way out.
            if (forced) {
                commonDialog.setCancelable(false);
            }
            commonDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each menu entry closes the drawer before launching its screen, so the drawer is shut
        // when the user comes back; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.tv_menu_historyTask:
                drawerLayout.closeDrawers();
                startActivity(HistoryOrderActivity.class);
                break;
            case R.id.tv_menu_myAccount:
                drawerLayout.closeDrawers();
                startActivity(MyAccountActivity.class);
                break;
            case R.id.tv_menu_feedBack:
                drawerLayout.closeDrawers();
                startActivity(FeedBackActivity.class);
                break;
            case R.id.tv_menu_aboutUs:
                drawerLayout.closeDrawers();
                startActivity(AboutActivity.class);
                break;
            case R.id.tv_setting:
                drawerLayout.closeDrawers();
                startActivity(RiderSettingActivity.class);
                break;
            case R.id.headerMenu:
                drawerLayout.closeDrawers();
                startActivity(AccountMsgActivity.class);
                break;
        }
    }

    /**
     * 侧边栏打开时先关闭侧边栏，否则弹出退出确认框
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            showExitDialog();
        }
    }


    private void showExitDialog() {
        // Exit asks ActivityStack to remove all registered activities and only logs an exception;
        // the negative button's handler does nothing itself.
        new CommonDialog(this).builder()
                .setTitle(getResources().getString(R.string.tuichutishi))
                .setMessage(getResources().getString(R.string.shifouquedingtuichu))
                .setPositiveButton(getResources().getString(R.string.tuichu), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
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

    /**
     * Serves the pager from two index-paired lists: fragments supply page content and titles
     * supply tab labels.
     */
    class MainPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();
        private List<String> titles;

        /**
         * The passed lists are stored by reference, so the adapter reads the same lists the
         * activity built.
         */
        public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * Removes the previously held fragments from the FragmentManager and runs that transaction
         * at once with executePendingTransactions, before swapping the lists and calling
         * notifyDataSetChanged. FragmentPagerAdapter finds existing pages in the manager by tag,
         * so without the removal it would keep the old instances and never call getItem for the
         * new ones. commitAllowingStateLoss lets this run even after state has been saved.
         */
        public void setFragments(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            this.titles = titles;
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commitAllowingStateLoss();
                fm.executePendingTransactions();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Null or empty titles give an empty label instead of an exception.
            return titles != null && titles.size() > 0 ? titles.get(position) : "";
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when no fragment for this position is already
            // attached in the manager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Page count follows the fragment list, which is two here.
            return fragments.size();
        }
    }

    /**
     * Answers false to the BaseActivity swipe-back hook for this screen.
     */
    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }
}
