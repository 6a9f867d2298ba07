/*
 * Reads a promotion, an optional store list, a user list and a type id from the launching intent.
 * It hands them to fragments through one shared Bundle and shows those fragments as tabs in a
 * ViewPager. Type 1 or 2 gives a type-specific settings page followed by the goods page. Any other
 * value, including the missing-extra default -1, gives only the order-reduce settings page with
 * the tab indicator hidden. The title bar shows the promotion's type name when a promotion was
 * passed.
 */
package com.garvevel.activity.store.promotionview;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.store.bean.PromotionUserBean;
import com.garvevel.activity.store.promotionview.adapter.PromotionPagerAdapter;
import com.garvevel.activity.store.promotionview.bean.PromotionBean;
import com.garvevel.activity.store.promotionview.fragment.ActivityGoodsfragment;
import com.garvevel.activity.store.promotionview.fragment.DiscountActivitySetInfoFragmet;
import com.garvevel.activity.store.promotionview.fragment.LimitActivitySetInfoFragmet;
import com.garvevel.activity.store.promotionview.fragment.OrderReduceActivitySetInfoFragmet;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 促销活动详情页面
 */

public class PromotionActivityDetail extends BaseActivity{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private PromotionPagerAdapter pagerAdapter;
    /**
     * Kept index-aligned with titles: the pager adapter shows title i over page i, so every page
     * added here needs a title added too.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    private LimitActivitySetInfoFragmet limitFragment;
    private DiscountActivitySetInfoFragmet discountFragment;
    private OrderReduceActivitySetInfoFragmet orderReduceFragment;
    private ActivityGoodsfragment goodsFragment;
    private TitleBarView titleBar;
    private List<StoreBean> storeList;
    private List<PromotionUserBean.DataBean> userList;
    private PromotionBean.DataBean promotionBean;
    /**
     * Defaults to -1 when the intent has no "typeId", which lands in the final else branch.
     */
    private int typeId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_limit_detail);
        promotionBean = (PromotionBean.DataBean) getIntent().getSerializableExtra("PromotionBean");

        // Each key must match the caller's key exactly; a missing key yields null, and the
        // unchecked casts assume the caller put lists of these element types.
        storeList = (List<StoreBean>) getIntent().getSerializableExtra("stortList");
        userList = (List<PromotionUserBean.DataBean>) getIntent().getSerializableExtra("userList");
        typeId = getIntent().getIntExtra("typeId",-1);
        // Must run after the fields above are set, because it copies them into the fragments'
        // arguments.
        initViews();

    }

    private void initViews() {
        titleBar = (TitleBarView) findViewById(R.id.mTitle);

        tabLayout = (TabLayout) findViewById(R.id.tab_view);
        viewPager = (ViewPager) findViewById(R.id.mViewpager);
        // One Bundle is shared by every fragment built below; the store list goes in only when it
        // has at least one entry, while promotionBean and userList are put even when null.
        Bundle bundle = new Bundle();
        if (storeList!=null && storeList.size() > 0) {
            bundle.putSerializable("stortList", (Serializable) storeList);
        }
        bundle.putSerializable("promotionBean", promotionBean);
        bundle.putSerializable("userList", (Serializable) userList);

        // Always created, but added to the pager only for types 1 and 2.
        goodsFragment = new ActivityGoodsfragment();
        goodsFragment.setArguments(bundle);
        titles.add("活动设置信息");


        if (typeId == 1){
            limitFragment = new LimitActivitySetInfoFragmet();
            limitFragment.setArguments(bundle);
            fragments.add(limitFragment);
            fragments.add(goodsFragment);
            titles.add("参与活动商品");
        }else if (typeId == 2){
            discountFragment = new DiscountActivitySetInfoFragmet();
            discountFragment.setArguments(bundle);
            fragments.add(discountFragment);
            fragments.add(goodsFragment);
            titles.add("参与活动商品");
        }else if (typeId == 3){//订单满减
            orderReduceFragment = new OrderReduceActivitySetInfoFragmet();
            orderReduceFragment.setArguments(bundle);
            fragments.add(orderReduceFragment);
            // Only one page exists in this branch, and setting the indicator height to 0 stops a
            // selection bar being drawn under the single tab.
            tabLayout.setSelectedTabIndicatorHeight(0);
        }else{
            orderReduceFragment = new OrderReduceActivitySetInfoFragmet();
            orderReduceFragment.setArguments(bundle);
            fragments.add(orderReduceFragment);
            tabLayout.setSelectedTabIndicatorHeight(0);
        }
        pagerAdapter = new PromotionPagerAdapter(getSupportFragmentManager(),fragments,titles);
        viewPager.setAdapter(pagerAdapter);
        // Builds one tab per adapter page, taking each label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        if (promotionBean!=null){
            titleBar.setCenterText(promotionBean.getTypeName());
        }

    }
}
