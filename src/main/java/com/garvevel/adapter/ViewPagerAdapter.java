/*
 * Pages a ViewPager through a fixed list of ready-made views. Each page's object is the view
 * itself: instantiateItem adds it to the container and returns it, destroyItem removes it by
 * position, and isViewFromObject compares by identity. No page state is saved or restored.
 */
package com.garvevel.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> viewList ;
    public ViewPagerAdapter(List<View> viewList){
        this.viewList = viewList;
    }

    /**
     * PagerAdapter中 最重要的方法
     * 相当于ListView的 getView()方法，需要返回一个高度自定义容器View
     * 往container中添加一个View
     * @param container    当前view的容器  ViewPager
     * @param position      要实例化的页数
     */
    @Override
    public Object instantiateItem(View container, int position) {
        //添加到容器
        ((ViewPager)container).addView(viewList.get(position),0);

        // Returning the view itself is what lets the identity check in isViewFromObject match.
        return viewList.get(position);
    }

    /**
     * 从ViewPager中移除一个View
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager)container).removeView(viewList.get(position));
    }

    @Override
    public int getCount() {
        // A null list gives 0 pages.
        return viewList != null ? viewList.size() : 0;
    }

    /**
     * 判断是否来自对象
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object ;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void finishUpdate(View container) {

    }
}
