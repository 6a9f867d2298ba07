/*
 * Tests renaming a recorder channel and a device, and removing a camera, all starting from the
 * camera list that setUp opens after setting up the owner and the video cloud token. A rename goes
 * through UpDataCameraNameActivity, whether it starts from a recorder's channel list or from a
 * device's settings screen. Each result is delivered back by hand with receiveResult, so the
 * calling screen's update or reload can be checked. Assertions compare the store's device rows
 * ("devices") with the cloud account's rows ("ys7_devices", "ys7_cameras").
 */
package com.garvevel.activity.mine.store.storevideo;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.requests;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.cameraList;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.rows;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.activity.mine.store.StoreScreens;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Db;

/** L6 修改名称 (a recorder's channel, a device), L7 删除摄像头. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    /**
     * It is opened again before each test; row 0 is the camera C80000001 and row 1 is the recorder
     * N80000001.
     */
    EZCameraListActivity list;

    @Before
    public void setUp() throws Exception {
        // The list is opened only after the owner and the token are in place, so that it loads
        // with that token.
        VideoScreens.owner();
        VideoScreens.token();
        list = cameraList();
    }

    /**
     * setText replaces the name the rename screen filled in.
     */
    static void name(UpDataCameraNameActivity rename, String name) {
        ((EditText) rename.findViewById(R.id.et_device_name)).setText(name);
    }

    /**
     * The row's tvf_setting opens the settings screen for that row; position counts from 0.
     */
    EZDeviceSettingActivity settings(int position) {
        row(rows(list), position).findViewById(R.id.tvf_setting).performClick();
        return App.next(list, EZDeviceSettingActivity.class);
    }

    @Test
    public void l6_renamesAChannelOfTheRecorder() {
        // Clicking the recorder row opens its channel list instead of playing, and the intent is
        // kept for the reload check at the end.
        row(rows(list), 1).findViewById(R.id.lin_item).performClick();
        Intent started = shadowOf(list).peekNextStartedActivity();
        CameraListActivity channels = App.next(list, CameraListActivity.class);
        RecyclerView rv = channels.findViewById(R.id.recy_video_list);
        // The second channel is picked, which is sent later as channelNo "2".
        row(rv, 1).findViewById(R.id.tvf_setting).performClick();
        Intent renameIntent = shadowOf(channels).peekNextStartedActivity();
        UpDataCameraNameActivity rename = App.next(channels, UpDataCameraNameActivity.class);
        // The rename screen opens with the channel's current name.
        assertEquals("货架区", ((EditText) rename.findViewById(R.id.et_device_name)).getText().toString());

        // A name of only spaces is refused with the same tip as an empty one.
        name(rename, "  ");
        rename.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入设备名称", tip());

        // a refusal of the cloud (here: a token it does not know) is told on the screen
        EZOpenSDK.getInstance().setAccessToken("at.stale");
        name(rename, "零食货架");
        send("/api/lapp/camera/name/update", () -> rename.findViewById(R.id.btn_submit).performClick());
        assertEquals("修改失败", tip());
        // After a refusal the screen stays open, so the same name can be sent again.
        assertFalse(rename.isFinishing());

        // With a valid token set again, the field still holds 零食货架 and the same submit is retried.
        VideoScreens.token();
        send("/api/lapp/camera/name/update", () -> rename.findViewById(R.id.btn_submit).performClick());
        assertEquals("2", Db.last("/api/lapp/camera/name/update").p("channelNo"));
        assertEquals("零食货架", find("ys7_cameras", "channelName", "零食货架").get("channelName"));
        // Looking the camera up by its new name and checking its serial shows the recorder's
        // channel was renamed, not some other camera.
        assertEquals("N80000001", find("ys7_cameras", "channelName", "零食货架").get("deviceSerial"));
        assertEquals("修改成功", toast());
        assertTrue(rename.isFinishing());

        // the channel list shows the new name, and the camera list reloads on the way back
        shadowOf(channels).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("零食货架", text(row(rv, 1), R.id.tv_name));
        // Going back reports RESULT_OK, which is what makes the camera list reload.
        channels.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(channels).getResultCode());
        // The count is taken before the result is delivered, so the wait below only passes on a
        // new list request.
        int loads = requests("/api/Market/Device/GetDeviceList");
        shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
        App.until(() -> requests("/api/Market/Device/GetDeviceList") > loads);
        App.settle();
    }

    @Test
    public void l6_renamesADeviceOnTheBackendAndTheCloud() {
        // Row 0 is the single camera C80000001.
        EZDeviceSettingActivity settings = settings(0);
        assertEquals("收银台摄像头", ((TextView) settings.findViewById(R.id.device_name)).getText().toString());
        settings.findViewById(R.id.device_info_layout).performClick();
        Intent renameIntent = shadowOf(settings).peekNextStartedActivity();
        UpDataCameraNameActivity rename = App.next(settings, UpDataCameraNameActivity.class);
        name(rename, "前台摄像头");
        // send waits only on the backend rename, and the cloud name changes after it, so the next
        // line polls for it.
        send("/api/Market/Device/UpdateDeviceName", () -> rename.findViewById(R.id.btn_submit).performClick());
        App.until(() -> "前台摄像头".equals(find("ys7_devices", "deviceSerial", "C80000001").get("deviceName")));
        assertEquals("前台摄像头", find("devices", "device_info", "C80000001").get("device_name"));
        assertEquals("修改成功", toast());

        // Once the rename result is delivered, the settings screen shows the new name.
        shadowOf(settings).receiveResult(renameIntent, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        assertEquals("前台摄像头", ((TextView) settings.findViewById(R.id.device_name)).getText().toString());
    }

    @Test
    public void l7_removesACameraFromTheStoreAndTheAccount() {
        row(rows(list), 0).findViewById(R.id.tvf_setting).performClick();
        Intent started = shadowOf(list).peekNextStartedActivity();
        EZDeviceSettingActivity settings = App.next(list, EZDeviceSettingActivity.class);
        // Delete first asks for confirmation; confirm starts the removal, and send waits on the
        // backend unbind.
        settings.findViewById(R.id.tv_delete).performClick();
        send("/api/Market/Device/UnbindDevice", StoreScreens::confirm);
        // Before the unbind, the camera was deleted from the cloud account under its serial.
        assertEquals("C80000001", Db.last("/api/lapp/device/delete").p("deviceSerial"));
        assertEquals("", find("ys7_devices", "deviceSerial", "C80000001").get("account"));
        // storeid is sent as the string "1".
        assertEquals("1", Db.last("/api/Market/Device/UnbindDevice").p("storeid"));
        assertNull(find("devices", "device_info", "C80000001"));
        assertTrue(settings.isFinishing());

        // the list reloads without it
        shadowOf(list).receiveResult(started, shadowOf(settings).getResultCode(), null);
        // Two list requests means the first load plus the reload, after which only the recorder is
        // left.
        App.until(() -> requests("/api/Market/Device/GetDeviceList") == 2 && count(rows(list)) == 1);
        App.settle();
        assertEquals("店内录像机", text(row(rows(list), 0), R.id.tv_name));
    }

    @Test
    public void l7_aDeleteTheCloudRefusesUnbindsNothing() {
        // meanwhile taken off the account elsewhere
        find("ys7_devices", "deviceSerial", "C80000001").put("account", "");
        EZDeviceSettingActivity settings = settings(0);
        settings.findViewById(R.id.tv_delete).performClick();
        // send waits on the cloud delete here, because no unbind follows it.
        send("/api/lapp/device/delete", StoreScreens::confirm);
        // The tip shows after the refused delete returns, so it is polled for.
        App.until(() -> "删除失败".equals(tip()));
        assertEquals(0, requests("/api/Market/Device/UnbindDevice"));
        assertNotNull(find("devices", "device_info", "C80000001"));
        // The store binding is kept and the settings screen stays open.
        assertFalse(settings.isFinishing());
    }
}
