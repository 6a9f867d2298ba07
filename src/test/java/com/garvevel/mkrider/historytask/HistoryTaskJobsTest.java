/*
 * Tests the delivery history screen for employee 3, who has deliveries, and employee 2, who has
 * none. For employee 3 the test opens RiderMainActivity, settles it, then clicks the drawer's
 * history entry inside send, so the GetIndexData request is awaited while the new screen is
 * fetched. Rows are checked against Db orders looked up by id. Tapping a row opens
 * HistoryOrderDetailsActivity, where the times, goods and store call are checked. Employee 2 opens
 * the history directly and gets an empty list with the reload button shown.
 */
package com.garvevel.mkrider.historytask;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.mkrider.ridermain.RiderMainActivity;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Db;

/** 历史任务: the deliveries one made, newest first, and one's details (N5). */
@RunWith(RobolectricTestRunner.class)
public class HistoryTaskJobsTest {

    /**
     * The history list is loaded from this path, and both tests wait on it.
     */
    static final String TASKS = "/api/Market/EmployeeFace/GetIndexData";

    @Before
    public void setUp() throws Exception {
        App.standIn();
    }

    /**
     * Finds the order whose OrderId matches id as text, so a number or a string id both match;
     * get() throws if no order matches.
     */
    static Map<String, Object> order(int id) {
        return Db.set("orders").stream().filter(o -> String.valueOf(o.get("OrderId")).equals(String.valueOf(id))).findFirst().get();
    }

    /** The history, opened from the rider workspace's drawer. */
    private static HistoryOrderActivity openFromTheDrawer() {
        // settle lets the workspace finish its own loading before the drawer click.
        RiderMainActivity main = App.open(RiderMainActivity.class);
        App.settle();
        // A holder array lets the lambda return the screen it opened.
        HistoryOrderActivity[] screen = new HistoryOrderActivity[1];
        send(TASKS, () -> {
            main.findViewById(R.id.tv_menu_historyTask).performClick();
            screen[0] = App.next(main, HistoryOrderActivity.class);
        });
        return screen[0];
    }

    private static String shown(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void n5_historyAndADeliveredOrdersDetails() {
        App.login(3);
        HistoryOrderActivity history = openFromTheDrawer();
        // Employee 3's history request carries status "1".
        assertEquals("1", Db.last(TASKS).p("status"));
        RecyclerView list = history.findViewById(R.id.recyclerView);
        // the two finished delivery orders he delivered, the newest first
        assertEquals(2, count(list));
        assertEquals("订单号：" + order(5002).get("OrderNum"), text(row(list, 0), R.id.tv_order_num));
        assertEquals("订单号：" + order(5009).get("OrderNum"), text(row(list, 1), R.id.tv_order_num));
        assertEquals("5.00元", text(row(list, 0), R.id.tv_price));
        assertEquals("广东省广州市越秀区解放路20号", text(row(list, 0), R.id.tv_user_address));
        // AddTime is "yyyy-MM-dd HH:mm:ss" text, so substring(5, 10) gives its MM-dd part.
        String added = String.valueOf(order(5002).get("AddTime"));
        // delivered 40 minutes after the order was placed (10:02:45)
        assertEquals(added.substring(5, 10) + " 10:42送达", text(row(list, 0), R.id.tv_time));

        // Order time 10:02:45 plus 40 minutes gives 10:42, which the list shows to the minute; the
        // details show seconds, with pickup at 10:17:45 (15 minutes in) and finish at 10:42:45.
        HistoryOrderDetailsActivity[] details = new HistoryOrderDetailsActivity[1];
        send("/api/Market/EmployeeFace/GetOrderDetailsV2", () -> {
            row(list, 0).performClick();
            details[0] = App.next(history, HistoryOrderDetailsActivity.class);
        });
        HistoryOrderDetailsActivity d = details[0];
        // The details screen also sends GetOrderDetails with order_id "5002", read here after the
        // V2 request was awaited.
        assertEquals("5002", Db.last("/api/Market/EmployeeFace/GetOrderDetails").p("order_id"));
        assertEquals(order(5002).get("OrderNum"), shown(d, R.id.tv_order_num));
        assertEquals(added.substring(5, 10) + " 10:17:45", shown(d, R.id.tv_pick_up_time));
        assertEquals(added.substring(5, 10) + " 10:42:45", shown(d, R.id.tv_time_finsh));
        assertEquals("￥5.00", shown(d, R.id.tv_distribution_price));
        assertEquals("请尽快送达", shown(d, R.id.tv_remark));
        RecyclerView goods = d.findViewById(R.id.recy_sale_list);
        assertEquals(2, count(goods));
        assertEquals("农夫山泉550ml", text(row(goods, 0), R.id.tv_goodsName));

        // The store call starts an intent whose data is the store's tel: URI.
        d.findViewById(R.id.btn_call_store).performClick();
        assertEquals("tel:020-80000001", org.robolectric.Shadows.shadowOf(d).getNextStartedActivity().getData().toString());
    }

    @Test
    public void aStockClerkWithoutDeliveriesSeesTheEmptyView() {
        App.login(2);
        HistoryOrderActivity[] screen = new HistoryOrderActivity[1];
        send(TASKS, () -> screen[0] = App.open(HistoryOrderActivity.class));
        // Opened directly as employee 2, the request carries employee_id "2", and the screen shows
        // the empty view with its reload button.
        assertEquals("2", Db.last(TASKS).p("employee_id"));
        assertEquals(0, count(screen[0].findViewById(R.id.recyclerView)));
        View reload = screen[0].findViewById(R.id.btn_empty_reload);
        assertTrue(reload.isShown());
    }
}
