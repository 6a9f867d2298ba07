/*
 * Tests the store's settlement station list, where tapping a row unbinds that station. setUp opens
 * the list for the store with id 1, paired with the device list request, and keeps the
 * RecyclerView. The single test unbinds the only station, checks its device row is removed, then
 * taps the same row again and expects the server's not-found message.
 */
package com.garvevel.activity.mine.store;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H16 [U] 门店结算台列表: a row tap unbinds that station. */
@RunWith(RobolectricTestRunner.class)
public class SettlementListActivityTest {

    SettlementListActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementListActivity.class);
        intent.putExtra("store", StoreDetailsActivityTest.store(1, "中山路店"));
        // The screen requests its devices on open, so the open is paired with the device list
        // endpoint.
        send("/api/Market/Device/GetDeviceList", () -> activity = App.open(SettlementListActivity.class, intent));
        list = activity.findViewById(R.id.recy_list);
    }

    @Test
    public void listsTheStationsAndUnbindsOne() {
        assertEquals(1, count(list));
        assertEquals("1号结算台", text(row(list, 0), R.id.tv_name));

        // The row tap alone sends the unbind, with no confirmation step.
        send("/api/Market/Device/UnbindDevice", () -> row(list, 0).performClick());
        assertEquals("解绑成功", StoreScreens.toast());
        // After unbinding, no device row with that serial is left.
        assertNull(find("devices", "device_info", "S80000001"));

        // a second tap finds the station gone
        send("/api/Market/Device/UnbindDevice", () -> row(list, 0).performClick());
        assertEquals("设备不存在", tip());
    }
}
