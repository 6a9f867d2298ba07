/*
 * Has no setter, so face_token stays null unless a parser fills the field directly.
 */
package com.garvevel.account.baidufacelogin.model;

/**
 * 人脸注册（faceset/user/add）返回的 result
 */
public class FaceAddModel {

    /**
     * 人脸图片的唯一标识
     */
    private String face_token;

    public String getFace_token() {
        return face_token;
    }
}
