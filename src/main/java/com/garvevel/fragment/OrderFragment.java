/*
 * Hosts the order screens as two pager pages, the delivery list first and OrderSmFragment second,
 * with a radio group that is kept in step with the pager in both directions. A filter button opens
 * OrderScreenActivity seeded with the delivery page's current filter. A result with code 10 is
 * pushed to both child fragments and shown as a badge that counts the filled-in criteria.
 */
package com.garvevel.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garvevel.activity.mytab.adapter.TabPagerAdapter;
import com.garvevel.activity.order.OrderScreenActivity;
import com.garvevel.activity.order.bean.OrderScreenBean;
import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.MsgView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class OrderFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    RadioGroup radioGroup;
    ViewPager viewPager;
    MsgView msgView;
    TextView screenText;
    TabLayout tabLayout;
    private FragmentManager fragmentManager;
    OrderSmFragment smFragment;
    OrderDeliveryFragment deliveryFragment;
    ArrayList<Fragment> fragments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached, so the pager and child fragments are created once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.frag_order_manager, null);
            initView(rootView);
            initPager();
        }

        return rootView;
    }

    private void initView(View view) {
        msgView = (MsgView) view.findViewById(R.id.rtv_msg_tip);
        viewPager = (ViewPager) view.findViewById(R.id.mViewpager);
        radioGroup = (RadioGroup) view.findViewById(R.id.rg_order);
        screenText = (TextView) view.findViewById(R.id.tv_screen);
        tabLayout = (TabLayout) view.findViewById(R.id.tabOrderList);

        screenText.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Radio ids map to pager pages: delivery to 0, sm to 1.
                switch (checkedId) {
                    case R.id.rb_delivery:
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb_sm:
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });
    }

    private void initPager() {
        // The child fragment manager ties the pages' lifetimes to this fragment.
        fragmentManager = getChildFragmentManager();
        smFragment = new OrderSmFragment();
        deliveryFragment = new OrderDeliveryFragment();
        fragments = new ArrayList<>();
        // This order fixes the page indexes, delivery at 0 and sm at 1, which both the radio
        // listener and the page listener rely on.
        fragments.add(deliveryFragment);
        fragments.add(smFragment);
        viewPager.setAdapter(new TabPagerAdapter(fragmentManager, fragments));
        // With only two pages, a limit of 2 keeps both child fragments loaded when switching.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the radio selection when the user swipes instead of tapping.
                if (position == 0) {
                    radioGroup.check(R.id.rb_delivery);
                } else {
                    radioGroup.check(R.id.rb_sm);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_screen:
                Intent intent = new Intent(getActivity(), OrderScreenActivity.class);
                // Only the delivery page's filter seeds the screen; both pages receive the same
                // filter in onActivityResult.
                if (deliveryFragment.getScreenData() != null) {
                    intent.putExtra("ScreenData", deliveryFragment.getScreenData());
                }
                // Request code 10 is matched in onActivityResult, which also requires result code
                // 10.
                startActivityForResult(intent, 10);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null bean in the result hides the badge but leaves both pages' filters as they were.
        if (requestCode == 10 && resultCode == 10 && data != null) {
            OrderScreenBean bean = (OrderScreenBean) data.getSerializableExtra("ScreenData");
            if (bean != null) {
                updateFilterBadge(bean);

                deliveryFragment.setScreenData(bean);
                smFragment.setScreenData(bean);
            } else {
                msgView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one point per filled criterion: start date, end date, search input and store. For
     * example, a start date plus a store shows 2, and zero hides the badge.
     */
    private void updateFilterBadge(OrderScreenBean bean) {
        int badgeNum = 0;

        if (!TextUtils.isEmpty(bean.getStartTime())) {
            badgeNum += 1;
        }

        if (!TextUtils.isEmpty(bean.getEndTime())) {
            badgeNum += 1;
        }

        if (!TextUtils.isEmpty(bean.getInput())) {
            badgeNum += 1;
        }

        if (bean.getStore() != null) {
            badgeNum += 1;
        }

        if (badgeNum != 0) {
            msgView.setText(badgeNum + "");
            msgView.setVisibility(View.VISIBLE);
        } else {
            msgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("OrderFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("OrderFragment");
    }
}
