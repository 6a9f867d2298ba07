/*
 * Runs the face SDK's liveness capture and, on success, saves the best frame as a temporary JPEG
 * and searches the stored face group with it. When the search finds no match, or a score below 80,
 * the activity ends with RESULT_OK and the file path; a higher score shows a duplicate-face dialog
 * instead. Closing, timeouts and confirming a dialog all end it with result code 101.
 */
package com.garvevel.account.baidufacelogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.google.gson.Gson;
import com.garvevel.MyApplication;
import com.garvevel.account.baidufacelogin.utils.FaceCallback;
import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.model.FaceResult;
import com.garvevel.account.baidufacelogin.widget.CustomDialog;
import com.garvevel.bianligou.R;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.log.LogUtils;
import com.garvevel.ui.view.ErrorTip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.UUID;

public class FaceLivenessExpActivity extends FaceLivenessActivity {

    /**
     * Set by saveBestImage only after the JPEG is written; stays null when writing fails.
     */
    private String imagePath;
    private CustomDialog errorDialog;
    LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The search in checkFaceRegistered appends FaceApi's token, so the application is asked
        // for one when none is held.
        if (TextUtils.isEmpty(FaceApi.getInstance().getAccessToken())) {
            MyApplication.getInstance().getBaiduFaceAccessToken();
        }

        mRootView.findViewById(R.id.liveness_close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 101 marks a user cancel, the same code the dialog's confirm button
                        // returns.
                        setResult(101);
                        finish();
                    }
                });
    }

    @Override
    public void onLivenessCompletion(FaceStatusEnum status, String message,
                                     HashMap<String, String> base64ImageMap) {
        super.onLivenessCompletion(status, message, base64ImageMap);
        // Both the OK status and the superclass's mIsCompletion flag must hold before the frame is
        // used.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            // Must run first, since it sets the imagePath that the check reads.
            saveBestImage(base64ImageMap);
            checkFaceRegistered(imagePath, base64ImageMap);
        } else if (status == FaceStatusEnum.Error_DetectTimeout
                || status == FaceStatusEnum.Error_LivenessTimeout
                || status == FaceStatusEnum.Error_Timeout) {
            showDialog("活体检测", "采集超时");
        }
    }

    private void saveBestImage(HashMap<String, String> base64ImageMap) {
        // Only the first best image from the SDK map is saved.
        String base64 = base64ImageMap.get("bestImage0");
        Bitmap bitmap = base64ToBitmap(base64);
        File file;
        try {
            // A random UUID prefix gives each capture its own file in the temp directory; the JPEG
            // is written at quality 80.
            file = File.createTempFile(UUID.randomUUID().toString(), ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
            imagePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void showDialog(String title, String message) {
        // Dismissing and clearing first keeps a single dialog on screen, so the builder below
        // always runs.
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        if (errorDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(title).setMessage(message).setNegativeButton("确认",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            errorDialog.dismiss();
                            setResult(101);
                            finish();
                        }
                    });
            errorDialog = builder.create();
            errorDialog.setCancelable(true);
        }

        errorDialog.dismiss();
        errorDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 检测人脸是否处于注册
     */
    private void checkFaceRegistered(final String path, HashMap<String, String> base64ImageMap) {
        // Empty when saveBestImage could not write the image.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, "人脸图片不存在", Toast.LENGTH_SHORT).show();
        } else {
            final File file = new File(path);
            showLoading();
            FaceApi.getInstance().checkHaveFace(new FaceCallback<FaceResult>() {
                @Override
                public void onResult(FaceResult result) {
                    hideLoading();
                    LogUtils.e("检测人脸返回数据： " + new Gson().toJson(result));

                    // A score of 79.5 counts as unregistered and returns the path; 85 shows the
                    // duplicate dialog. A null result, which FaceSearchParser gives when the reply
                    // has no result object, also counts as unregistered.
                    if (null == result || result.getScore() < 80) {
                        Intent intent = new Intent();
                        // Callers read the saved image path under the key file_path; the file is
                        // left for them.
                        intent.putExtra("file_path", path);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        showDialog("人脸图像采集", "人脸已注册，请勿重复添加");
                    }

                }

                @Override
                public void onError(FaceError error) {
                    error.printStackTrace();
                    // This error code gets the message that no face record exists and to log in by
                    // code; every other error gets a generic failure.
                    if (error.getErrorCode() == 216611) {
                        showErrorMsg("人脸信息不存在，请使用验证码登录");
                    } else {
                        showErrorMsg("识别失败");
                    }
                    hideLoading();
                    // The temp file is removed only on error.
                    deleteFile(file);
                }
            }, path);


        }
    }

    private void deleteFile(File file) {
        if (null != file && file.exists()) {
            file.delete();
        }
    }

    public void showLoading() {
        // Each call makes a new dialog, and hideLoading dismisses only the latest one.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showErrorMsg(String msg) {
        new ErrorTip(mCloseView, msg);
    }
}
