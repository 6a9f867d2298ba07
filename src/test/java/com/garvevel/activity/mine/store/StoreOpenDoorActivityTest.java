/*
 * Checks remote door opening and the live camera picture that comes with it. setUp walks the real
 * route: store list, EZVIZ token request, then the details screen, so the token is in place when
 * the door screen starts playing. The first test follows the camera request, a play failure, the
 * open command and the 15-second countdown that locks leaving the screen. The second checks that a
 * door on old firmware opens nothing and that a failed open leaves the screen unlocked.
 */
package com.garvevel.activity.mine.store;

import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.Db;

/** H10 远程开门 while the door's camera is asked for. */
@RunWith(RobolectricTestRunner.class)
public class StoreOpenDoorActivityTest {

    StoreDetailsActivity details;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // from the store list, which fetches the EZVIZ token before the details open
        StoreListActivity[] stores = new StoreListActivity[1];
        send("/api/Market/Account/GetStoreList", () -> stores[0] = App.open(StoreListActivity.class));
        send("/api/Market/Device/GetYSToken", () -> row(stores[0].findViewById(R.id.recyclerView), 0).findViewById(R.id.lin_item).performClick());
        // App.next opens the activity that the list's click started, inside send so the details
        // screen's requests are answered first.
        send("/api/Market/Printer/GetPrinterList", () -> details = App.next(stores[0], StoreDetailsActivity.class));
    }

    RecyclerView doors(View widget) {
        return widget.findViewById(R.id.recy_accesscontrol_list);
    }

    @Test
    public void opensTheDoorAndKeepsTheScreenDuringTheCountdown() {
        // The last player is captured first so the test can tell when the door screen creates a
        // new one.
        EZPlayer before = EZOpenSDK.getInstance().getLastPlayer();
        row(doors(details.accessControlListView1), 0).performClick();
        StoreOpenDoorActivity[] door = new StoreOpenDoorActivity[1];
        // The door screen opens in the same send that waits for its GetDeviceList request, the
        // request for the store's cameras.
        send("/api/Market/Device/GetDeviceList", () -> door[0] = App.next(details, StoreOpenDoorActivity.class));
        // the store's cameras are asked for the live picture: the video stand-in plays the till camera on the
        // door's channel and reports it unreachable
        assertEquals("1", Db.last("/api/Market/Device/GetDeviceList").p("type"));
        assertEquals("1", Db.last("/api/Market/Device/GetDeviceList").p("storeid"));
        // The player is created asynchronously after the device list arrives, so the test polls
        // until it changes.
        App.until(() -> EZOpenSDK.getInstance().getLastPlayer() != before);
        EZPlayer player = EZOpenSDK.getInstance().getLastPlayer();
        assertEquals("C80000001", player.getSerial());
        assertEquals(1, player.getCameraNo());
        // A start count above zero shows realplay was started, not just that the player was
        // created.
        assertTrue(player.getRealPlayStartCount() > 0);
        // a failure code the screen does not list closes the loading and says the play failed
        player.getHandler().sendEmptyMessage(EZConstants.EZRealPlayConstants.MSG_GET_CAMERA_INFO_SUCCESS);
        App.idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // This failure code is not one the screen handles by name, so it falls back to the generic
        // message shown below.
        player.getHandler().sendEmptyMessage(EZConstants.EZRealPlayConstants.MSG_REALPLAY_PTZ_FAIL);
        App.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("播放失败(380162)", StoreScreens.toast());

        // Pressing open publishes exactly one emergency_open command, on the topic asserted below,
        // and shows the state text.
        send("/api/Market/Device/AppMqttPublish", () -> door[0].findViewById(R.id.btn_restart).performClick());
        List<Map<String, Object>> commands = Db.set("device_commands");
        assertEquals(1, commands.size());
        assertEquals("emergency_open", commands.get(0).get("cmd"));
        assertEquals("server/notice/1001/1/2/2/", commands.get(0).get("topic"));
        assertEquals(View.VISIBLE, door[0].findViewById(R.id.tv_state).getVisibility());

        // no way out while the door is open: the back layout is locked and the back key is ignored
        App.until(() -> door[0].countdown < 15);
        assertFalse(door[0].findViewById(R.id.left_layout).isClickable());
        door[0].onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(door[0].isFinishing());
        // Advancing the main looper by 15 seconds runs the countdown to its end; the state text
        // hides and leaving is allowed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.GONE, door[0].findViewById(R.id.tv_state).getVisibility());
        assertTrue(door[0].findViewById(R.id.left_layout).isClickable());
        door[0].onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(door[0].isFinishing());
    }

    @Test
    public void anOldDoorOrAnOfflineDoorCannotBeOpened() {
        // 2号门禁 runs firmware 1.8.0: a tap opens nothing
        row(doors(details.accessControlListView2), 0).performClick();
        // The tap on the door with old firmware starts no activity at all.
        assertNull(shadowOf(details).getNextStartedActivity());

        // Device 2, which the opening-code test names as 1号门禁, gets device_state 2 in the data
        // before the tap; the open below then stores no command.
        find("devices", "id", 2).put("device_state", 2);
        row(doors(details.accessControlListView1), 0).performClick();
        StoreOpenDoorActivity door = App.next(details, StoreOpenDoorActivity.class);
        // Lets the new screen's startup work finish before the open button is pressed.
        App.settle();
        send("/api/Market/Device/AppMqttPublish", () -> door.findViewById(R.id.btn_restart).performClick());
        assertEquals(0, Db.set("device_commands").size());
        assertEquals(View.GONE, door.findViewById(R.id.tv_state).getVisibility());
        // the failed open unlocks the screen: the user may retry or leave
        assertTrue(door.findViewById(R.id.btn_restart).isClickable());
        assertTrue(door.findViewById(R.id.left_layout).isClickable());
        door.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(door.isFinishing());
    }
}
