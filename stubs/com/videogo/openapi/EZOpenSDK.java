/* Stand-in for the EZVIZ open SDK (a camera cloud and video renderer, not served by any registry): written from the app's calls.
 * The cloud calls go synchronously over okhttp3 to the ys7 Open API paths (https://open.ys7.com/api/lapp/...), which the
 * project's stand-in server answers; a code other than "200" in the answer is thrown as BaseException with that code. */
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZCloudRecordFile;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EZOpenSDK {
    static final String API_BASE = "https://open.ys7.com";

    private static EZOpenSDK instance;
    private static String appKey;

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();
    private String accessToken;
    private EZPlayer lastPlayer;

    private EZOpenSDK() {
    }

    /**
     * In this stub the Application argument is unused and the answer is always true; the SDK
     * itself sets up its native libraries here and reports through the boolean whether that
     * worked.
     */
    public static boolean initLib(Application application, String key) {
        appKey = key;
        getInstance();
        return true;
    }

    public static synchronized EZOpenSDK getInstance() {
        if (instance == null) {
            instance = new EZOpenSDK();
        }
        return instance;
    }

    /**
     * The flag is ignored in this stub, while the SDK itself turns its own log output on or off
     * with it.
     */
    public static void showSDKLog(boolean show) {
    }

    /**
     * The flag is ignored in this stub, while the SDK itself uses it to allow or stop peer-to-peer
     * streaming.
     */
    public static void enableP2P(boolean enable) {
    }

    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(accessToken);
    }

    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        JSONObject data = post("/api/lapp/device/search", "deviceSerial", deviceSerial).optJSONObject("data");
        EZProbeDeviceInfo info = new EZProbeDeviceInfo();
        info.setDeviceSerial(deviceSerial);
        if (data != null) {
            info.setModel(data.optString("model", null));
        }
        return info;
    }

    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        post("/api/lapp/device/add", "deviceSerial", deviceSerial, "validateCode", verifyCode);
        return true;
    }

    public boolean deleteDevice(String deviceSerial) throws BaseException {
        post("/api/lapp/device/delete", "deviceSerial", deviceSerial);
        return true;
    }

    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        post("/api/lapp/device/name/update", "deviceSerial", deviceSerial, "deviceName", deviceName);
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        post("/api/lapp/camera/video/level/set", "deviceSerial", deviceSerial,
                "channelNo", String.valueOf(cameraNo), "videoLevel", String.valueOf(videoLevel));
        EZPlayer player = playerOf(deviceSerial, cameraNo);
        if (player != null) player.recordVideoLevel(videoLevel);
        return true;
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        // direction: 0 up, 1 down, 2 left, 3 right
        String direction = String.valueOf(command.ordinal());
        EZPlayer player = playerOf(deviceSerial, cameraNo);
        if (player != null) player.recordPtz(command, action);
        if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            post("/api/lapp/device/ptz/start", "deviceSerial", deviceSerial, "channelNo", String.valueOf(cameraNo),
                    "direction", direction, "speed", String.valueOf(speed));
        } else {
            post("/api/lapp/device/ptz/stop", "deviceSerial", deviceSerial, "channelNo", String.valueOf(cameraNo),
                    "direction", direction);
        }
        return true;
    }

    /** Device fields from /device/info, its channels from /device/camera/list. */
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        JSONObject data = post("/api/lapp/device/info", "deviceSerial", deviceSerial).optJSONObject("data");
        if (data == null) {
            throw new BaseException("device does not exist", 120002);
        }
        EZDeviceInfo info = new EZDeviceInfo();
        info.setDeviceSerial(data.optString("deviceSerial", deviceSerial));
        info.setDeviceName(data.optString("deviceName", null));
        info.setDeviceCover(data.optString("picUrl", null));
        info.setStatus(data.optInt("status", 2));
        info.setIsEncrypt(data.optInt("isEncrypt", 0));
        info.setSupportPTZ(data.optInt("supportPtz", 0) == 1);
        info.setSupportZoom(data.optInt("supportZoom", 0) == 1);
        int talk = data.optInt("supportTalk", 0);
        info.setSupportTalk(talk == 1 ? EZConstants.EZTalkbackCapability.EZTalkbackFullDuplex
                : talk == 3 ? EZConstants.EZTalkbackCapability.EZTalkbackHalfDuplex
                : EZConstants.EZTalkbackCapability.EZTalkbackNoSupport);

        JSONArray cameras = post("/api/lapp/device/camera/list", "deviceSerial", deviceSerial).optJSONArray("data");
        List<EZCameraInfo> cameraList = new ArrayList<EZCameraInfo>();
        if (cameras != null) {
            for (int i = 0; i < cameras.length(); i++) {
                JSONObject c = cameras.optJSONObject(i);
                if (c == null) continue;
                EZCameraInfo camera = new EZCameraInfo();
                camera.setDeviceSerial(c.optString("deviceSerial", deviceSerial));
                camera.setCameraNo(c.optInt("channelNo", 1));
                camera.setCameraName(c.optString("channelName", null));
                camera.setCameraCover(c.optString("picUrl", null));
                camera.setIsShared(c.optInt("isShared", 0));
                camera.setVideoLevel(c.optInt("videoLevel", EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()));
                cameraList.add(camera);
            }
        }
        info.setCameraInfoList(cameraList);
        return info;
    }

    /** Cloud recordings of one channel between start and end (times in epoch milliseconds). */
    public List<EZCloudRecordFile> searchRecordFileFromCloud(String deviceSerial, int cameraNo, Calendar start, Calendar end) throws BaseException {
        JSONArray files = post("/api/lapp/video/by/time", "deviceSerial", deviceSerial, "channelNo", String.valueOf(cameraNo),
                "startTime", String.valueOf(start.getTimeInMillis()), "endTime", String.valueOf(end.getTimeInMillis()),
                "recType", "1").optJSONArray("data");
        List<EZCloudRecordFile> list = new ArrayList<EZCloudRecordFile>();
        if (files != null) {
            for (int i = 0; i < files.length(); i++) {
                JSONObject f = files.optJSONObject(i);
                if (f == null) continue;
                EZCloudRecordFile file = new EZCloudRecordFile();
                file.setFileId(f.optString("fileId", null));
                Calendar startTime = Calendar.getInstance();
                startTime.setTimeInMillis(f.optLong("startTime"));
                file.setStartTime(startTime);
                Calendar stopTime = Calendar.getInstance();
                stopTime.setTimeInMillis(f.optLong("endTime"));
                file.setStopTime(stopTime);
                file.setCoverPic(f.optString("coverPic", null));
                file.setDownloadPath(f.optString("downloadPath", null));
                file.setEncryption(f.optString("encryption", null));
                list.add(file);
            }
        }
        return list;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        lastPlayer = new EZPlayer(deviceSerial, cameraNo);
        return lastPlayer;
    }

    /** The player made by the latest createPlayer call (stand-in only, for tests). */
    public EZPlayer getLastPlayer() {
        return lastPlayer;
    }

    private EZPlayer playerOf(String deviceSerial, int cameraNo) {
        EZPlayer player = lastPlayer;
        if (player != null && player.getCameraNo() == cameraNo && player.getSerial() != null && player.getSerial().equals(deviceSerial)) {
            return player;
        }
        return null;
    }

    /** Form POST with accessToken plus the given name/value pairs; returns the envelope when code is "200". */
    private JSONObject post(String path, String... nameValues) throws BaseException {
        FormBody.Builder form = new FormBody.Builder();
        form.add("accessToken", accessToken == null ? "" : accessToken);
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            form.add(nameValues[i], nameValues[i + 1] == null ? "" : nameValues[i + 1]);
        }
        Request request = new Request.Builder().url(API_BASE + path).post(form.build()).build();
        String body;
        try (Response response = client.newCall(request).execute()) {
            body = response.body() == null ? "" : response.body().string();
        } catch (IOException e) {
            throw new BaseException("network exception: " + e.getMessage(), ErrorCode.ERROR_WEB_NET_EXCEPTION);
        }
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            throw new BaseException("bad answer from " + path, ErrorCode.ERROR_WEB_NET_EXCEPTION);
        }
        String code = json.optString("code");
        if (!"200".equals(code)) {
            int errorCode;
            try {
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                errorCode = ErrorCode.ERROR_WEB_NET_EXCEPTION;
            }
            throw new BaseException(json.optString("msg"), errorCode);
        }
        return json;
    }
}
