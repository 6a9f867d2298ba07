/*
 * Wraps the unparsed response text. UserDeleteParser stores the whole body here after its error
 * check.
 */
package com.garvevel.account.baidufacelogin.model;

/**
 * 人脸库操作（删除用户等）的原始返回数据
 */
public class FaceResponse {

    private String jsonRes;

    public String getJsonRes() {
        return jsonRes;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
