/*
 * Wraps calls to a cloud face service behind one shared instance. init prepares the HTTP client
 * and the face SDK, and setters store a token and a group id. Each request method builds form
 * parameters, appends the stored token to its endpoint and posts through FaceHttpClient with a
 * parser matched to that reply. Requests read groupId and accessToken at call time, so both must
 * be set before addFace, checkHaveFace or delUidInGroup is used. Results and errors reach the
 * caller only through the FaceCallback passed in.
 */
package com.garvevel.account.baidufacelogin;

import android.content.Context;

import com.baidu.aip.face.utils.Base64Util;
import com.baidu.aip.face.utils.FileUtil;
import com.garvevel.account.baidufacelogin.utils.FaceCallback;
import com.garvevel.account.baidufacelogin.utils.FaceHttpClient;
import com.garvevel.account.baidufacelogin.utils.FaceSdkInitializer;
import com.garvevel.account.baidufacelogin.model.AccessToken;
import com.garvevel.account.baidufacelogin.model.FaceResult;
import com.garvevel.account.baidufacelogin.model.RequestParams;
import com.garvevel.account.baidufacelogin.parser.FaceAddParser;
import com.garvevel.account.baidufacelogin.parser.FaceSearchParser;
import com.garvevel.account.baidufacelogin.parser.UserDeleteParser;

import java.io.IOException;

public class FaceApi {
    /**
     * 添加用户。
     */
    private static final String FACE_USER_ADD = "https://aip.baidubce.com/rest/2.0/face/v3/faceset/user/add";

    /**
     * 删除用户。
     */
    private static final String FACE_USER_DEL = "https://aip.baidubce.com/rest/2.0/face/v3/faceset/user/delete";

    /**
     * 1：N人脸进行比对
     */
    private static final String FACE_USER_SEARCH = "https://aip.baidubce.com/rest/2.0/face/v3/search";

    /**
     * Group that added, searched and deleted users belong to; sent as group_id, or as
     * group_id_list for search.
     */
    private String groupId;
    private String accessToken;

    /**
     * volatile so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile FaceApi instance;

    private FaceApi() {
    }

    public static FaceApi getInstance() {
        if (instance == null) {
            synchronized (FaceApi.class) {
                // The second check inside the lock stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new FaceApi();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        FaceHttpClient.getInstance().init();
        FaceSdkInitializer.init(context);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return this.accessToken;
    }


    /**
     * Requests a client-credentials token, with the given id and secret sent as query text. The
     * parsed token goes only to the callback and is not stored here, so setAccessToken must be
     * called with it before later requests.
     */
    public void initAccessTokenWithAkSk(FaceCallback<AccessToken> callback, Context context,
                                        String AppId, String AppSecret) {
        FaceHttpClient.getInstance().getAccessToken(callback, "https://aip.baidubce.com/oauth/2.0/token?", "client_id=" + AppId +
                "&client_secret=" + AppSecret +
                "&grant_type=client_credentials");
    }

    /**
     * 添加用户。
     *
     * @param path     图片路径
     * @param id       id
     * @param userInfo userinfo
     */
    public void addFace(FaceCallback callback, String path, String id, String userInfo) {
        RequestParams params = new RequestParams();
        try {
            // The image file is read whole and sent as Base64 text, matching the BASE64 image_type
            // below.
            params.putParam("image", Base64Util.encode(FileUtil.readFileByBytes(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        params.putParam("image_type", "BASE64");
        params.putParam("group_id", groupId);
        params.putParam("user_id", id);
        params.putParam("user_info", userInfo);
        // Each added face is sent with low quality control and normal liveness control.
        params.putParam("quality_control", "LOW");
        params.putParam("liveness_control", "NORMAL");
        FaceAddParser parser = new FaceAddParser();

        String url = appendAccessToken(FACE_USER_ADD);
        FaceHttpClient.getInstance().post(url, params, parser, callback);

    }


    /**
     * 检测是否有人脸在正式库里
     *
     * @param callback callback
     * @param path     path
     */
    public void checkHaveFace(FaceCallback<FaceResult> callback, String path) {
        RequestParams params = new RequestParams();
        try {
            params.putParam("image", Base64Util.encode(FileUtil.readFileByBytes(path)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Search takes a list of groups; here the list holds only the stored group.
        params.putParam("group_id_list", groupId);
        params.putParam("image_type", "BASE64");
        params.putParam("liveness_control", "NORMAL");
        params.putParam("quality_control", "LOW");

        FaceSearchParser parser = new FaceSearchParser();

        String url = appendAccessToken(FACE_USER_SEARCH);
        FaceHttpClient.getInstance().post(url, params, parser, callback);

    }


    /**
     * 删除该id下所有人脸
     *
     * @param id       id
     * @param callback callback
     */
    public void delUidInGroup(String id, FaceCallback callback) {
        // No image is sent: removal is keyed only by group and user id.
        RequestParams params = new RequestParams();

        params.putParam("group_id", groupId);
        params.putParam("user_id", id);

        UserDeleteParser parser = new UserDeleteParser();

        String url = appendAccessToken(FACE_USER_DEL);
        FaceHttpClient.getInstance().post(url, params, parser, callback);


    }


    /**
     * Adds the token as the sole query parameter; with token abc, the add endpoint becomes that
     * endpoint followed by ?access_token=abc. The url passed in must not already carry a query
     * string.
     */
    private String appendAccessToken(String url) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("?access_token=").append(accessToken);
        return sb.toString();
    }
}
