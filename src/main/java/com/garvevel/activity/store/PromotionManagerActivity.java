/*
 * Shows the store's promotions in a tab pager and offers, through the title bar's right button, a
 * popup with two add actions. Each action starts the coupon or the promotion add/edit screen with
 * request code 1. initPager builds a one-page adapter that holds the promotion list under the tab
 * '促销', and setupWithViewPager creates the tabs from the adapter's titles. onDestroy empties the
 * lists that the adapter shares with the activity.
 */
package com.garvevel.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.garvevel.activity.store.fragment.PromotionFragment;
import com.garvevel.activity.store.fragment.PromotionListFragment;
import com.garvevel.activity.store.promotion.PromotionAddEditActivity;
import com.garvevel.activity.store.promotion.PromotionSecondAddEditActivity;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.popup.CouponPopup;
import com.garvevel.ui.view.NoScrollViewPager;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 促销/优惠券管理
 */

public class PromotionManagerActivity extends BaseActivity {
    private TitleBarView titleBar;
    private NoScrollViewPager viewPager;
    TabLayout tabLayout;

    private ArrayList<Fragment> fragments;
    List<String> titles;      //用来存放标题（即Tab的名字）
    private FragmentManager fragmentManager;
    private PromotionFragment promotionFragment;//促销
    private PromotionListFragment promotionListFragment;
    /**
     * Created once in initPager; later calls swap its pages through setFragments instead of
     * building a new adapter.
     */
    private PromotionPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_promotion);

        initViews();
        initPager();
    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.titleBar);
        viewPager = (NoScrollViewPager) findViewById(R.id.mViewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        titleBar.setRightOnclickListener(new View.OnClickListener() {//新增促销
            @Override
            public void onClick(View v) {
                new CouponPopup(PromotionManagerActivity.this, titleBar).builder()
                        .addCouponClick(new View.OnClickListener() {//添加优惠券
                            @Override
                            public void onClick(View v) {
                                //跳转到添加优惠券的界面
                                Intent intent = new Intent(PromotionManagerActivity.this, PromotionSecondAddEditActivity.class);
                                startActivityForResult(intent, 1);
                            }
                        }).addDiscountClick(new View.OnClickListener() {//添加促销
                    @Override
                    public void onClick(View v) {
                        //跳转到添加促销的界面
                        Intent intent = new Intent(PromotionManagerActivity.this, PromotionAddEditActivity.class);
                        startActivityForResult(intent, 1);
                    }
                }).show();
            }
        });
    }

    private void initPager() {
        fragmentManager = getSupportFragmentManager();//得到fragment管理器
        promotionFragment = new PromotionFragment();
        promotionListFragment = new PromotionListFragment();


        fragments = new ArrayList<>();
        // Only the list fragment is paged, so the pager has one page. titles must have at least as
        // many entries as fragments, because getPageTitle indexes titles by page position.
        fragments.add(promotionListFragment);

        titles = new ArrayList<String>();
        titles.add("促销");


        if (pagerAdapter == null) {
            pagerAdapter = new PromotionPagerAdapter(fragmentManager, fragments, titles);
        } else {
            pagerAdapter.setFragments(fragmentManager, fragments, titles);
        }
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates one tab per adapter page and labels it from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

    }

    class PromotionPagerAdapter extends FragmentPagerAdapter {

        List<android.support.v4.app.Fragment> fragments = new ArrayList<>();
        private List<String> titles;

        public PromotionPagerAdapter(FragmentManager fragmentManager, List<android.support.v4.app.Fragment> fragments, List<String> titles) {
            super(fragmentManager);
            // The list is kept by reference, not copied, so the activity's fragments list and this
            // adapter see the same contents.
            this.fragments = fragments;
            this.titles = titles;
        }

        //替换页面前先移除旧的Fragment
        public void setFragments(FragmentManager fragmentManager, List<android.support.v4.app.Fragment> newFragments, List<String> titles) {
            this.titles = titles;

            // Old fragments are removed, and the transaction is executed at once, before the list
            // is swapped. Otherwise FragmentPagerAdapter would find the existing fragment for a
            // position by its tag and reuse it instead of calling getItem.
            if (fragments != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (android.support.v4.app.Fragment f : fragments) {
                    ft.remove(f);
                }
                // commitAllowingStateLoss lets the removal run even after the activity state has
                // been saved.
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }
            fragments = newFragments;
            notifyDataSetChanged();
        }


        //此方法用来显示tab上的名字
        @Override
        public CharSequence getPageTitle(int position) {
            // Returns an empty title when there are no titles; otherwise position must be within
            // titles.
            return titles != null && titles.size() > 0 ? titles.get(position) : "";
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter shares this list, so clearing it leaves the adapter with zero pages. Setting
        // the field to null does not touch the adapter's own reference.
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }

        if (titles != null) {
            titles.clear();
            titles = null;
        }
    }
}
