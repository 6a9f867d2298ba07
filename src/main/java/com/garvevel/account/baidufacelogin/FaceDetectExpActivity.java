/*
 * Extends the liveness capture screen. The completion callback sorts statuses into success,
 * timeout or neither. saveBestImage turns the first best image from base64 into a temporary JPEG,
 * and its path becomes the result. showDialog reuses one error dialog, and its button closes the
 * screen with code 101. Any other non-OK status falls through without setting a result here.
 */
package com.garvevel.account.baidufacelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.garvevel.account.baidufacelogin.widget.CustomDialog;
import com.garvevel.bianligou.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

/**
 * 人脸登录的采集页：采到人脸后把图片存成临时文件，以 RESULT_OK 带 "file_path" 交回 LoginActivity，
 * 由登录页去人脸库搜索。关闭或采集超时返回 101。
 */
public class FaceDetectExpActivity extends FaceLivenessActivity {

    /**
     * Absolute path of the saved JPEG. It stays null if writing failed, and that null is what goes
     * into the "file_path" extra.
     */
    private String imagePath;
    /**
     * Built on the first timeout and reused for every later one.
     */
    private CustomDialog errorDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView.findViewById(R.id.liveness_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 101 is also what the timeout dialog returns, so the caller gets the same
                        // code for a manual close and for a timeout.
                        setResult(101);
                        finish();
                    }
                });
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Both the OK status and the base class's mIsCompletion flag must hold before the image is
        // saved and returned.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            saveBestImage(base64ImageMap);
            Intent intent = new Intent();
            intent.putExtra("file_path", imagePath);
            setResult(RESULT_OK, intent);
            finish();
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            showDialog("人脸识别", "采集超时");
        }
    }

    private void saveBestImage(HashMap<String, String> base64ImageMap) {
        // 只取第一张最佳图片 "bestImage0"
        // 原样写出采集到的图片字节，不再重新压缩
        byte[] image = Base64.decode(base64ImageMap.get("bestImage0"), Base64.DEFAULT);
        try {
            // Without a directory argument, createTempFile uses the default temp directory. The
            // random UUID prefix keeps repeated captures from reusing a name.
            File file = File.createTempFile(UUID.randomUUID().toString(), ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(image);
            } finally {
                // The stream is closed in finally, so it is released even when the write throws.
                fos.close();
            }
            imagePath = file.getAbsolutePath();
        } catch (IOException e) {
            // On failure imagePath keeps its earlier value, which is null on the first capture.
            e.printStackTrace();
        }
    }

    private void showDialog(String title, String message) {
        if (errorDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(title).setMessage(message).setNegativeButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This refers to the field rather than to a local, so it relies on
                            // create() having assigned errorDialog before any click.
                            errorDialog.dismiss();
                            setResult(101);
                            finish();
                        }
                    });
            errorDialog = builder.create();
            errorDialog.setCancelable(true);
        }
        // Dismiss-then-show runs on every call, whether the dialog is new or already open.
        errorDialog.dismiss();
        errorDialog.show();
    }
}
