package com.garvevel.activity.store.storerecord;

import static com.garvevel.activity.mine.store.StoreScreens.clickRight;
import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Db;

/** H13 店铺历史记录: pick a store, its customer visits (newest first), filters, one visit's detail. */
@RunWith(RobolectricTestRunner.class)
public class MemberInStoreListActivityTest {

    /**
     * Assigned inside the lambda given to send in setUp and read by every test and by filter().
     */
    MemberInStoreListActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), BindingStoreActivity.class);
        pick.putExtra("type", 102);
        // A one-element array lets the lambda pass the opened activity out, because a lambda may
        // only read effectively final locals.
        BindingStoreActivity[] stores = new BindingStoreActivity[1];
        send("/api/Market/Account/GetStoreList", () -> stores[0] = App.open(BindingStoreActivity.class, pick));
        RecyclerView storeList = stores[0].findViewById(R.id.recyclerView);
        // only the approved store can be chosen
        assertEquals(1, count(storeList));
        // The click leads to MemberInStoreListActivity for that store, whose track request carries
        // store_id "1" (checked in listsTheVisitsAndOpensOne).
        row(storeList, 0).performClick();
        send("/api/market/store/getusershoppingtrack", () -> activity = App.next(stores[0], MemberInStoreListActivity.class));
        list = activity.findViewById(R.id.recyclerView);
    }

    /** Sets the filter screen's fields with the given action and hands its answer to the list. */
    void filter(java.util.function.Consumer<ScreenActivity> fill) {
        clickRight(activity.findViewById(R.id.titleBar));
        // peekNextStartedActivity leaves the intent queued. The same intent is later given to
        // receiveResult, so the answer is delivered as the result of that start.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        ScreenActivity screen = App.next(activity, ScreenActivity.class);
        fill.accept(screen);
        // tv_qd confirms the screen, and only after that are its result code and result intent
        // read.
        screen.findViewById(R.id.tv_qd).performClick();
        // Delivering the result makes the list send the track request again with the new filters,
        // so that path is the one handed to send.
        send("/api/market/store/getusershoppingtrack", () -> shadowOf(activity).receiveResult(started, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent()));
    }

    @Test
    public void listsTheVisitsAndOpensOne() {
        assertEquals("1", Db.last("/api/market/store/getusershoppingtrack").p("store_id"));
        // The rows run newest first: row 0 is the 12:40 visit on the 7th, and row 3 is the oldest,
        // 10:20 on the 5th.
        assertEquals(4, count(list));
        assertEquals("小红", text(row(list, 0), R.id.tv_memeber_nickName));
        assertEquals("2026-01-07 12:40", text(row(list, 0), R.id.tv_storein_Time));
        assertEquals("2026-01-05 10:20", text(row(list, 3), R.id.tv_storein_Time));

        // The click goes to the ll view inside row 3, the oldest visit. Its detail shows 小明 and a
        // buy time of 10:29 on the same day.
        row(list, 3).findViewById(R.id.ll).performClick();
        MemberInStoreDetailActivity[] detail = new MemberInStoreDetailActivity[1];
        send("/api/Market/Device/GetDeviceList", () -> detail[0] = App.next(activity, MemberInStoreDetailActivity.class));
        assertEquals("小明", ((TextView) detail[0].findViewById(R.id.tv_nickName)).getText().toString());
        assertEquals("2026-01-05 10:29", ((TextView) detail[0].findViewById(R.id.tv_buyTime)).getText().toString());
        // the store's cameras, for the recordings of that visit
        assertEquals("1", Db.last("/api/Market/Device/GetDeviceList").p("storeid"));
        assertEquals("1", Db.last("/api/Market/Device/GetDeviceList").p("type"));
    }

    @Test
    public void filtersByPurchaseAndDay() {
        filter(screen -> {
            // rl_isBuy opens a popup list. App.idle lets it show before the latest popup window is
            // read.
            screen.findViewById(R.id.rl_isBuy).performClick();
            App.idle();
            ListView options = (ListView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView()).getChildAt(0);
            // Option 0 is sent as is_buy "1". With the start day 2026-1-6 only the 08:15 visit of
            // the 6th remains.
            options.performItemClick(null, 0, 0);
            ((TextView) screen.findViewById(R.id.tv_startTime)).setText("2026-1-6");
        });
        assertEquals("1", Db.last("/api/market/store/getusershoppingtrack").p("is_buy"));
        assertEquals(1, count(list));
        assertEquals("2026-01-06 08:15", text(row(list, 0), R.id.tv_storein_Time));
    }

    @Test
    public void filtersByTheCustomersPhone() {
        // the phone is the customer's (customers set of the member endpoints)
        Assume.assumeNotNull(find("customers", "user_id", 20002));
        // That phone matches two visits, and row 1 of the filtered list is 小红's.
        filter(screen -> ((EditText) screen.findViewById(R.id.et_phoneNumber)).setText("13600000002"));
        assertEquals(2, count(list));
        assertEquals("小红", text(row(list, 1), R.id.tv_memeber_nickName));
    }
}
