/*
 * Checks binding a scanned device to a store: setUp opens BindingStoreActivity for device
 * D80000010 with type 5, with the store list loaded through the GetStoreList request. The first
 * test confirms with no store, then with the only offered store, and reads the stored device row.
 * The second test opens the screen again for a device that is already bound and checks that it is
 * refused and not duplicated.
 */
package com.garvevel.activity.mine;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static com.garvevel.activity.mine.store.StoreScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garvevel.activity.mine.store.StoreScreens;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.Db;

/** H6 绑定设备 by picking the store for a scanned DEVICE_ code. */
@RunWith(RobolectricTestRunner.class)
public class BindingStoreActivityTest {

    /**
     * Opened fresh in setUp for every test, together with its store list.
     */
    BindingStoreActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingStoreActivity.class);
        // The device code and type travel as extras; the first test expects the same type, 5, on
        // the saved device row.
        intent.putExtra("device", "D80000010");
        intent.putExtra("type", 5);
        send("/api/Market/Account/GetStoreList", () -> activity = App.open(BindingStoreActivity.class, intent));
        list = activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void bindsTheDeviceToTheChosenStore() {
        // stores under review are not offered
        assertEquals(1, count(list));
        // Confirming before any row is picked shows the 请选择绑定门店 tip instead of sending a bind
        // request.
        activity.findViewById(R.id.btn_confirm).performClick();
        assertEquals(activity.getString(R.string.qingxuanzebangdingmendian), tip());

        row(list, 0).performClick();
        activity.findViewById(R.id.btn_confirm).performClick();
        // The bind request goes out only after the confirmation that StoreScreens.confirm accepts.
        send("/api/Market/Device/BindDevice", StoreScreens::confirm);
        assertEquals("绑定成功", toast());
        assertTrue(activity.isFinishing());
        Map<String, Object> device = find("devices", "device_info", "D80000010");
        assertEquals(5, device.get("device_type"));
        // The device is stored with the type from the intent and the id of the picked store, 1.
        assertEquals(1, device.get("store_id"));
    }

    @Test
    public void aDeviceAlreadyBoundIsRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindingStoreActivity.class);
        intent.putExtra("device", "S80000001");
        intent.putExtra("type", 4);
        // A one-element array holds the activity, because the lambda can only capture effectively
        // final locals.
        BindingStoreActivity[] again = new BindingStoreActivity[1];
        send("/api/Market/Account/GetStoreList", () -> again[0] = App.open(BindingStoreActivity.class, intent));
        row(again[0].findViewById(R.id.recyclerView), 0).performClick();
        again[0].findViewById(R.id.btn_confirm).performClick();
        send("/api/Market/Device/BindDevice", StoreScreens::confirm);
        assertEquals("该设备已绑定本门店", tip());
        // After the refusal there is still exactly one row for S80000001, so no second binding was
        // written.
        assertEquals(1, Db.set("devices").stream().filter(d -> "S80000001".equals(d.get("device_info"))).count());
    }
}
