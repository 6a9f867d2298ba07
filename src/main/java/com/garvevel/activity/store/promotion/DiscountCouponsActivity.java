/*
 * Shows coupon information and issuing rules on two pages of a ViewPager, with two text tabs that
 * switch the page and recolour themselves and their underline bars. Views are held in static
 * fields that findViews sets and onDestroy nulls; onDestroy also resets the information fragment's
 * static couponInfo. onCreate must find views and build the fragment list before setupViewPager
 * attaches the adapter.
 */
package com.garvevel.activity.store.promotion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garvevel.activity.store.promotion.fragment.zCouponInformationFragment;
import com.garvevel.activity.store.promotion.fragment.zLssuanceRulesFragment;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 */

public class DiscountCouponsActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    /**
     * Static, so these views outlive the instance until onDestroy sets them to null.
     */
    public static TextView tv_information;
    public static TextView tv_rules;
    public   static   TextView tv_lin1,tv_lin2;
    public   static ViewPager vp_disscount;

  /**
   * Position in this list is the page index: 0 is information and 1 is rules, matching the tab
   * handling in onClick.
   */
  List<Fragment>  fragments=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_coupons);

        findViews();
        initFragments();
        setupViewPager();
    }

    private  void  findViews(){
        titleBar = (TitleBarView) findViewById(R.id.mTitle);
      tv_information=(TextView)findViewById(R.id.tv_information);
        tv_rules=(TextView)findViewById(R.id.tv_rules);
        tv_lin1=(TextView)findViewById(R.id.tv_lin1);
        tv_lin2=(TextView)findViewById(R.id.tv_lin2);
        vp_disscount=(ViewPager)findViewById(R.id.vp_disscount);

        tv_information.setOnClickListener(this);
        tv_rules.setOnClickListener(this);
    }



    private  void  setupViewPager(){
        vp_disscount.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                // Returns 0 for an empty list and 2 once initFragments has run.
                return fragments != null && fragments.size() > 0 ? fragments.size() : 0;
            }
        });
    }

    private  void  initFragments(){
        fragments.add(new zCouponInformationFragment());
        fragments.add(new zLssuanceRulesFragment());
    }

    @Override
    public void onClick(View v) {
      // Only clicks recolour the tabs. The chosen tab gets color_99CA54 for its text and
      // underline; the other gets black text and the background colour for its underline.
      switch (v.getId()){
          case  R.id.tv_information:
              vp_disscount.setCurrentItem(0);
              tv_information.setTextColor(getResources().getColor(R.color.color_99CA54));
              tv_rules.setTextColor(getResources().getColor(R.color.black));
              tv_lin1.setBackgroundColor(getResources().getColor(R.color.color_99CA54));
              tv_lin2.setBackgroundColor(getResources().getColor(R.color.background_color));
              break;
          case  R.id.tv_rules:
              vp_disscount.setCurrentItem(1);
              tv_information.setTextColor(getResources().getColor(R.color.black));
              tv_rules.setTextColor(getResources().getColor(R.color.color_99CA54));
              tv_lin2.setBackgroundColor(getResources().getColor(R.color.color_99CA54));
              tv_lin1.setBackgroundColor(getResources().getColor(R.color.background_color));
              break;
      }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the fragment's static couponInfo so a later visit does not start with the
        // previous value.
        zCouponInformationFragment.couponInfo="";
        tv_information = null;
        tv_rules = null;
        tv_lin1 = null;
        tv_lin2 = null;
        vp_disscount = null;
    }
}
