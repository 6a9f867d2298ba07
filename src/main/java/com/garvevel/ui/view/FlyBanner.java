/*
 * Stacks a ViewPager of images with a row of dots along its bottom edge and moves one page forward
 * every INTERVAL ms. setImagesUrl copies the urls, installs a new adapter, rebuilds the dots and
 * restarts playTask, and each page change repaints the dots. Playback stops on detach and restarts
 * on attach, and it runs only with more than one image.
 */
package com.garvevel.ui.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvevel.ui.glide.GlideImageLoader2;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：setImagesUrl 设置图片地址后自动循环播放，底部圆点指示当前页
 */
public class FlyBanner extends RelativeLayout {

    private static final long INTERVAL = 3000;//自动切换间隔

    private ViewPager viewPager;
    private LinearLayout pointLayout;//指示点
    /**
     * The adapter reads this list directly; setImagesUrl swaps in a new adapter each time it
     * changes the list.
     */
    private List<String> imageUrls = new ArrayList<>();
    /**
     * Set while playTask is scheduled, so onAttachedToWindow does not schedule it twice.
     */
    private boolean autoPlaying;

    private Runnable playTask = new Runnable() {
        @Override
        public void run() {
            if (imageUrls.size() > 1) {
                // Wraps from the last page to the first: with 4 images, page 3 goes to (3 + 1) % 4
                // = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size());
                // Reschedules itself; only removeCallbacks in stopPlay ends the loop while images
                // remain.
                postDelayed(this, INTERVAL);
            }
        }
    };

    public FlyBanner(Context context) {
        this(context, null);
    }

    public FlyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Added first, so the dots added after it draw on top.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pointLayout = new LinearLayout(context);
        pointLayout.setOrientation(LinearLayout.HORIZONTAL);
        pointLayout.setGravity(Gravity.CENTER);
        LayoutParams pointParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        pointParams.addRule(ALIGN_PARENT_BOTTOM);
        // Dots are pinned to the bottom, 8dp above the edge.
        pointParams.bottomMargin = dp2px(8);
        addView(pointLayout, pointParams);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Dots follow both automatic and manual page changes.
                selectPoint(position);
            }
        });
    }

    /**
     * 设置网络图片地址
     */
    public void setImagesUrl(List<String> urls) {
        imageUrls.clear();
        // Elements are copied, so later changes to the caller's list never reach the adapter.
        imageUrls.addAll(urls);
        viewPager.setAdapter(new BannerAdapter());

        pointLayout.removeAllViews();
        // A single image, or none, gets no dots.
        if (imageUrls.size() > 1) {
            for (int i = 0; i < imageUrls.size(); i++) {
                View point = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp2px(6), dp2px(6));
                params.leftMargin = params.rightMargin = dp2px(3);
                pointLayout.addView(point, params);
            }
            selectPoint(0);
        }
        startPlay();
    }

    private void selectPoint(int position) {
        for (int i = 0; i < pointLayout.getChildCount(); i++) {
            // Each dot gets its own oval drawable, and the selected position gets a different
            // color from the others.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            drawable.setColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
            pointLayout.getChildAt(i).setBackground(drawable);
        }
    }

    private void startPlay() {
        // Clears any pending task first, so repeated calls never stack two timers.
        stopPlay();
        if (imageUrls.size() > 1) {
            autoPlaying = true;
            postDelayed(playTask, INTERVAL);
        }
    }

    private void stopPlay() {
        autoPlaying = false;
        removeCallbacks(playTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips restarting when a task is already scheduled, e.g. when setImagesUrl ran before
        // attach.
        if (!autoPlaying) {
            startPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes pending advances so the task does not run after the view leaves its window.
        stopPlay();
    }

    private int dp2px(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Loading is delegated to GlideImageLoader2 with this page's url.
            GlideImageLoader2.getLoadImg(container.getContext(), imageUrls.get(position), imageView);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added for this page.
            container.removeView((View) object);
        }
    }
}
