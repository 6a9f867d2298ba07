/*
 * Plain holder filled by a parser. Only the token has a getter, so expiresIn and the raw json are
 * stored but cannot be read back through this class.
 */
package com.garvevel.account.baidufacelogin.model;

/**
 * 百度 AIP 的 access_token（client_credentials 方式获取）
 */
public class AccessToken {

    private String accessToken;

    /**
     * 有效期（秒）
     */
    private int expiresIn;

    /**
     * 原始返回数据
     */
    private String json;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
