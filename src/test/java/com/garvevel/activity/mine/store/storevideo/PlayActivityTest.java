package com.garvevel.activity.mine.store.storevideo;

import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.cameraList;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.player;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.rows;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.LocalInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;
import java.util.Map;

import standin.Db;

/** L2 实时预览: the player for the chosen camera and channel, and the screen's controls that reach it. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    EZCameraListActivity list;

    @Before
    public void setUp() throws Exception {
        VideoScreens.owner();
        VideoScreens.token();
        list = cameraList();
    }

    PlayActivity playCamera() {
        EZPlayer before = player();
        row(rows(list), 0).findViewById(R.id.lin_item).performClick();
        PlayActivity play = App.next(list, PlayActivity.class);
        assertNotSame(before, player());
        return play;
    }

    static void press(PlayActivity play, int id, int action) {
        play.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    static Button qualityItem(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void l2_watchesACameraAndItsControlsReachThePlayer() {
        PlayActivity play = playCamera();
        EZPlayer player = player();
        assertEquals("C80000001", player.getSerial());
        assertEquals(1, player.getCameraNo());
        assertEquals(1, player.getRealPlayStartCount());
        // no stream can be had here: the player reports the device unreachable and the screen says so
        assertEquals("连接设备失败", toast());

        // PTZ: pressing a direction starts the movement on the device, letting go stops it
        play.findViewById(R.id.rela_control).performClick();
        assertEquals(View.VISIBLE, play.findViewById(R.id.rela_ptz_wnd).getVisibility());
        send("/api/lapp/device/ptz/start", () -> press(play, R.id.ptz_left_btn, MotionEvent.ACTION_DOWN));
        send("/api/lapp/device/ptz/stop", () -> press(play, R.id.ptz_left_btn, MotionEvent.ACTION_UP));
        List<Map<String, Object>> ptz = Db.set("ys7_ptz");
        assertEquals(2, ptz.size());
        assertEquals("start", ptz.get(0).get("action"));
        assertEquals(2, ptz.get(0).get("direction"));
        assertEquals("stop", ptz.get(1).get("action"));
        assertEquals(EZConstants.EZPTZCommand.EZPTZCommandLeft, player.getPtzCommand());

        // quality: the chosen level is set on the channel, shown, and the play is started again
        play.findViewById(R.id.realplay_quality_btn).performClick();
        assertTrue(!qualityItem(R.id.quality_hd_btn).isEnabled());
        send("/api/lapp/camera/video/level/set", () -> qualityItem(R.id.quality_balanced_btn).performClick());
        App.until(() -> player.getRealPlayStartCount() == 2);
        assertEquals(1, find("ys7_cameras", "deviceSerial", "C80000001").get("videoLevel"));
        assertEquals(1, player.getVideoLevel());
        assertEquals("均衡", ((Button) play.findViewById(R.id.realplay_quality_btn)).getText().toString());

        // sound on and off
        boolean sound = LocalInfo.getInstance().isSoundOpen();
        play.findViewById(R.id.realplay_sound_btn).performClick();
        assertEquals(!sound, player.isSoundOpen());
        assertEquals(!sound, LocalInfo.getInstance().isSoundOpen());
        play.findViewById(R.id.realplay_sound_btn).performClick();
        assertEquals(sound, player.isSoundOpen());

        // talk: asked of the player, which cannot reach the device either
        play.findViewById(R.id.rela_voice).performClick();
        assertEquals(1, player.getVoiceTalkStartCount());
        assertEquals("对讲失败(400034)", toast());

        // local recording: refused without a storage card; with one the file is asked for under
        // EZOpenSDK/Records, but there is no stream to record
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        play.findViewById(R.id.rela_camera).performClick();
        assertEquals("存储卡不可用", toast());
        assertEquals(0, player.getRecordPaths().size());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        play.findViewById(R.id.rela_camera).performClick();
        assertEquals(1, player.getRecordPaths().size());
        assertTrue(player.getRecordPaths().get(0).contains("/EZOpenSDK/Records/"));
        assertTrue(player.getRecordPaths().get(0).endsWith(".mp4"));
        assertEquals("录像失败", toast());

        // snapshot: asked of the player, no frame to save
        play.findViewById(R.id.rela_screenshot).performClick();
        App.until(() -> player.getCaptureCount() == 1);

        // play / stop button, then leaving: the caller gets the channel and its level
        play.findViewById(R.id.realplay_play_btn).performClick();
        assertEquals(3, player.getRealPlayStartCount());
        play.onBackPressed();
        assertTrue(play.isFinishing());
        assertEquals(101, shadowOf(play).getResultCode());
        assertEquals(1, shadowOf(play).getResultIntent().getIntExtra("video_level", -1));
        assertEquals(1, shadowOf(play).getResultIntent().getIntExtra("com.videogo.EXTRA_CAMERA_NO", -1));
    }

    @Test
    public void l2_aRecorderChannelWithoutPtzAndADeviceGoneOffline() {
        row(rows(list), 1).findViewById(R.id.lin_item).performClick();
        CameraListActivity channels = App.next(list, CameraListActivity.class);
        row((RecyclerView) channels.findViewById(R.id.recy_video_list), 3).findViewById(R.id.lin_item).performClick();
        PlayActivity play = App.next(channels, PlayActivity.class);
        EZPlayer player = player();
        assertEquals("N80000001", player.getSerial());
        assertEquals(4, player.getCameraNo());
        assertEquals("仓库", ((android.widget.TextView) play.findViewById(R.id.tv_title)).getText().toString());

        // the recorder has no PTZ: the cloud refuses and the device does not move
        send("/api/lapp/device/ptz/start", () -> press(play, R.id.ptz_top_btn, MotionEvent.ACTION_DOWN));
        assertEquals(0, Db.set("ys7_ptz").size());

        // once the recorder is offline its quality cannot be changed
        find("ys7_devices", "deviceSerial", "N80000001").put("status", 2);
        play.findViewById(R.id.realplay_quality_btn).performClick();
        send("/api/lapp/camera/video/level/set", () -> qualityItem(R.id.quality_flunet_btn).performClick());
        assertEquals("视频质量切换失败", toast());
        assertEquals(2, find("ys7_cameras", "channelNo", 4).get("videoLevel"));
    }
}
