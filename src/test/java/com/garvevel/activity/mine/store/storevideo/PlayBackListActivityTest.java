/*
 * Drives the remote playback screen from two entry points, a recorder's channel list and a
 * customer's store-visit detail, and checks both the requests it sends and the times it hands to
 * the player. Each test begins with the owner signed in and the video token installed by setUp.
 * Screens are reached with App.open and App.next, and actions that should call the backend run
 * inside send so the named request has completed. Expected values come from the shared Db tables.
 * The player is the one the SDK made last, so it is read only after the playback screen opens.
 */
package com.garvevel.activity.mine.store.storevideo;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.cameraList;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.player;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevel.activity.mine.store.storevideo.list.PlayBackListActivity;
import com.garvevel.activity.store.storerecord.MemberInStoreDetailActivity;
import com.garvevel.activity.store.storerecord.MemberInStoreListActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import standin.Db;

/** L4 远程回放: a channel's cloud recordings of a day, played back from the chosen one or from a visit's time. */
@RunWith(RobolectricTestRunner.class)
public class PlayBackListActivityTest {

    /**
     * The owner is signed in and given permissions before the token is fetched; every test here
     * relies on both.
     */
    @Before
    public void setUp() throws Exception {
        VideoScreens.owner();
        VideoScreens.token();
    }

    /**
     * Holds one row per cloud recording of the queried day; getItemAtPosition returns the row text
     * in the "HH:mm:ss - HH:mm:ss" form the tests compare.
     */
    static ListView records(PlayBackListActivity screen) {
        return screen.findViewById(R.id.lv_cloud_records);
    }

    static String text(PlayBackListActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Waits until the day's records are asked for and shown. */
    static void loaded(PlayBackListActivity screen) {
        // Pending work runs first. The wait then ends on either outcome, rows shown or the empty
        // label off its loading text, so a day without recordings does not stall.
        App.settle();
        App.until(() -> records(screen).getCount() > 0 || !text(screen, R.id.tv_records_empty).equals("正在查询录像..."));
    }

    /** How many cloud records of a channel start on the given day. */
    static int recordsOn(String serial, int channel, Calendar day) {
        // A record counts when serial and channel match and its startTime, read as epoch
        // milliseconds and formatted in the default time zone, gives the same yyyy-MM-dd as day; a
        // record starting at 23:30 yesterday counts only for yesterday.
        String d = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        int n = 0;
        for (Map<String, Object> r : Db.set("ys7_records")) {
            if (serial.equals(r.get("deviceSerial")) && channel == (Integer) r.get("channelNo")
                    && d.equals(new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date((Long) r.get("startTime"))))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void l4_playsBackARecordingOfTheChosenDay() {
        EZCameraListActivity list = cameraList();
        row(rows(list), 1).findViewById(R.id.lin_item).performClick();
        CameraListActivity channels = App.next(list, CameraListActivity.class);
        // The remote playback icon of row 1 is clicked, not the row itself, and it leads straight
        // to the playback screen.
        row((RecyclerView) channels.findViewById(R.id.recy_video_list), 1).findViewById(R.id.iv_remoteplayback_btn).performClick();
        // The player is captured before the screen opens so the check below shows the screen made
        // a new one.
        EZPlayer before = player();
        PlayBackListActivity playback = App.next(channels, PlayBackListActivity.class);
        EZPlayer player = player();
        assertFalse(before == player);
        assertEquals("N80000001", player.getSerial());
        assertEquals(2, player.getCameraNo());
        loaded(playback);

        // today's recordings of 货架区, so far
        Calendar today = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(today.getTime()), text(playback, R.id.tv_query_date));
        // The expected count is computed from the table rather than fixed.
        assertEquals(recordsOn("N80000001", 2, today), records(playback).getCount());

        // the day before: five recordings, the second one played back
        send("/api/lapp/video/by/time", () -> playback.findViewById(R.id.btn_prev_day).performClick());
        loaded(playback);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        // The request must start at local midnight of yesterday; dividing both sides by 1000
        // compares whole seconds only.
        assertEquals(yesterday.getTimeInMillis() / 1000, Long.parseLong(Db.last("/api/lapp/video/by/time").p("startTime")) / 1000);
        assertEquals("2", Db.last("/api/lapp/video/by/time").p("channelNo"));
        assertEquals(5, records(playback).getCount());
        assertEquals("09:00:00 - 09:10:00", records(playback).getItemAtPosition(0));
        assertEquals("15:00:00 - 15:20:00", records(playback).getItemAtPosition(4));

        // Position 1 is the second row. Its window is 09:20 to 09:35, which is yesterday's
        // midnight plus (9*60+20)*60000 = 33,600,000 ms and plus (9*60+35)*60000 = 34,500,000 ms.
        records(playback).performItemClick(null, 1, 1);
        // Lets the click's playback start run before the player's times are read.
        App.idle();
        assertEquals(yesterday.getTimeInMillis() + (9 * 60 + 20) * 60000L, player.getPlaybackStartTime().getTimeInMillis());
        assertEquals(yesterday.getTimeInMillis() + (9 * 60 + 35) * 60000L, player.getPlaybackStopTime().getTimeInMillis());
        // no stream can be had here
        assertEquals("回放失败，错误码：400034", text(playback, R.id.tv_playback_status));

        // a day with no recordings
        send("/api/lapp/video/by/time", () -> {
            // Two steps forward from yesterday land on tomorrow. Both clicks sit in one send,
            // which waits for the by-time request.
            playback.findViewById(R.id.btn_next_day).performClick();
            playback.findViewById(R.id.btn_next_day).performClick();
        });
        loaded(playback);
        assertEquals(0, records(playback).getCount());
        assertEquals("当天没有云存储录像", text(playback, R.id.tv_records_empty));
    }

    @Test
    public void l4_playsBackACustomersVisitFromTheStoreRecords() {
        // H13: the first visit of 小明 (2026-01-05 10:20 - 10:31) and the store's cameras
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInStoreListActivity.class);
        intent.putExtra("store", VideoScreens.store1());
        // The one-element array lets the lambda hand out the activity opened inside send.
        MemberInStoreListActivity[] visits = new MemberInStoreListActivity[1];
        send("/api/market/store/getusershoppingtrack", () -> visits[0] = App.open(MemberInStoreListActivity.class, intent));
        RecyclerView rv = visits[0].findViewById(R.id.recyclerView);
        // The last row of the visit list is the visit named above.
        row(rv, count(rv) - 1).findViewById(R.id.ll).performClick();
        MemberInStoreDetailActivity detail = App.next(visits[0], MemberInStoreDetailActivity.class);
        // Waits until the latest camera-list request names the recorder serial; settle then lets
        // the grid fill its tiles.
        App.until(() -> Db.last("/api/lapp/device/camera/list") != null
                && "N80000001".equals(Db.last("/api/lapp/device/camera/list").p("deviceSerial")));
        App.settle();
        GridView cameras = detail.findViewById(R.id.gridview);
        // each tile opens its own camera: the cash desk's first, then the recorder
        cameras.performItemClick(null, 0, 0);
        // The single camera's intent is only inspected, never followed, so the detail screen stays
        // current for the second tile.
        Intent first = shadowOf(detail).getNextStartedActivity();
        assertEquals("C80000001", first.<EZDeviceInfo>getParcelableExtra("deviceInfo").getDeviceSerial());
        cameras.performItemClick(null, 1, 1);
        CameraListActivity channels = App.next(detail, CameraListActivity.class);

        // L3 for a visit: a tap on the door channel plays that visit back at once
        row((RecyclerView) channels.findViewById(R.id.recy_video_list), 0).findViewById(R.id.lin_item).performClick();
        PlayBackListActivity playback = App.next(channels, PlayBackListActivity.class);
        EZPlayer player = player();
        assertEquals("N80000001", player.getSerial());
        assertEquals(1, player.getCameraNo());
        // Both times are formatted in local time, so the visit's window reaches the player
        // unchanged to the second.
        assertEquals("2026-01-05 10:20:00", format(player.getPlaybackStartTime()));
        assertEquals("2026-01-05 10:31:00", format(player.getPlaybackStopTime()));
        loaded(playback);
        assertEquals("2026-01-05", text(playback, R.id.tv_query_date));
        // the door channel recorded both visits of that day
        assertEquals(2, records(playback).getCount());
        // The list holds every recording of the visit's day, not just the visit's window, so it
        // includes a second recording later that day.
        assertEquals("10:19:30 - 10:32:02", records(playback).getItemAtPosition(0));
        assertEquals("18:01:11 - 18:07:45", records(playback).getItemAtPosition(1));
    }

    /**
     * Local-time formatter used to compare the player's Calendar values with the visit's times.
     */
    static String format(Calendar c) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }
}
