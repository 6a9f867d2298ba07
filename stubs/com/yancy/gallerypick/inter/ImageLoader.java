/* Replacement for GalleryPick (com.yancy.gallerypick, not served by any registry), written from the app's calls:
 * the image loader the app gives the gallery (the app's GlideImageLoader). This replacement leaves the
 * choosing to the system picker, so it keeps the loader only as part of the config. */
package com.yancy.gallerypick.inter;

import android.app.Activity;
import android.content.Context;

import com.yancy.gallerypick.widget.GalleryImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {
    void displayImage(Activity activity, Context context, String path, GalleryImageView galleryImageView, int width, int height);

    void clearMemoryCache();
}
