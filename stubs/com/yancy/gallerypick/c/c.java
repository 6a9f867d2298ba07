/* Replacement for GalleryPick (com.yancy.gallerypick, not served by any registry), written from the app's calls:
 * its crop launcher under the obfuscated name the app calls. start() opens GalleryPickActivity for result
 * with request code 69; it crops src to the aspect ratio, scales it within maxWidth x maxHeight, writes the
 * JPEG to out and returns RESULT_OK. */
package com.yancy.gallerypick.c;

import android.app.Activity;
import android.content.Intent;

import com.yancy.gallerypick.activity.GalleryPickActivity;

import java.io.File;

public class c {
    public static final int REQUEST_CROP = 69;

    public static void start(Activity activity, File src, File out, float aspectRatioX, float aspectRatioY,
                             int maxWidth, int maxHeight) {
        Intent intent = new Intent(activity, GalleryPickActivity.class);
        intent.putExtra(GalleryPickActivity.EXTRA_CROP_SOURCE, src.getAbsolutePath());
        intent.putExtra(GalleryPickActivity.EXTRA_CROP_OUTPUT, out.getAbsolutePath());
        intent.putExtra(GalleryPickActivity.EXTRA_ASPECT_X, aspectRatioX);
        intent.putExtra(GalleryPickActivity.EXTRA_ASPECT_Y, aspectRatioY);
        intent.putExtra(GalleryPickActivity.EXTRA_MAX_WIDTH, maxWidth);
        intent.putExtra(GalleryPickActivity.EXTRA_MAX_HEIGHT, maxHeight);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
