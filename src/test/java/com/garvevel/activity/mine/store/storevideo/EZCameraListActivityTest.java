/*
 * Tests the brand's camera list, a recorder's channel list, and how the video cloud token is
 * fetched, kept and renewed. The lists are reached from MainActivity's monitor entry, through
 * cameraList, or from a store's details screen. The token's end time is kept in PreferenceStore
 * under "expireTime"; the main screen fetches a token through GetYSToken when none is kept or it
 * has run out. requests counts the calls to a path, so the tests can tell whether a fetch
 * happened. Playback is checked by reading the started intent's extras instead of running
 * PlayActivity.
 */
package com.garvevel.activity.mine.store.storevideo;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.requests;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static com.garvevel.activity.mine.store.StoreScreens.toast;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.cameraList;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garvevel.activity.mine.store.StoreDetailsActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Db;

/** L1 店铺录像/监控: the brand's cameras; L3 a recorder's channels; P5 the video cloud token. */
@RunWith(RobolectricTestRunner.class)
public class EZCameraListActivityTest {

    /**
     * One day in milliseconds: 24 * 3600 = 86400 is computed as an int, then times 1000L gives the
     * long 86,400,000.
     */
    static final long DAY = 24 * 3600 * 1000L;

    @Before
    public void setUp() throws Exception {
        // Only the owner is set here; the tests that open the list directly call token()
        // themselves, while the MainActivity tests leave the fetch to the main screen.
        VideoScreens.owner();
    }

    @Test
    public void l1_listsTheStoresCamerasFromTheStoreTab() {
        // the main screen fetches the video cloud token when none is kept, and keeps it 5 days
        MainActivity main = App.open(MainActivity.class);
        App.settle();
        // Five days is 432,000,000 ms; the 60000 ms taken off allows a minute for the time between
        // the fetch and this check.
        assertTrue(PreferenceStore.getInstance().getLong("expireTime") > System.currentTimeMillis() + 5 * DAY - 60000);
        // Requests made so far, so that opening the list can be shown to fetch none.
        int tokens = requests("/api/Market/Device/GetYSToken");

        main.findViewById(R.id.lin_monitor_mag).performClick();
        EZCameraListActivity list = App.next(main, EZCameraListActivity.class);
        App.until(() -> count(rows(list)) == 2);
        assertEquals(tokens, requests("/api/Market/Device/GetYSToken"));
        assertEquals("1", Db.last("/api/Market/Device/GetDeviceList").p("type"));
        assertEquals("收银台摄像头", text(row(rows(list), 0), R.id.tv_name));
        assertEquals("店内录像机", text(row(rows(list), 1), R.id.tv_name));
        // The state text follows the device's cloud status; in the next test, status 2 turns it
        // into 不在线.
        assertEquals("工作中", text(row(rows(list), 1), R.id.tv_state));

        // a single camera plays at once, with its device
        row(rows(list), 0).findViewById(R.id.lin_item).performClick();
        // getNextStartedActivity takes the intent without starting the player.
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The camera is passed under the videogo extra key, and a single camera plays as camera
        // number 1.
        EZCameraInfo camera = play.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        assertEquals("C80000001", camera.getDeviceSerial());
        assertEquals(1, camera.getCameraNo());
    }

    @Test
    public void l1_aCameraGoneOfflineOrOffTheAccount() {
        VideoScreens.token();
        // The recorder is marked status 2 before the list loads, so it shows as offline.
        find("ys7_devices", "deviceSerial", "N80000001").put("status", 2);
        EZCameraListActivity list = cameraList();
        assertEquals("不在线", text(row(rows(list), 1), R.id.tv_state));
        row(rows(list), 1).findViewById(R.id.lin_item).performClick();
        assertEquals("设备不在线", tip());
        // Clicking an offline row only shows a tip and starts no screen.
        assertNull(shadowOf(list).getNextStartedActivity());

        // a camera bound to the store but no longer on the cloud account is left out with a toast
        find("ys7_devices", "deviceSerial", "C80000001").put("account", "");
        list.refreshView.startRefresh();
        // Waiting for at least 4 device info lookups makes sure the refresh has queried the cloud
        // before the rows are counted.
        App.until(() -> requests("/api/lapp/device/info") >= 4);
        App.settle();
        App.until(() -> count(rows(list)) == 1);
        assertEquals("设备不存在", toast());
        assertEquals("店内录像机", text(row(rows(list), 0), R.id.tv_name));
    }

    @Test
    public void l3_picksAChannelOfTheRecorder() {
        VideoScreens.token();
        EZCameraListActivity list = cameraList();
        row(rows(list), 1).findViewById(R.id.lin_item).performClick();
        CameraListActivity channels = App.next(list, CameraListActivity.class);
        RecyclerView rv = channels.findViewById(R.id.recy_video_list);
        assertEquals(4, count(rv));
        assertEquals("门口", text(row(rv, 0), R.id.tv_name));
        assertEquals("仓库", text(row(rv, 3), R.id.tv_name));

        // Row 2 plays camera number 3, one more than the row index.
        row(rv, 2).findViewById(R.id.lin_item).performClick();
        Intent play = shadowOf(channels).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        EZCameraInfo camera = play.getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        assertEquals("N80000001", camera.getDeviceSerial());
        assertEquals(3, camera.getCameraNo());
        assertEquals("收银台", camera.getCameraName());
    }

    @Test
    public void p5_anExpiredTokenIsFetchedAgainBeforeTheCameras() {
        MainActivity main = App.open(MainActivity.class);
        // Opening the main screen fetches the first token.
        App.settle();
        // within the 5 days nothing is asked
        int tokens = requests("/api/Market/Device/GetYSToken");
        main.findViewById(R.id.lin_monitor_mag).performClick();
        App.next(main, EZCameraListActivity.class);
        assertEquals(tokens, requests("/api/Market/Device/GetYSToken"));

        // after them the token is fetched again and then the list opens
        PreferenceStore.getInstance().setLong("expireTime", System.currentTimeMillis() - 1);
        // Both the kept end time and the SDK's token are cleared, so the fetch cannot be skipped
        // for either reason.
        EZOpenSDK.getInstance().setAccessToken(null);
        // The click fetches the token first and opens the list only after it.
        send("/api/Market/Device/GetYSToken", () -> main.findViewById(R.id.lin_monitor_mag).performClick());
        assertTrue(PreferenceStore.getInstance().getLong("expireTime") > System.currentTimeMillis() + 5 * DAY - 60000);
        // The SDK now holds the token that ys_tokens keeps for user 10001.
        assertEquals(find("ys_tokens", "user_id", "10001").get("token"), EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
        App.next(main, EZCameraListActivity.class);

        // a refused token request leaves the token expired
        PreferenceStore.getInstance().setLong("expireTime", System.currentTimeMillis() - 1);
        // A user id the backend does not know makes the token request fail.
        PreferenceStore.getInstance().setUserId("99999");
        send("/api/Market/Device/GetYSToken", () -> main.findViewById(R.id.lin_monitor_mag).performClick());
        // A refusal sets the end time to 0, which is already past, so the next entry fetches
        // again.
        assertEquals(0, PreferenceStore.getInstance().getLong("expireTime"));
        assertEquals("数据异常，请重试", tip());
        // The list is not opened after a refused token.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void p5_aTokenTheCloudRefusesIsRenewedAndTheStoresCamerasShown() {
        // H3's camera section: the SDK still holds a token the cloud no longer knows
        EZOpenSDK.getInstance().setAccessToken("at.stale");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class);
        intent.putExtra("store", VideoScreens.store1());
        // The store's details screen loads its own camera section, using the store passed in the
        // intent.
        StoreDetailsActivity details = App.open(StoreDetailsActivity.class, intent);
        // The stale token is refused by the cloud, which leads to a GetYSToken request; the rows
        // are counted only after that.
        App.until(() -> requests("/api/Market/Device/GetYSToken") > 0);
        RecyclerView cameras = details.findViewById(R.id.recy_video_list);
        App.until(() -> count(cameras) == 2);
        App.settle();
        // The count is checked again after settle, so no extra rows came in late.
        assertEquals(2, count(cameras));
        assertEquals("收银台摄像头", text(row(cameras, 0), R.id.tv_name));
        assertEquals("店内录像机", text(row(cameras, 1), R.id.tv_name));
        // The renewed token has replaced the stale one in the SDK.
        assertEquals(find("ys_tokens", "user_id", "10001").get("token"), EZOpenSDK.getInstance().getEZAccessToken().getAccessToken());
    }
}
