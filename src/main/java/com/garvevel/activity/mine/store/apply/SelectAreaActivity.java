/*
 * Leads the user through three levels of area choice, one pager page per level. Each setter
 * records the chosen area, passes its id to the next page as that page's parent id, and moves the
 * pager forward; the third choice returns every recorded area as a result. Back steps to the
 * previous page instead of closing, until the first page.
 */
package com.garvevel.activity.mine.store.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.garvevel.activity.mine.bean.Area;
import com.garvevel.activity.mine.store.apply.fragment.FirstAreaFragment;
import com.garvevel.activity.mine.store.apply.fragment.SecondAreaFragment;
import com.garvevel.activity.mine.store.apply.fragment.ThreeAreaFragment;
import com.garvevel.activity.mytab.adapter.TabPagerAdapter;
import com.garvevel.base.BaseActivity;
import com.garvevel.bianligou.R;
import com.garvevel.ui.view.NoScrollViewPager;
import com.garvevel.ui.view.TitleBarView;

import java.util.ArrayList;

public class SelectAreaActivity extends BaseActivity {

    /**
     * Areas chosen so far; each stays null until its level is picked, and setArea adds only the
     * non-null ones to the result.
     */
    Area firstArea;
    Area secondArea;
    Area threeArea;

    NoScrollViewPager viewPager;
    ArrayList<Fragment> fragments;
    FirstAreaFragment firstFragment;
    SecondAreaFragment secondFragment;
    ThreeAreaFragment thirdFragment;
    TitleBarView titleBar;
    private FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_area);
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.tbtitle);
        viewPager = findViewById(R.id.viewPager);
        firstFragment = new FirstAreaFragment();
        Bundle bundle = new Bundle();
        // Only the first page gets its parent id as a fragment argument; the later pages receive
        // theirs through setParentId once the level above is chosen.
        bundle.putString("parentId","10001");
        firstFragment.setArguments(bundle);
        secondFragment = new SecondAreaFragment();
        thirdFragment = new ThreeAreaFragment();

        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(tabPagerAdapter);
        // A limit of 3 with three pages keeps every fragment retained, so setParentId reaches
        // pages that stay in place.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        titleBar.setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Called with the first-level choice; the second page loads children of its id.
     */
    public void setSecondFragment(Area first){
        firstArea = first;
        secondFragment.setParentId(first.getId());
        viewPager.setCurrentItem(1);
    }

    /**
     * Called with the second-level choice; the third page loads children of its id.
     */
    public void setThirdFragment(Area second){
        secondArea = second;
        thirdFragment.setParentId(second.getId());
        viewPager.setCurrentItem(2);
    }

    public void onThirdClick(Area three){
        threeArea = three;
        setArea();
    }

    /**
     * Puts the recorded areas under the firstArea, secondArea and threeArea keys, then finishes
     * with RESULT_OK.
     */
    public void setArea(){
        Intent intent = new Intent();
        if(null!=firstArea){
            intent.putExtra("firstArea",firstArea);
        }
        if(null!=secondArea){
            intent.putExtra("secondArea",secondArea);
        }
        if(null!=threeArea){
            intent.putExtra("threeArea",threeArea);
        }
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Page 2 goes back to 1 and page 1 to 0; only on page 0 does the activity close. Earlier
        // choices are not cleared when stepping back.
        int currentItem = viewPager.getCurrentItem();
        if(currentItem==0){
            finish();
        }else if(currentItem==1){
            viewPager.setCurrentItem(0);
        }else if(currentItem==2){
            viewPager.setCurrentItem(1);
        }
    }
}
