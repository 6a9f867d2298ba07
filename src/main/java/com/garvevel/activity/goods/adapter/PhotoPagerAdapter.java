/*
 * Pages through image paths in a ViewPager. Each page is a zoomable PhotoView whose image is
 * loaded through GlideImageLoader2, and the page is torn down again when it leaves the pager.
 */
package com.garvevel.activity.goods.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * <p>Title:PhotoPagerAdapter.java</p>
 * <p>Description: 商品图片预览</p>
 */
public class PhotoPagerAdapter extends PagerAdapter {

    Context context;
    List<String> imageList = new ArrayList<>();

    public PhotoPagerAdapter(Context context,List<String> imagePaths){
        this.context = context;
        this.imageList = imagePaths;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each page is a new view. The view itself is returned as the page key, which
        // isViewFromObject matches by identity and destroyItem later removes.
        PhotoView photoView = new PhotoView(context);

        GlideImageLoader2.getLoadImg(context,imageList.get(position),photoView);

        container.addView(photoView);

        return photoView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged,
        // so a changed path list is redrawn in full.
        return POSITION_NONE;
    }
}
