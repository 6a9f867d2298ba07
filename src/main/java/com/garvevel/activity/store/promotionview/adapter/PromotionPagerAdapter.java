/*
 * Serves a fixed, caller-built list of fragments to a ViewPager and supplies the matching tab
 * title for each position.
 */
package com.garvevel.activity.store.promotionview.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class PromotionPagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments = new ArrayList<>();
    private List<String> titles;

    public PromotionPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titles) {
        super(fm);
        // Keeps the caller's lists themselves, replacing the empty default list.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
    //TabLayout 标题
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have an entry for every page index, or this throws
        // IndexOutOfBoundsException.
        return titles.get(position);
    }
}
