package com.garvevel.activity.mine.api;

public interface UploadCallback {
    void upLoadSuccess(String path);

    void upLoadFailed(String msg);
}
