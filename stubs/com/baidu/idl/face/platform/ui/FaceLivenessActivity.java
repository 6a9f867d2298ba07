/* Stand-in for the Baidu face liveness SDK's capture screen (com.baidu.idl.face.platform.ui; not served, native .so, needs a camera).
   No camera or face detector: the face image is a file named by the intent extra "face_image_path". Its onCreate builds mRootView
   (a frame holding the image and a close button with the app's id R.id.liveness_close, which is mCloseView) and then, once the
   subclass's onCreate has finished (posted to the main thread), calls onLivenessCompletion: with OK, mIsCompletion = true and the
   map {"bestImage0": Base64 of the file's bytes} when the file can be read; with Error_DetectTimeout (no face captured in time) and
   an empty map when no path was given or the file cannot be read. Without the extra (LoginActivity starts the face login capture
   without one) the path comes from the system property "baidu.face.image", which a test or the start command can set. */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.idl.face.platform.FaceStatusEnum;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

public class FaceLivenessActivity extends Activity {

    /** Intent extra: path of the image file that stands in for the camera capture. */
    public static final String EXTRA_FACE_IMAGE_PATH = "face_image_path";
    /** System property: path of the image file used when the intent names none. */
    public static final String PROPERTY_FACE_IMAGE = "baidu.face.image";

    protected View mRootView;
    protected ImageView mCloseView;
    protected boolean mIsCompletion = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(EXTRA_FACE_IMAGE_PATH);
        if (TextUtils.isEmpty(path)) {
            path = System.getProperty(PROPERTY_FACE_IMAGE);
        }
        final String imagePath = path;

        FrameLayout root = new FrameLayout(this);
        ImageView faceView = new ImageView(this);
        if (!TextUtils.isEmpty(imagePath)) {
            faceView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        root.addView(faceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCloseView = new ImageView(this);
        mCloseView.setId(getResources().getIdentifier("liveness_close", "id", getPackageName()));
        root.addView(mCloseView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        mRootView = root;
        setContentView(mRootView);

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    capture(imagePath);
                }
            }
        });
    }

    private void capture(String imagePath) {
        HashMap<String, String> base64ImageMap = new HashMap<>();
        byte[] image = null;
        if (!TextUtils.isEmpty(imagePath)) {
            try {
                image = Files.readAllBytes(Paths.get(imagePath));
            } catch (IOException e) {
                image = null;
            }
        }
        if (image == null) {
            onLivenessCompletion(FaceStatusEnum.Error_DetectTimeout, "采集超时", base64ImageMap);
            return;
        }
        base64ImageMap.put("bestImage0", Base64.encodeToString(image, Base64.NO_WRAP));
        mIsCompletion = true;
        onLivenessCompletion(FaceStatusEnum.OK, "活体检测成功", base64ImageMap);
    }

    public void onLivenessCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageMap) {
    }

    protected Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
