/* Stand-in for the Hikvision device network SDK (native, talks to a DVR on the LAN; not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.netsdk;

/**
 * No DVR can be reached here: the SDK initialises, every login / stream / search answers its failure value
 * (-1 or false) and NET_DVR_GetLastError() reports NET_DVR_NETWORK_FAIL_CONNECT, so the callers' error paths run.
 */
public class HCNetSDK {
    /** 连接设备失败 (device not found / network) */
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;

    private static HCNetSDK instance;
    private int lastError = 0;

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) instance = new HCNetSDK();
        return instance;
    }

    public boolean NET_DVR_Init() {
        lastError = 0;
        return true;
    }

    public boolean NET_DVR_Cleanup() {
        return true;
    }

    public int NET_DVR_GetLastError() {
        return lastError;
    }

    public boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        return true;
    }

    public boolean NET_DVR_SetConnectTime(int waitTime) {
        return true;
    }

    public int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 deviceInfo) {
        return fail();
    }

    public boolean NET_DVR_Logout_V30(int userId) {
        return failBool();
    }

    public int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        return fail();
    }

    public int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 findData) {
        return fail();
    }

    public boolean NET_DVR_FindClose_V30(int findHandle) {
        return failBool();
    }

    public int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO clientInfo, RealPlayCallBack callBack, boolean blocked) {
        return fail();
    }

    public boolean NET_DVR_StopRealPlay(int realHandle) {
        return failBool();
    }

    public int NET_DVR_StartVoiceCom_MR_V30(int userId, int voiceChannel, VoiceDataCallBack callBack) {
        return fail();
    }

    public boolean NET_DVR_StopVoiceCom(int voiceHandle) {
        return failBool();
    }

    public boolean NET_DVR_VoiceComSendData(int voiceHandle, byte[] data, int size) {
        return failBool();
    }

    public int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME startTime, NET_DVR_TIME stopTime) {
        return fail();
    }

    public boolean NET_DVR_StopPlayBack(int playHandle) {
        return failBool();
    }

    public boolean NET_DVR_SetPlayDataCallBack(int playHandle, PlaybackCallBack callBack) {
        return failBool();
    }

    public int NET_DVR_GetPlayBackPos(int playHandle) {
        return fail();
    }

    public boolean NET_DVR_PlayBackControl_V40(int playHandle, int controlCode, byte[] inBuffer, int inLength, Object out) {
        return failBool();
    }

    public boolean NET_DVR_PlayBackControl_V50(int playHandle, int controlCode, NET_DVR_COMPRESSION_INFO_V30 in, Object out) {
        return failBool();
    }

    private int fail() {
        lastError = NET_DVR_NETWORK_FAIL_CONNECT;
        return -1;
    }

    private boolean failBool() {
        lastError = NET_DVR_NETWORK_FAIL_CONNECT;
        return false;
    }
}
