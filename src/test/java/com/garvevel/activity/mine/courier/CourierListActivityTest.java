package com.garvevel.activity.mine.courier;

import static com.garvevel.activity.mine.store.StoreScreens.clickRight;
import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Db;

/** H17 [U] 配送员管理: list, add or edit with their stores, delete, call. */
@RunWith(RobolectricTestRunner.class)
public class CourierListActivityTest {

    CourierListActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        send("/api/Market/Deliver/GetDeliverList", () -> activity = App.open(CourierListActivity.class));
        list = activity.findViewById(R.id.recyclerView);
    }

    void type(CourierAddEditActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    void save(CourierAddEditActivity screen) {
        clickRight(screen.findViewById(R.id.titleBar));
    }

    /** Picks the given row of the store picker and hands the choice back. */
    void pickStore(CourierAddEditActivity screen, int position) {
        screen.findViewById(R.id.tv_addStore).performClick();
        Intent started = shadowOf(screen).peekNextStartedActivity();
        StoreListActivity[] picker = new StoreListActivity[1];
        send("/api/Market/Account/GetStoreList", () -> picker[0] = App.next(screen, StoreListActivity.class));
        RecyclerView stores = picker[0].findViewById(R.id.recyclerView);
        assertEquals(1, count(stores));
        row(stores, position).performClick();
        clickRight(picker[0].findViewById(R.id.titleBar));
        shadowOf(screen).receiveResult(started, shadowOf(picker[0]).getResultCode(), shadowOf(picker[0]).getResultIntent());
    }

    @Test
    public void addsACourierForAStore() {
        assertEquals(2, count(list));
        assertEquals("周师傅", text(row(list, 0), R.id.tv_courier_name));
        assertEquals("中山路店", text(row(list, 0), R.id.tv_courier_store));

        clickRight(activity.findViewById(R.id.titleBar));
        Intent started = shadowOf(activity).peekNextStartedActivity();
        CourierAddEditActivity add = App.next(activity, CourierAddEditActivity.class);
        save(add);
        assertEquals("请设置姓名", tip());
        type(add, R.id.et_courierName, "郑师傅");
        type(add, R.id.et_courierPhone, "1350000");
        save(add);
        assertEquals("请输入正确手机号", tip());
        type(add, R.id.et_courierPhone, "13500000001");
        save(add);
        assertEquals("请选择门店", tip());

        pickStore(add, 0);
        // the phone is 周师傅's
        send("/api/Market/Deliver/AddDeliver", () -> save(add));
        assertEquals("该手机号已存在", tip());

        type(add, R.id.et_courierPhone, "13500000003");
        send("/api/Market/Deliver/AddDeliver", () -> save(add));
        assertEquals("1", Db.last("/api/Market/Deliver/AddDeliver").p("storeid"));
        assertTrue(add.isFinishing());
        send("/api/Market/Deliver/GetDeliverList", () -> shadowOf(activity).receiveResult(started, shadowOf(add).getResultCode(), null));
        assertEquals(3, count(list));
        assertEquals("郑师傅", text(row(list, 2), R.id.tv_courier_name));
    }

    @Test
    public void editsDeletesAndCallsACourier() {
        row(list, 1).findViewById(R.id.layout_RootView).performClick();
        Intent started = shadowOf(activity).peekNextStartedActivity();
        CourierAddEditActivity edit = App.next(activity, CourierAddEditActivity.class);
        assertEquals("吴师傅", ((EditText) edit.findViewById(R.id.et_courierName)).getText().toString());
        type(edit, R.id.et_courierName, "吴师傅(夜班)");
        send("/api/Market/Deliver/UpdateDeliver", () -> save(edit));
        send("/api/Market/Deliver/GetDeliverList", () -> shadowOf(activity).receiveResult(started, shadowOf(edit).getResultCode(), null));
        assertEquals("吴师傅(夜班)", text(row(list, 1), R.id.tv_courier_name));

        send("/api/Market/Deliver/DeleteDeliver", () -> row(list, 0).findViewById(R.id.tv_delete).performClick());
        assertNull(find("couriers", "deliver_name", "周师傅"));
        assertEquals(1, count(list));

        row(list, 0).findViewById(R.id.tv_courier_call).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13500000002", call.getDataString());
    }
}
