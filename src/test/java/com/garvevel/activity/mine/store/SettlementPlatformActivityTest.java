/*
 * Tests the station detail screen reached from a store's details: reading status records,
 * restarting a settlement or an authentication station, and unbinding one. setUp opens the store
 * details for store 1 together with the printer list request. The open helper taps the first row
 * of whichever station list it is given and follows to the detail screen while the status list is
 * requested. Restart tests read the commands table to see which command was published and check
 * that an offline station gets none; the unbind test passes two confirmations and checks the
 * device row is gone.
 */
package com.garvevel.activity.mine.store;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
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

import java.util.List;
import java.util.Map;

import standin.Db;

/** H11 结算台 / 认证台: status records and restart; H9 解绑. */
@RunWith(RobolectricTestRunner.class)
public class SettlementPlatformActivityTest {

    StoreDetailsActivity details;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class);
        intent.putExtra("store", StoreDetailsActivityTest.store(1, "中山路店"));
        send("/api/Market/Printer/GetPrinterList", () -> details = App.open(StoreDetailsActivity.class, intent));
    }

    /**
     * Works for both station lists, because both open the same detail screen from their first row.
     */
    SettlementPlatformActivity open(RecyclerView list) {
        row(list, 0).performClick();
        // A one-slot array lets the lambda hand back the screen it opens.
        SettlementPlatformActivity[] screen = new SettlementPlatformActivity[1];
        send("/v1/device.api/getstatuslist", () -> screen[0] = App.next(details, SettlementPlatformActivity.class));
        return screen[0];
    }

    @Test
    public void restartsASettlementStation() {
        SettlementPlatformActivity screen = open(details.settlementListView.findViewById(R.id.recy_settlement_list));
        // The status request carries the settlement station's device id, 4.
        assertEquals("4", Db.last("/v1/device.api/getstatuslist").p("id"));
        RecyclerView records = screen.findViewById(R.id.open_recycle);
        assertEquals(3, count(records));

        send("/api/Market/Device/AppMqttPublish", () -> screen.findViewById(R.id.btn_restart).performClick());
        assertEquals("重启成功", tip());
        List<Map<String, Object>> commands = Db.set("device_commands");
        assertEquals("resetBalanceApp", commands.get(0).get("cmd"));
        assertEquals("server/notice/1001/1/4/4", commands.get(0).get("topic"));
        // device_id is compared as text so that rows storing it as a number or as a string both
        // count.
        assertEquals(4, Db.set("device_status").stream().filter(r -> "4".equals(String.valueOf(r.get("device_id")))).count());
    }

    @Test
    public void restartsAnAuthenticationStationUnlessItIsOffline() {
        SettlementPlatformActivity screen = open(details.authenticationListView.findViewById(R.id.recy_authentication_list));
        send("/api/Market/Device/AppMqttPublish", () -> screen.findViewById(R.id.btn_restart).performClick());
        // An authentication station gets a different restart command than a settlement station.
        assertEquals("resetFaceApp", Db.set("device_commands").get(0).get("cmd"));

        // an offline station is not reached, and the screen says so
        find("devices", "id", 5).put("device_state", 2);
        send("/api/Market/Device/AppMqttPublish", () -> screen.findViewById(R.id.btn_restart).performClick());
        // Still one command, so the refused restart added none.
        assertEquals(1, Db.set("device_commands").size());
        assertEquals("重启失败", tip());
    }

    @Test
    public void unbindsTheStation() {
        SettlementPlatformActivity screen = open(details.settlementListView.findViewById(R.id.recy_settlement_list));
        // Unbinding takes two confirmations, and the request is sent only on the second.
        screen.findViewById(R.id.iv_state).performClick();
        StoreScreens.confirm();
        send("/api/Market/Device/UnbindDevice", StoreScreens::confirm);
        // The unbind names the station by its serial, S80000001, while the device row is removed
        // by its id 4.
        assertEquals("S80000001", Db.last("/api/Market/Device/UnbindDevice").p("device"));
        assertNull(find("devices", "id", 4));
        assertEquals("解绑成功", tip());
    }
}
