/*
 * Adapts Glide to the gallery picker's ImageLoader interface, showing each picked path
 * center-cropped in the picker's view with a placeholder until it loads.
 */
package com.garvevel.utils;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.garvevel.bianligou.R;
import com.yancy.gallerypick.inter.ImageLoader;
import com.yancy.gallerypick.widget.GalleryImageView;

/**
 * 此类是选择框的图片显示工具类
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, Context context, String path, GalleryImageView
            galleryImageView, int width, int height) {
        // The request is bound to the given context, so Glide ties it to that context's lifecycle.
        Glide.with(context)
                .load(path)
                .placeholder(R.mipmap.gallery_pick_photo)
                .centerCrop()
                .into(galleryImageView);
    }

    @Override
    public void clearMemoryCache() {
    }
}
