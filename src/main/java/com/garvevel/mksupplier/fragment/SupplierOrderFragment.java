/*
 * Hosts the supplier's orders as five tabs: all, to pay, to ship, to receive and received, each
 * backed by its own order fragment. initView builds a fragment list and a title list in matching
 * order and hands both to OrderPagerAdapter. It then links the TabLayout to the ViewPager, so tab
 * labels come from getPageTitle.
 */
package com.garvevel.mksupplier.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.base.BaseFragment;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.order.fragment.OrderAllFragment;
import com.garvevel.mksupplier.order.fragment.OrderReceivedFragment;
import com.garvevel.mksupplier.order.fragment.OrderWaitDeliverFragment;
import com.garvevel.mksupplier.order.fragment.OrderWaitPayFragment;
import com.garvevel.mksupplier.order.fragment.OrderWaitReceiptFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 供货商订单页面
 */
public class SupplierOrderFragment extends BaseFragment {

    View rootView;
    TabLayout tabLayout;
    ViewPager viewPager;
    List<Fragment> fragments;
    List<String> titles;
    OrderPagerAdapter pagerAdapter;
    FragmentManager fragmentManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = View.inflate(getActivity(), R.layout.frag_supplier_order, null);
            initView(rootView);
        }
        return rootView;
    }

    private void initView(View view) {

        // The child fragment manager is used because the pages live inside this fragment rather
        // than directly in the activity.
        fragmentManager = getChildFragmentManager();
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.mViewpager);

        fragments = new ArrayList<>();
        fragments.add(new OrderAllFragment());
        fragments.add(new OrderWaitPayFragment());
        fragments.add(new OrderWaitDeliverFragment());
        fragments.add(new OrderWaitReceiptFragment());
        fragments.add(new OrderReceivedFragment());

        // Titles are matched to fragments by index, so both lists must keep the same order and
        // length.
        titles = new ArrayList<>();
        titles.add("全部");
        titles.add("待支付");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("已收货");

        // A reused adapter has its old pages removed through setFragments before the new ones are
        // installed.
        if (pagerAdapter == null) {
            pagerAdapter = new OrderPagerAdapter(fragmentManager, fragments, titles);
        } else {
            pagerAdapter.setFragments(fragmentManager, fragments, titles);
        }

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    class OrderPagerAdapter extends FragmentPagerAdapter {
        List<Fragment> fragments = new ArrayList<>();
        private List<String> titles;

        public OrderPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        /**
         * Removes the old page fragments in one transaction and runs it at once with
         * executePendingTransactions, so they are gone from the manager before
         * notifyDataSetChanged asks for the new pages; commitAllowingStateLoss lets the commit
         * proceed even after state has been saved.
         */
        public void setFragments(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
            this.titles = titles;
            if (this.fragments != null) {
                FragmentTransaction  ft = fm.beginTransaction();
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
            // Returns "" when there are no titles; otherwise position must fall within titles,
            // which holds while there is one title per fragment.
            return titles != null && titles.size() > 0 ? titles.get(position) : "";
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
