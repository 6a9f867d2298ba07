/* Stand-in for the Hikvision device network SDK (native, talks to a DVR on the LAN; not served by any registry): written from the calls of the in-tree com.oblatix.hcnetsdk. */
package com.hikvision.netsdk;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The LAN here holds one recorder ({@link #RECORDER_IP}:{@link #RECORDER_PORT}, user admin, password
 * {@link #RECORDER_PASSWORD}; 4 IP channels from {@link #START_DCHAN}, one talk channel). It keeps a recording file per
 * hour and channel for the last {@link #KEEP_DAYS} days. Sessions, searches, previews, talks and playbacks get handles;
 * a call that fails answers -1 or false and sets the error that NET_DVR_GetLastError() reports. No stream is rendered:
 * a preview or playback only delivers the stream header (data type 1), and a playback is at its end (position 100) as
 * soon as it is started. {@link #disconnect()} (stand-in only) is the recorder dropping off the network.
 */
public class HCNetSDK {
    public static final int NET_DVR_NOERROR = 0;
    /** 用户名密码错误 */
    public static final int NET_DVR_PASSWORD_ERROR = 1;
    /** 通道号错误 */
    public static final int NET_DVR_CHANNEL_ERROR = 4;
    /** 连接设备失败 (device not found / network) */
    public static final int NET_DVR_NETWORK_FAIL_CONNECT = 7;
    /** 参数错误 (unknown handle, bad time range) */
    public static final int NET_DVR_PARAMETER_ERROR = 17;
    /** 用户不存在 (not logged in) */
    public static final int NET_DVR_USERNOTEXIST = 47;
    /** NET_DVR_FindNextFile_V30 answers */
    public static final int NET_DVR_FILE_SUCCESS = 1000;
    public static final int NET_DVR_FILE_NOFIND = 1001;
    public static final int NET_DVR_ISFINDING = 1002;
    public static final int NET_DVR_NOMOREFILE = 1003;
    /** NET_DVR_PlayBackControl_V40 command: start playing */
    public static final int NET_DVR_PLAYSTART = 1;
    /** exception type reported when a preview loses its recorder */
    public static final int EXCEPTION_PREVIEW = 0x8003;

    public static final String RECORDER_IP = "127.0.0.1";
    public static final int RECORDER_PORT = 8000;
    public static final String RECORDER_USER = "admin";
    public static final String RECORDER_PASSWORD = "GHJKLM";
    public static final int START_DCHAN = 33;
    public static final int CHANNELS = 4;
    public static final int KEEP_DAYS = 7;
    /** the stream header a preview or playback delivers first (40 bytes, "IMKH" …) */
    static final byte[] HEADER = new byte[40];

    static {
        HEADER[0] = 'I';
        HEADER[1] = 'M';
        HEADER[2] = 'K';
        HEADER[3] = 'H';
    }

    private static HCNetSDK instance;
    private int lastError = NET_DVR_NOERROR;
    private int nextHandle = 0;
    private ExceptionCallBack exceptionCallBack;
    private final Set<Integer> users = new HashSet<Integer>();
    private final Map<Integer, List<int[]>> searches = new HashMap<Integer, List<int[]>>();
    /** preview handle → its user id */
    private final Map<Integer, Integer> previews = new HashMap<Integer, Integer>();
    private final Set<Integer> talks = new HashSet<Integer>();
    /** playback handle → started */
    private final Map<Integer, Boolean> playbacks = new HashMap<Integer, Boolean>();
    private final Map<Integer, Integer> playbackUsers = new HashMap<Integer, Integer>();
    private int voiceBytes;

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) instance = new HCNetSDK();
        return instance;
    }

    /**
     * Always succeeds and prepares nothing, so every other call here works without it, whereas the
     * real SDK fails calls made before initialization.
     */
    public synchronized boolean NET_DVR_Init() {
        return true;
    }

    /** Ends every session. */
    public synchronized boolean NET_DVR_Cleanup() {
        users.clear();
        searches.clear();
        previews.clear();
        talks.clear();
        playbacks.clear();
        playbackUsers.clear();
        return true;
    }

    public synchronized int NET_DVR_GetLastError() {
        return lastError;
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        this.exceptionCallBack = callBack;
        return true;
    }

    /**
     * The wait time is ignored and the call always succeeds; the real SDK uses it as the timeout
     * for connecting to a device.
     */
    public boolean NET_DVR_SetConnectTime(int waitTime) {
        return true;
    }

    public synchronized int NET_DVR_Login_V30(String ip, int port, String user, String password, NET_DVR_DEVICEINFO_V30 deviceInfo) {
        if (!RECORDER_IP.equals(ip) || port != RECORDER_PORT) {
            return fail(NET_DVR_NETWORK_FAIL_CONNECT);
        }
        if (!RECORDER_USER.equals(user) || !RECORDER_PASSWORD.equals(password)) {
            return fail(NET_DVR_PASSWORD_ERROR);
        }
        // Fixed values are written here, where the real SDK fills these fields from what the
        // logged-in device reports.
        if (deviceInfo != null) {
            deviceInfo.byAlarmInPortNum = 4;
            deviceInfo.byAlarmOutPortNum = 1;
            deviceInfo.byDiskNum = 1;
            deviceInfo.byDVRType = 96;
            deviceInfo.byChanNum = 0;
            deviceInfo.byStartChan = 1;
            deviceInfo.byAudioChanNum = 1;
            deviceInfo.byIPChanNum = CHANNELS;
            deviceInfo.byZeroChanNum = 0;
            deviceInfo.byStartDChan = START_DCHAN;
            deviceInfo.byStartDTalkChan = 1;
            deviceInfo.byHighDChanNum = 0;
        }
        int userId = nextHandle++;
        users.add(userId);
        return ok(userId);
    }

    public synchronized boolean NET_DVR_Logout_V30(int userId) {
        if (!users.remove(userId)) {
            return failBool(NET_DVR_USERNOTEXIST);
        }
        return okBool();
    }

    /** Hourly files of the channel that overlap the condition's times and are already written. */
    public synchronized int NET_DVR_FindFile_V30(int userId, NET_DVR_FILECOND cond) {
        int check = checkChannel(userId, cond.lChannel);
        if (check != NET_DVR_NOERROR) {
            return fail(check);
        }
        Calendar from = calendar(cond.struStartTime);
        Calendar to = calendar(cond.struStopTime);
        if (from == null || to == null || !to.after(from)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        Calendar now = Calendar.getInstance();
        Calendar hour = Calendar.getInstance();
        hour.add(Calendar.DAY_OF_MONTH, -KEEP_DAYS);
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        List<int[]> files = new ArrayList<int[]>();
        while (true) {
            Calendar end = (Calendar) hour.clone();
            end.add(Calendar.HOUR_OF_DAY, 1);
            if (end.after(now)) {
                break;
            }
            if (end.after(from) && hour.before(to)) {
                files.add(new int[]{cond.lChannel - START_DCHAN + 1, hour.get(Calendar.YEAR), hour.get(Calendar.MONTH) + 1,
                        hour.get(Calendar.DAY_OF_MONTH), hour.get(Calendar.HOUR_OF_DAY)});
            }
            hour = end;
        }
        int handle = nextHandle++;
        searches.put(handle, files);
        // the first NET_DVR_FindNextFile_V30 answers "still searching"
        files.add(0, null);
        return ok(handle);
    }

    public synchronized int NET_DVR_FindNextFile_V30(int findHandle, NET_DVR_FINDDATA_V30 findData) {
        List<int[]> files = searches.get(findHandle);
        if (files == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        if (!files.isEmpty() && files.get(0) == null) {
            files.remove(0);
            return NET_DVR_ISFINDING;
        }
        if (files.isEmpty()) {
            return NET_DVR_NOMOREFILE;
        }
        int[] f = files.remove(0);
        String name = String.format("ch%02d_%04d%02d%02d%02d0000", f[0], f[1], f[2], f[3], f[4]);
        byte[] bytes = name.getBytes();
        System.arraycopy(bytes, 0, findData.sFileName, 0, Math.min(bytes.length, findData.sFileName.length - 1));
        // Each file gets the same fixed size and a name built here, whereas the real SDK reports
        // the recorder's own file names and sizes.
        findData.dwFileSize = 268435456;
        set(findData.struStartTime, f[1], f[2], f[3], f[4]);
        Calendar end = Calendar.getInstance();
        end.set(f[1], f[2] - 1, f[3], f[4], 0, 0);
        end.add(Calendar.HOUR_OF_DAY, 1);
        set(findData.struStopTime, end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1, end.get(Calendar.DAY_OF_MONTH),
                end.get(Calendar.HOUR_OF_DAY));
        return NET_DVR_FILE_SUCCESS;
    }

    public synchronized boolean NET_DVR_FindClose_V30(int findHandle) {
        if (searches.remove(findHandle) == null) {
            return failBool(NET_DVR_PARAMETER_ERROR);
        }
        return okBool();
    }

    public int NET_DVR_RealPlay_V30(int userId, NET_DVR_CLIENTINFO clientInfo, RealPlayCallBack callBack, boolean blocked) {
        int handle;
        synchronized (this) {
            int check = checkChannel(userId, clientInfo.lChannel);
            if (check != NET_DVR_NOERROR) {
                return fail(check);
            }
            handle = nextHandle++;
            previews.put(handle, userId);
            ok(handle);
        }
        // The callback runs on the calling thread before the handle is returned and gets only the
        // header, and the blocked flag is ignored; the real SDK calls it from its own threads as
        // stream data arrives.
        if (callBack != null) {
            callBack.fRealDataCallBack(handle, 1, HEADER.clone(), HEADER.length);
        }
        return handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int realHandle) {
        if (previews.remove(realHandle) == null) {
            return failBool(NET_DVR_PARAMETER_ERROR);
        }
        return okBool();
    }

    public synchronized int NET_DVR_StartVoiceCom_MR_V30(int userId, int voiceChannel, VoiceDataCallBack callBack) {
        if (!users.contains(userId)) {
            return fail(NET_DVR_USERNOTEXIST);
        }
        if (voiceChannel != 1) {
            return fail(NET_DVR_CHANNEL_ERROR);
        }
        int handle = nextHandle++;
        talks.add(handle);
        return ok(handle);
    }

    public synchronized boolean NET_DVR_StopVoiceCom(int voiceHandle) {
        if (!talks.remove(voiceHandle)) {
            return failBool(NET_DVR_PARAMETER_ERROR);
        }
        return okBool();
    }

    public synchronized boolean NET_DVR_VoiceComSendData(int voiceHandle, byte[] data, int size) {
        if (!talks.contains(voiceHandle)) {
            return failBool(NET_DVR_PARAMETER_ERROR);
        }
        voiceBytes += size;
        return okBool();
    }

    public synchronized int NET_DVR_PlayBackByTime(int userId, int channel, NET_DVR_TIME startTime, NET_DVR_TIME stopTime) {
        int check = checkChannel(userId, channel);
        if (check != NET_DVR_NOERROR) {
            return fail(check);
        }
        Calendar from = calendar(startTime);
        Calendar to = calendar(stopTime);
        if (from == null || to == null || !to.after(from)) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        int handle = nextHandle++;
        playbacks.put(handle, false);
        playbackUsers.put(handle, userId);
        return ok(handle);
    }

    /** Sets the data callback of a playback; the header is delivered to it at once. */
    public boolean NET_DVR_SetPlayDataCallBack(int playHandle, PlaybackCallBack callBack) {
        synchronized (this) {
            if (!playbacks.containsKey(playHandle)) {
                return failBool(NET_DVR_PARAMETER_ERROR);
            }
            okBool();
        }
        // Called once on the calling thread with the header only, where the real SDK keeps
        // delivering playback data from its own threads.
        if (callBack != null) {
            callBack.fPlayDataCallBack(playHandle, 1, HEADER.clone(), HEADER.length);
        }
        return true;
    }

    /** Playing position in percent: a started playback has nothing to play, so it is at its end. */
    public synchronized int NET_DVR_GetPlayBackPos(int playHandle) {
        Boolean started = playbacks.get(playHandle);
        if (started == null) {
            return fail(NET_DVR_PARAMETER_ERROR);
        }
        return started ? 100 : 0;
    }

    public synchronized boolean NET_DVR_PlayBackControl_V40(int playHandle, int controlCode, byte[] inBuffer, int inLength, Object out) {
        if (!playbacks.containsKey(playHandle)) {
            return failBool(NET_DVR_PARAMETER_ERROR);
        }
        if (controlCode == NET_DVR_PLAYSTART) {
            playbacks.put(playHandle, true);
        }
        return okBool();
    }

    /**
     * Any control code succeeds on an open playback and changes nothing; the real SDK carries out
     * the command.
     */
    public synchronized boolean NET_DVR_PlayBackControl_V50(int playHandle, int controlCode, NET_DVR_COMPRESSION_INFO_V30 in, Object out) {
        if (!playbacks.containsKey(playHandle)) {
            return failBool(NET_DVR_PARAMETER_ERROR);
        }
        return okBool();
    }

    public synchronized boolean NET_DVR_StopPlayBack(int playHandle) {
        if (playbacks.remove(playHandle) == null) {
            return failBool(NET_DVR_PARAMETER_ERROR);
        }
        playbackUsers.remove(playHandle);
        return okBool();
    }

    // ---- stand-in only (for tests) ----

    /** The recorder drops off the network: every session ends and each open preview is reported to the exception callback. */
    public void disconnect() {
        Map<Integer, Integer> open;
        ExceptionCallBack callBack;
        synchronized (this) {
            open = new HashMap<Integer, Integer>(previews);
            callBack = exceptionCallBack;
            NET_DVR_Cleanup();
            lastError = NET_DVR_NETWORK_FAIL_CONNECT;
        }
        if (callBack != null) {
            for (Map.Entry<Integer, Integer> e : open.entrySet()) {
                callBack.fExceptionCallBack(EXCEPTION_PREVIEW, e.getValue(), e.getKey());
            }
        }
    }

    public synchronized int getOpenPreviews() { return previews.size(); }
    public synchronized int getOpenTalks() { return talks.size(); }
    public synchronized int getOpenPlaybacks() { return playbacks.size(); }
    public synchronized int getVoiceBytes() { return voiceBytes; }

    // ----

    private int checkChannel(int userId, int channel) {
        if (!users.contains(userId)) {
            return NET_DVR_USERNOTEXIST;
        }
        if (channel < START_DCHAN || channel >= START_DCHAN + CHANNELS) {
            return NET_DVR_CHANNEL_ERROR;
        }
        return NET_DVR_NOERROR;
    }

    private static Calendar calendar(NET_DVR_TIME t) {
        if (t == null || t.dwYear == 0) {
            return null;
        }
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(t.dwYear, t.dwMonth - 1, t.dwDay, t.dwHour, t.dwMinute, t.dwSecond);
        return c;
    }

    private static void set(NET_DVR_TIME t, int year, int month, int day, int hour) {
        t.dwYear = year;
        t.dwMonth = month;
        t.dwDay = day;
        t.dwHour = hour;
        t.dwMinute = 0;
        t.dwSecond = 0;
    }

    private int ok(int handle) {
        lastError = NET_DVR_NOERROR;
        return handle;
    }

    private boolean okBool() {
        lastError = NET_DVR_NOERROR;
        return true;
    }

    private int fail(int error) {
        lastError = error;
        return -1;
    }

    private boolean failBool(int error) {
        lastError = error;
        return false;
    }
}
