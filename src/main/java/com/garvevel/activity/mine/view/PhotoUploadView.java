package com.garvevel.activity.mine.view;

import com.garvevel.apilistener.LoadingView;

/**
 * 上传头像的view回调
 */

public interface PhotoUploadView extends LoadingView {

    /**
     * 返回图片的url地址，用来更新本地缓存
     *
     * @param url
     */
    void upDatePhoto(String url);
}
