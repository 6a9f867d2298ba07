package com.garvevel.library.utils;

/**
 * 接口配置
 */
public class ApiConfig {

    /**
     * 商品、分类接口的版本："1" 旧接口，"2" 新接口。各页面进入时自行设置，全局共用。
     */
    public static String apiVersion = "1";

    /**
     * 网关请求签名（hmac）用的 id 和密钥。
     */
    public static String signingId = "YOUR_SIGNING_ID";
    public static String signingSecret = "YOUR_SIGNING_SECRET";

    /**
     * 百度人脸识别的 API Key、Secret Key（换取 access_token）和 SDK license。
     */
    public static String faceApiKey = "YOUR_FACE_API_KEY";
    public static String faceSecretKey = "YOUR_FACE_SECRET_KEY";
    public static String faceLicenseId = "YOUR_FACE_LICENSE_ID";
}
