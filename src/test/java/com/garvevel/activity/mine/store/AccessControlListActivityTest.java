/*
 * Tests that scanning a face device code leads to the store's door list and binds the device to a
 * chosen door. setUp opens the scanner with the store, the caller type and a ready scan result,
 * follows it to the door list, and keeps the screen and its RecyclerView for both tests. One test
 * binds the device and checks the config written to the door's device row; the other makes another
 * door hold the same face device first and expects the bind to be refused.
 */
package com.garvevel.activity.mine.store;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garvevel.activity.mine.store.storevideo.EzScanActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H7 扫描刷脸设备 (DEVICE_3_...) 并指定门禁. */
@RunWith(RobolectricTestRunner.class)
public class AccessControlListActivityTest {

    AccessControlListActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), EzScanActivity.class);
        scan.putExtra("store", StoreDetailsActivityTest.store(1, "中山路店"));
        scan.putExtra("type", "StoreDetails");
        // The code carries both the device type and the serial that the tests later find in the
        // devices table, type 3 and serial F80000002.
        scan.putExtra(EzScanActivity.EXTRA_SCAN_RESULT, "DEVICE_3_F80000002");
        EzScanActivity scanner = App.open(EzScanActivity.class, scan);
        // The door list is the next screen started by the scanner, opened together with the device
        // list request.
        send("/api/Market/Device/GetDeviceList", () -> activity = App.next(scanner, AccessControlListActivity.class));
        list = activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void attachesTheScannedFaceDeviceToTheChosenDoor() {
        // the doors of kinds 2, 5 and 7
        assertEquals(2, count(list));
        assertEquals("2号门禁", text(row(list, 1), R.id.tv_name));
        // Row 0 is a door that already has a device bound, row 1 is the one used below.
        assertEquals(activity.getString(R.string.yibangdingshebei), text(row(list, 0), R.id.tv_isbinding));

        row(list, 1).performClick();
        send("/api/Market/Device/AddFaceValidateDevice", StoreScreens::confirm);
        assertEquals("绑定成功", StoreScreens.toast());
        assertTrue(activity.isFinishing());
        // The door with id 3 now stores a config that enables face checking and names the scanned
        // serial.
        assertEquals("{\"isBindFace\":1,\"faceDevice\":\"F80000002\"}", find("devices", "id", 3).get("device_cfg"));
        assertEquals(3, find("devices", "device_info", "F80000002").get("device_type"));
    }

    @Test
    public void aFaceDeviceServesOneDoorOnly() {
        // Binding door 2 to the same serial first makes the later bind on door 3 fail, and its
        // config stays disabled.
        StoreScreens.find("devices", "id", 2).put("device_cfg", "{\"isBindFace\":1,\"faceDevice\":\"F80000002\"}");
        row(list, 1).performClick();
        send("/api/Market/Device/AddFaceValidateDevice", StoreScreens::confirm);
        assertEquals("该设备已绑定1号门禁", tip());
        assertEquals("{\"isBindFace\":0}", find("devices", "id", 3).get("device_cfg"));
    }
}
