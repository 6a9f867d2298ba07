/* Replacement for GalleryPick (com.yancy.gallerypick, not served by any registry), written from the app's calls:
 * holds the config of the next pick; open() reports onStart() and starts GalleryPickActivity, which lets the
 * system picker choose the image and hands the path back to the config's IHandlerCallBack. */
package com.yancy.gallerypick.config;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.yancy.gallerypick.activity.GalleryPickActivity;

public class GalleryPick {
    private static final GalleryPick INSTANCE = new GalleryPick();
    private static GalleryConfig galleryConfig;

    public static GalleryPick getInstance() {
        return INSTANCE;
    }

    public GalleryPick setGalleryConfig(GalleryConfig config) {
        galleryConfig = config;
        return this;
    }

    public GalleryConfig getGalleryConfig() {
        return galleryConfig;
    }

    public void open(Activity activity) {
        if (galleryConfig == null || galleryConfig.getIHandlerCallBack() == null) {
            Log.e("GalleryPick", "GalleryConfig or its IHandlerCallBack is not set");
            return;
        }
        galleryConfig.getIHandlerCallBack().onStart();
        activity.startActivity(new Intent(activity, GalleryPickActivity.class));
    }

    /** Forgets the callback, so the finished pick no longer holds the caller. */
    public void clearHandlerCallBack() {
        if (galleryConfig != null) {
            galleryConfig.clearHandlerCallBack();
        }
    }
}
