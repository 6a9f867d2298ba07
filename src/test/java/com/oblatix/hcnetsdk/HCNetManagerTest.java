/*
 * Exercises the recorder wrappers: HCNetManager, taken from getInstance() and released after each
 * test, handles discovery, login, logout and recording lists. HCNetClient handles preview, voice
 * talk and playback for one channel. A client's HCNetStreamParam needs the user id that lonIn
 * returns, so login has to come before any client call. A logout makes that id useless for later
 * calls. Stream callbacks write into a shared events list, which the tests read to see what the
 * client was told.
 */
package com.oblatix.hcnetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvevel.testing.App;
import com.hikvision.netsdk.HCNetSDK;
import com.oblatix.stream.EZStreamCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** P9 the Hikvision recorder wrappers, over the stand-in LAN that holds one 4-channel recorder. */
@RunWith(RobolectricTestRunner.class)
public class HCNetManagerTest {

    HCNetManager manager;
    /**
     * Written by the stream callbacks, and read by the test thread while playback data is still
     * arriving, so every access is synchronized on the list.
     */
    final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        manager = HCNetManager.getInstance();
    }

    @After
    public void tearDown() {
        // release() runs after every test, including one that fails partway through a session.
        manager.release();
    }

    /**
     * Logs in with the known recorder address and password, ignoring the result details. It
     * returns the user id, which is -1 on failure.
     */
    int login() {
        HCNetManager.LoginResult result = new HCNetManager.LoginResult();
        return manager.lonIn(HCNetSDK.RECORDER_IP, HCNetSDK.RECORDER_PORT, "admin", HCNetSDK.RECORDER_PASSWORD, result);
    }

    /** Yesterday at the given hour and minute, as the wrappers write times: yyyyMMddTHHmmssZ. */
    static String yesterday(int hour, int minute) {
        // Built in the default time zone; the 'Z' is only a literal and not an offset. Seconds are
        // zeroed, so yesterday(9, 30) ends in "T093000Z".
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        return new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").format(c.getTime());
    }

    @Test
    public void p9_findsTheRecorderLogsInAndListsItsRecordings() {
        List<HCNetManager.SadpDeviceInfo> found = new ArrayList<>();
        // Discovery reports each device through the callback before startSadp returns, because the
        // list is checked straight after the call.
        manager.startSadp(found::add);
        assertEquals(1, found.size());
        HCNetManager.SadpDeviceInfo recorder = found.get(0);
        assertEquals("127.0.0.1", recorder.ipv4Address);
        assertEquals(8000, recorder.port);
        assertEquals(4, recorder.digitalChannelNum);
        assertEquals("DS-7104N", recorder.deviceDesc);
        assertTrue(manager.stopSadp());

        HCNetManager.LoginResult result = new HCNetManager.LoginResult();
        int userId = manager.lonIn(recorder.ipv4Address, recorder.port, "admin", HCNetSDK.RECORDER_PASSWORD, result);
        assertTrue(userId >= 0);
        assertEquals(0, result.errorCode);
        assertEquals(4, result.ipChanNum);
        // Digital channels are numbered from 33, so channel 34 below is the second one (ch02).
        assertEquals(33, result.startDChan);

        // the hourly files of the second channel that overlap 09:30 - 12:00 of yesterday
        List<HCNetManager.RecordingFile> files = manager.getRecordingFilelist(userId, 34, yesterday(9, 30), yesterday(12, 0));
        assertEquals(3, files.size());
        assertEquals(yesterday(9, 0), files.get(0).startTime);
        assertEquals(yesterday(10, 0), files.get(0).stopTime);
        // The file name is "ch02_" plus the start time as yyyyMMddHHmmss, which is the stamp with
        // T and Z removed.
        assertEquals("ch02_" + yesterday(9, 0).replace("T", "").replace("Z", ""), files.get(0).fileName);
        assertEquals(yesterday(11, 0), files.get(2).startTime);
        // no such channel
        assertEquals(0, manager.getRecordingFilelist(userId, 40, yesterday(9, 30), yesterday(12, 0)).size());

        assertTrue(manager.logout(userId));
        // A second logout of the same id fails, and listing with the logged-out id gives nothing.
        assertFalse(manager.logout(userId));
        assertEquals(0, manager.getRecordingFilelist(userId, 34, yesterday(9, 30), yesterday(12, 0)).size());
    }

    @Test
    public void p9_loginFailuresCarryTheSdkErrorPlus50000() {
        HCNetManager.LoginResult result = new HCNetManager.LoginResult();
        // A wrong password is SDK error 1, reported as 50001. An unreachable address is SDK error
        // 7, reported as 50007.
        assertEquals(-1, manager.lonIn(HCNetSDK.RECORDER_IP, HCNetSDK.RECORDER_PORT, "admin", "123456", result));
        assertEquals(50001, result.errorCode);
        assertEquals(-1, manager.lonIn("127.0.0.2", HCNetSDK.RECORDER_PORT, "admin", HCNetSDK.RECORDER_PASSWORD, result));
        assertEquals(50007, result.errorCode);
        // bad arguments are refused before the SDK is asked
        result.errorCode = 0;
        assertEquals(-1, manager.lonIn(HCNetSDK.RECORDER_IP, 0, "admin", HCNetSDK.RECORDER_PASSWORD, result));
        assertEquals(0, result.errorCode);
    }

    @Test
    public void p9_previewTalkAndPlaybackOfAChannel() {
        HCNetStreamParam param = new HCNetStreamParam();
        param.userId = login();
        // Channel 33 is the first digital channel. streamType and voiceChannel are both 1 for
        // preview and for talk.
        param.channel = 33;
        param.streamType = 1;
        param.voiceChannel = 1;
        HCNetClient client = new HCNetClient(param);
        client.setCallback(new EZStreamCallback() {
            @Override
            public void onDataCallBack(int type, byte[] data, int length) {
                synchronized (events) {
                    events.add("data " + type);
                }
            }

            @Override
            public void onMessageCallBack(int message, int errorCode) {
                synchronized (events) {
                    events.add("message " + message + " " + errorCode);
                }
            }
        });
        HCNetSDK sdk = HCNetSDK.getInstance();

        assertEquals(0, client.startPreview());
        assertEquals(1, sdk.getOpenPreviews());
        // Preview data of type 1 has already arrived by the time startPreview returns.
        assertTrue(events.contains("data 1"));
        assertEquals(0, client.stopPreview());
        // Stopping a preview that is not running answers 3. Sending voice data after stopVoiceTalk
        // gives the same 3.
        assertEquals(3, client.stopPreview());
        assertEquals(0, sdk.getOpenPreviews());

        int sent = sdk.getVoiceBytes();
        assertEquals(0, client.startVoiceTalk());
        assertEquals(0, client.inputVoiceTalkData(new byte[320], 320, 0));
        // The SDK counts the voice bytes it receives, so exactly the 320 bytes sent are added.
        assertEquals(sent + 320, sdk.getVoiceBytes());
        assertEquals(0, client.stopVoiceTalk());
        assertEquals(3, client.inputVoiceTalkData(new byte[320], 320, 0));

        // playback of an hour of yesterday: the header, then its end (no stream is rendered here)
        events.clear();
        // A start time that is not in the yyyyMMddTHHmmssZ form is refused with 2, and no playback
        // opens.
        assertEquals(2, client.startPlayback("2026", yesterday(10, 0), null));
        assertEquals(0, client.startPlayback(yesterday(9, 0), yesterday(10, 0), null));
        // Playback data comes from another thread, so this waits for type 100, which marks the end
        // of the stream. The first event must be the type 1 header.
        App.until(() -> {
            synchronized (events) {
                return events.contains("data 100");
            }
        });
        assertEquals("data 1", events.get(0));
        assertEquals(0, client.stopPlayback());
        assertEquals(0, sdk.getOpenPlaybacks());

        // the recorder drops off the network during a preview: the client is told with the SDK's error
        assertEquals(0, client.startPreview());
        HCNetManager current = HCNetManager.instance;
        // Dropping the connection during a preview reaches the client as message 7 with 50007.
        sdk.disconnect();
        assertTrue(events.contains("message 7 50007"));
        // reporting it does not set the SDK up again
        assertSame(current, HCNetManager.instance);

        // a channel the recorder does not have
        param.userId = login();
        // A fresh login is needed because the earlier user id may not survive the disconnect.
        // Previewing a channel the recorder lacks gives 50004.
        param.channel = 40;
        assertEquals(50004, new HCNetClient(param).startPreview());
    }
}
