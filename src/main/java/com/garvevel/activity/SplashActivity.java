/*
 * Shows a first-run guide of four full-screen images in a ViewPager and leads on to the
 * verification login screen. onCreate builds one center-cropped ImageView per entry in themeIcons
 * and hands the list to the adapter. The page-change callback shows the enter button only on the
 * last page, and tapping it starts login and closes the guide.
 */
package com.garvevel.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garvevel.adapter.ViewPagerAdapter;
import com.garvevel.account.login.LoginVerifyActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * App引导页Activity
 *
 */
public class SplashActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /** 引导页图片 */
    private final static int[] themeIcons = new int[] { R.mipmap.icon_theme1,
             R.mipmap.icon_theme2, R.mipmap.icon_theme3, R.mipmap.icon_theme4
    };
    /**
     * Built in onCreate, then cleared and dropped in onDestroy.
     */
    private List<View> pages;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private ImageView enterButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);
        enterButton = (ImageView) findViewById(R.id.btn_guide_enter);
        // viewPager
        pages = new ArrayList<View>();
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

        for (int i = 0; i < themeIcons.length; i++) {
            ImageView view = new ImageView(this);
            view.setLayoutParams(linearParams);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setAdjustViewBounds(true);
            view.setImageResource(themeIcons[i]);
            pages.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // set adapter
        adapter = new ViewPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        // page change listener
        viewPager.setOnPageChangeListener(this);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
                clearGuide();
            }
        });
    }

    /**
     * Positions outside 0 to themeIcons.length - 1 are ignored, so a bad tag cannot move the pager
     * off the page range.
     */
    private void selectPage(int position) {
        if (position < 0 || position >= themeIcons.length) {
            return;
        }
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Index 3 is the fourth and last of the themeIcons pages; any other page hides the button,
        // so swiping back from the last page removes it again.
        if (position == 3) {
            enterButton.setVisibility(View.VISIBLE);
        } else {
            enterButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * The clicked view's tag must be an Integer page index; a missing or non-Integer tag throws
     * when it is cast or unboxed.
     */
    @Override
    public void onClick(View v) {
        // 展示选择的引导页
        selectPage((Integer) v.getTag());
    }

    private void goToLogin() {
        startActivity(LoginVerifyActivity.class);
        finish();
    }

    private void clearGuide() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pages != null) {
            pages.clear();
            pages = null;
        }
    }
}
