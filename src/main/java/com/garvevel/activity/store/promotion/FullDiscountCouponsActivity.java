/*
 * Hosts a coupon creation screen as two ViewPager pages, coupon information and issuance rules,
 * switched by two tab labels. The type_id extra picks the title: 6 gives one title, and any other
 * value, including the default 0, gives the other. type_id and the userList extra are handed on
 * only to the information page. onCreate must call initView first, because initFragments reads the
 * extras it stores and setupViewPager uses the pager it finds.
 */
package com.garvevel.activity.store.promotion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.promotion.fragment.mCouponInformationFragment;
import com.garvevel.activity.store.promotion.fragment.mLssuanceRulesFragment;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 满减、折扣优惠卷设置信息
 */
public class FullDiscountCouponsActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Static, so each new instance of this screen overwrites these references; onDestroy nulls
     * them only when the pager still belongs to the instance being destroyed.
     */
    public static TextView tv_information, tv_rules,tv_lin1,tv_lin2;
    public static ViewPager vp_disscount;
    List<Fragment> fragments = new ArrayList<>();
    private List<PromotionUserBean.DataBean> userList;
    private int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_discount_coupons);
        initView();
        initFragments();
        setupViewPager();
    }
    private void initView(){
        typeId=getIntent().getIntExtra("type_id",0);
        userList= (List<PromotionUserBean.DataBean>) getIntent().getSerializableExtra("userList");
        TitleBarView mTitle=findViewById(R.id.mTitle);
        tv_information=findViewById(R.id.tv_information);
        tv_rules=findViewById(R.id.tv_rules);
        tv_lin1=findViewById(R.id.tv_lin1);
        tv_lin2=findViewById(R.id.tv_lin2);
        vp_disscount=findViewById(R.id.vp_disscount);

        if (typeId==6){
            mTitle.setCenterText("创建满减优惠卷");
        }else {
            mTitle.setCenterText("创建折扣优惠卷");
        }
        tv_information.setOnClickListener(this);
        tv_rules.setOnClickListener(this);
    }
    /**
     * 设置页面适配器
     */
    private void setupViewPager() {
        // FragmentPagerAdapter calls getItem only for pages it has not created yet, so the
        // fragments list has to be complete before the adapter is set.
        vp_disscount.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments == null || fragments.size() <= 0 ? 0 : fragments.size();
            }

        });
    }
    /**
     * 添加页面
     */
    private void initFragments() {
        fragments.add(new mCouponInformationFragment());
        fragments.add(new mLssuanceRulesFragment());
        Bundle bundle = new Bundle();
        // type_id travels as a String under the key type_ids; the rules page receives no
        // arguments.
        bundle.putString("type_ids",typeId+"");
        bundle.putSerializable("userList", (Serializable) userList);
        fragments.get(0).setArguments(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clear the shared views if they still belong to this screen.
        if (vp_disscount != null && vp_disscount.getContext() == this) {
            tv_information = null;
            tv_rules = null;
            tv_lin1 = null;
            tv_lin2 = null;
            vp_disscount = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Each case moves the pager and gives the chosen tab the highlight color on its text and
        // underline, resetting the other tab to black text and a background-color underline.
        switch (v.getId()){
            case R.id.tv_information:
                vp_disscount.setCurrentItem(0);
                tv_information.setTextColor(getResources().getColor(R.color.color_99CA54));
                tv_lin1.setBackgroundColor(getResources().getColor(R.color.color_99CA54));
                tv_rules.setTextColor(getResources().getColor(R.color.black));
                tv_lin2.setBackgroundColor(getResources().getColor(R.color.background_color));
                break;
            case R.id.tv_rules:
                vp_disscount.setCurrentItem(1);
                tv_information.setTextColor(getResources().getColor(R.color.black));
                tv_lin1.setBackgroundColor(getResources().getColor(R.color.background_color));
                tv_rules.setTextColor(getResources().getColor(R.color.color_99CA54));
                tv_lin2.setBackgroundColor(getResources().getColor(R.color.color_99CA54));
                break;

        }
    }
}
