/*
 * Drives an avatar change in two chained calls: the image file is uploaded first, and only when
 * that succeeds is the returned path sent to update the photo. Loading is shown once at the start
 * and hidden when either step fails or the second one succeeds, so the view sees one loading span.
 */
package com.garvevel.activity.mine.presenter;

import java.io.File;

import com.garvevel.activity.mine.api.ImageUploader;
import com.garvevel.activity.mine.api.UploadCallback;
import com.garvevel.activity.mine.view.PhotoUploadView;

/**
 * 上传头像
 */

public class PhotoPresenter {
    PhotoUploadView view;
    ImageUploader photoApi = new ImageUploader();
    public PhotoPresenter(PhotoUploadView view){
        this.view = view;
    }

    /**
     * 上传图片
     * @param img
     */
    public void upLoadImg(File img){
        view.showLoading();
        photoApi.upLoadImg(img, new UploadCallback() {
            @Override
            public void upLoadSuccess(String path) {
                // The upload's returned path feeds the update call, and loading stays visible
                // across both requests.
                getUpdatePhoto(path);
            }

            @Override
            public void upLoadFailed(String errorMsg) {
                view.hideLoading();
                view.showErrorMsg(errorMsg);
            }
        });
    }

    /**
     * 更新头像
     * @param path
     */
    public void getUpdatePhoto(String path){
        photoApi.upDatePhoto(path, new UploadCallback() {
            @Override
            public void upLoadSuccess(String data) {
                view.hideLoading();
                // The view receives the uploaded path, not the data returned by the update call.
                view.upDatePhoto(path);
            }

            @Override
            public void upLoadFailed(String errorMsg) {
                view.hideLoading();
                view.showErrorMsg(errorMsg);
            }
        });
    }
}
