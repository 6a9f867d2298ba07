/* Stand-in for the EZVIZ open SDK player (a video renderer, not served by any registry): written from the app's calls.
 * No stream is decoded: the player records what it was asked (device serial, channel, real play, playback times, sound,
 * talk, recording paths, quality, PTZ, display region) and tells the Handler given with setHandler that the stream failed because the
 * device cannot be reached (MSG_REALPLAY_PLAY_FAIL / MSG_REMOTEPLAYBACK_PLAY_FAIL with ErrorInfo 400034), so the app
 * runs its own failure path. */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.widget.CustomRect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZPlayer {
    private final String serial;
    private final int cameraNo;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String playVerifyCode;
    private boolean playing;
    private int realPlayStartCount;
    private int realPlayStopCount;
    private Calendar playbackStartTime;
    private Calendar playbackStopTime;
    private boolean soundOpen;
    private int voiceTalkStartCount;
    private int voiceTalkStopCount;
    private boolean voiceTalkStatus;
    private int videoLevel = -1;
    private EZConstants.EZPTZCommand ptzCommand;
    private EZConstants.EZPTZAction ptzAction;
    private final List<String> recordPaths = new ArrayList<String>();
    private int captureCount;
    private boolean displayRegionEnabled;
    private boolean released;

    EZPlayer(String serial, int cameraNo) {
        this.serial = serial;
        this.cameraNo = cameraNo;
    }

    public boolean setHandler(Handler handler) {
        this.handler = handler;
        return true;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        return true;
    }

    public void setPlayVerifyCode(String code) {
        this.playVerifyCode = code;
    }

    public boolean startRealPlay() {
        realPlayStartCount++;
        playing = false;
        sendError(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PLAY_FAIL);
        return true;
    }

    public boolean stopRealPlay() {
        realPlayStopCount++;
        playing = false;
        return true;
    }

    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        playbackStartTime = startTime;
        playbackStopTime = stopTime;
        playing = false;
        sendError(EZConstants.EZPlaybackConstants.MSG_REMOTEPLAYBACK_PLAY_FAIL);
        return true;
    }

    public boolean startPlayback(com.videogo.openapi.bean.EZCloudRecordFile file) {
        return startPlayback(file.getStartTime(), file.getStopTime());
    }

    public boolean stopPlayback() {
        playing = false;
        return true;
    }

    public boolean openSound() {
        soundOpen = true;
        return true;
    }

    public boolean closeSound() {
        soundOpen = false;
        return true;
    }

    public boolean startVoiceTalk() {
        voiceTalkStartCount++;
        sendError(EZConstants.EZRealPlayConstants.MSG_REALPLAY_VOICETALK_FAIL);
        return true;
    }

    public boolean stopVoiceTalk() {
        voiceTalkStopCount++;
        return true;
    }

    public void setVoiceTalkStatus(boolean status) {
        this.voiceTalkStatus = status;
    }

    public long getStreamFlow() {
        return 0L;
    }

    /** Time shown in the picture; there is no picture, so null. */
    public Calendar getOSDTime() {
        return null;
    }

    /** No frame has been decoded, so there is nothing to capture. */
    public Bitmap capturePicture() {
        captureCount++;
        return null;
    }

    /** Recording needs a running stream; the path is kept, the answer is false. */
    public boolean startLocalRecordWithFile(String path) {
        recordPaths.add(path);
        return playing;
    }

    public boolean stopLocalRecord() {
        return true;
    }

    public void setDisplayRegion(boolean enable, CustomRect original, CustomRect current) throws BaseException {
        this.displayRegionEnabled = enable;
    }

    public boolean release() {
        released = true;
        playing = false;
        handler = null;
        return true;
    }

    /** Called by EZOpenSDK when a quality change or PTZ command is sent for this player's channel. */
    void recordVideoLevel(int level) {
        this.videoLevel = level;
    }

    void recordPtz(EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action) {
        this.ptzCommand = command;
        this.ptzAction = action;
    }

    private void sendError(int what) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what);
            msg.obj = new ErrorInfo(ErrorCode.ERROR_CAS_CONNECT_FAILED, "device cannot be reached");
            msg.arg1 = ErrorCode.ERROR_CAS_CONNECT_FAILED;
            handler.sendMessage(msg);
        }
    }

    // ---- what the player was asked (stand-in only, for tests) ----
    public String getSerial() { return serial; }
    public int getCameraNo() { return cameraNo; }
    public Handler getHandler() { return handler; }
    public SurfaceHolder getSurfaceHolder() { return surfaceHolder; }
    public String getPlayVerifyCode() { return playVerifyCode; }
    public boolean isPlaying() { return playing; }
    public int getRealPlayStartCount() { return realPlayStartCount; }
    public int getRealPlayStopCount() { return realPlayStopCount; }
    public Calendar getPlaybackStartTime() { return playbackStartTime; }
    public Calendar getPlaybackStopTime() { return playbackStopTime; }
    public boolean isSoundOpen() { return soundOpen; }
    public int getVoiceTalkStartCount() { return voiceTalkStartCount; }
    public int getVoiceTalkStopCount() { return voiceTalkStopCount; }
    /** Last level sent with EZOpenSDK.setVideoLevel for this channel, -1 if none. */
    public int getVideoLevel() { return videoLevel; }
    public EZConstants.EZPTZCommand getPtzCommand() { return ptzCommand; }
    public EZConstants.EZPTZAction getPtzAction() { return ptzAction; }
    public boolean getVoiceTalkStatus() { return voiceTalkStatus; }
    public List<String> getRecordPaths() { return recordPaths; }
    public int getCaptureCount() { return captureCount; }
    public boolean isDisplayRegionEnabled() { return displayRegionEnabled; }
    public boolean isReleased() { return released; }
}
