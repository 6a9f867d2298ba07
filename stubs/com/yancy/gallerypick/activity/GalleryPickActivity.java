/* Replacement for GalleryPick (com.yancy.gallerypick, not served by any registry), written from the app's calls:
 * the library's own screen. Started by GalleryPick.open(), it asks the system picker for an image
 * (Intent.ACTION_GET_CONTENT, image/*), turns the returned Uri into a file path (a content Uri is copied into the
 * cache directory), crops it when the config asks for cropping, and hands the path to the config's
 * IHandlerCallBack: onSuccess(list) then onFinish(); onCancel() when nothing was chosen; onError() when the
 * image cannot be read. Started by c.c.start() (with the crop extras) it only crops and returns RESULT_OK.
 * Needs a manifest entry. */
package com.yancy.gallerypick.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Returns at most one picture, chosen in the system picker, so multiSelect, maxSize and
 * isShowCamera have no effect; GalleryPick's own screen lists the device's images in a grid, can
 * offer the camera and lets the user choose several.
 */
public class GalleryPickActivity extends Activity {
    public static final String EXTRA_CROP_SOURCE = "gallerypick.crop.source";
    public static final String EXTRA_CROP_OUTPUT = "gallerypick.crop.output";
    public static final String EXTRA_ASPECT_X = "gallerypick.crop.aspectX";
    public static final String EXTRA_ASPECT_Y = "gallerypick.crop.aspectY";
    public static final String EXTRA_MAX_WIDTH = "gallerypick.crop.maxWidth";
    public static final String EXTRA_MAX_HEIGHT = "gallerypick.crop.maxHeight";
    private static final String TAG = "GalleryPick";
    private static final int REQUEST_PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_CROP_SOURCE)) {
            File src = new File(intent.getStringExtra(EXTRA_CROP_SOURCE));
            File out = new File(intent.getStringExtra(EXTRA_CROP_OUTPUT));
            try {
                try {
                    crop(src, out, intent.getFloatExtra(EXTRA_ASPECT_X, 1), intent.getFloatExtra(EXTRA_ASPECT_Y, 1),
                            intent.getIntExtra(EXTRA_MAX_WIDTH, 0), intent.getIntExtra(EXTRA_MAX_HEIGHT, 0));
                } catch (IOException notAnImage) {
                    copy(new FileInputStream(src), out);
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
            } catch (IOException e) {
                Log.e(TAG, "crop failed", e);
                setResult(RESULT_CANCELED);
            }
            finish();
            return;
        }
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            try {
                startActivityForResult(pick, REQUEST_PICK);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "no picker", e);
                IHandlerCallBack callBack = callBack();
                if (callBack != null) {
                    callBack.onError();
                }
                finish();
            }
        }
    }

    private static IHandlerCallBack callBack() {
        GalleryConfig config = GalleryPick.getInstance().getGalleryConfig();
        return config == null ? null : config.getIHandlerCallBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        GalleryConfig config = GalleryPick.getInstance().getGalleryConfig();
        IHandlerCallBack callBack = callBack();
        if (callBack == null) {
            finish();
            return;
        }
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            callBack.onCancel();
            finish();
            return;
        }
        String path;
        try {
            path = toFile(data.getData()).getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "cannot read " + data.getData(), e);
            callBack.onError();
            finish();
            return;
        }
        // Cuts the middle of the picture at the set ratio without asking the user, whereas
        // GalleryPick opens the uCrop screen so the user frames the crop.
        if (config.isCrop()) {
            File out = com.yancy.gallerypick.c.a.getCorpFile(config.getFilePath());
            try {
                crop(new File(path), out, config.getAspectRatioX(), config.getAspectRatioY(),
                        config.getMaxWidth(), config.getMaxHeight());
                path = out.getAbsolutePath();
            } catch (IOException e) {
                Log.e(TAG, "crop failed, the picked image is used as it is", e);
            }
        }
        ArrayList<String> photoList = new ArrayList<>();
        photoList.add(path);
        callBack.onSuccess(photoList);
        callBack.onFinish();
        finish();
    }

    /** A file Uri names the file itself; any other Uri is copied into the cache directory. */
    private File toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no stream for " + uri);
        }
        File out = new File(getCacheDir(), "gallery_pick_" + System.currentTimeMillis() + ".jpg");
        copy(in, out);
        return out;
    }

    private static void copy(InputStream in, File out) throws IOException {
        try {
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            in.close();
        }
    }

    /** Cuts the middle of src to the ratio x:y, scales it down to fit maxWidth x maxHeight and writes a JPEG. */
    private static void crop(File src, File out, float aspectX, float aspectY, int maxWidth, int maxHeight)
            throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + src);
        }
        int target = Math.max(maxWidth, maxHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (target > 0 && Math.min(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= target) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("not an image: " + src);
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = h;
        if (aspectX > 0 && aspectY > 0) {
            if (w * aspectY > h * aspectX) {
                cw = Math.max(1, Math.round(h * aspectX / aspectY));
            } else {
                ch = Math.max(1, Math.round(w * aspectY / aspectX));
            }
        }
        float scale = 1f;
        if (maxWidth > 0) {
            scale = Math.min(scale, (float) maxWidth / cw);
        }
        if (maxHeight > 0) {
            scale = Math.min(scale, (float) maxHeight / ch);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        Bitmap cropped = Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, cw, ch, matrix, true);
        File dir = out.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        OutputStream os = new FileOutputStream(out);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } finally {
            os.close();
        }
    }
}
