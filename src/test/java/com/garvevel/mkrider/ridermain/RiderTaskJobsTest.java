package com.garvevel.mkrider.ridermain;

import static com.garvevel.activity.mine.store.StoreScreens.confirm;
import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.requests;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garvevel.bianligou.R;
import com.garvevel.mk100.mkrider.ridermain.RiderOrderDetailsActivity;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.Db;

/** 骑手工作台: 新任务与配送中 (N1), 确认取货 (N2), 确认送达 (N3). */
@RunWith(RobolectricTestRunner.class)
public class RiderTaskJobsTest {

    /**
     * Requests to this path are how the tests know the lists have (re)loaded; `openWorkspace`,
     * `press` and the details test all wait on its request count.
     */
    static final String TASKS = "/api/Market/EmployeeFace/GetIndexData";
    static final String TAKE = "/api/Market/EmployeeFace/TakeOrder";
    static final String DELIVERED = "/api/Market/EmployeeFace/UpdateOrderState";

    /**
     * Set inside the action of `openWorkspace`; `list` dereferences it, so it must not run before
     * the workspace is open.
     */
    private RiderMainActivity main;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(3);
    }

    /**
     * Matches `OrderId` as text, so the seeded id's number type does not matter. `get` throws
     * `NoSuchElementException` when no such order exists. The tests write through the returned map
     * with `put` and read the changes back through later calls.
     */
    static Map<String, Object> order(int id) {
        return Db.set("orders").stream().filter(o -> String.valueOf(o.get("OrderId")).equals(String.valueOf(id))).findFirst().get();
    }

    /** The shop confirms the cash-on-delivery order 5003 of today: it now waits for a rider. */
    static void shopConfirms(int id) {
        order(id).put("OrderState", 3);
        order(id).put("OrderStateName", "待收货");
    }

    private void openWorkspace() {
        // `main` is assigned inside the action handed to `send`, not from a return value.
        send(TASKS, () -> main = App.open(RiderMainActivity.class));
        // Two task requests are awaited; the details test below counts one reload of both lists as
        // two such requests.
        App.until(() -> requests(TASKS) >= 2);
        App.settle();
    }

    private RecyclerView list(int tab) {
        // Tab 0 picks the new-task fragment; any other value picks the in-delivery one.
        return (tab == 0 ? main.newTaskFragment : main.loadingTaskFragment).getView().findViewById(R.id.recyclerView);
    }

    /** Clicks a row's button and waits until the request went out and the lists were loaded again. */
    private void press(int tab, int position, String path, int reloads) {
        // Captured before the click, so `reloads` counts only requests caused by this press. A
        // take waits for 2 reloads, a delivery for 1.
        int before = requests(TASKS);
        send(path, () -> row(list(tab), position).findViewById(R.id.btn_confirm).performClick());
        App.until(() -> requests(TASKS) >= before + reloads);
        App.settle();
    }

    @Test
    public void n1_theWorkspaceShowsNewAndInDeliveryTasks() {
        shopConfirms(5003);
        openWorkspace();
        assertEquals("新任务", main.tabLayout.getTabAt(0).getText().toString());
        assertEquals("配送中", main.tabLayout.getTabAt(1).getText().toString());
        // The request names the logged-in employee, the 3 passed to `App.login`.
        assertEquals("3", Db.last(TASKS).p("employee_id"));

        // 新任务: the order the shop just confirmed, for the store's delivery fee
        RecyclerView fresh = list(0);
        assertEquals(1, count(fresh));
        assertEquals("广东省广州市越秀区中山路12号", text(row(fresh, 0), R.id.tv_user_address));
        assertEquals("中山路店", text(row(fresh, 0), R.id.tv_store_address));
        assertEquals("5.00元", text(row(fresh, 0), R.id.tv_price));
        assertEquals("#" + order(5003).get("TodayOrderNum"), text(row(fresh, 0), R.id.tv_order_number));
        assertEquals("确认取货", text(row(fresh, 0), R.id.btn_confirm));

        // 配送中: the order he took yesterday
        RecyclerView delivering = list(1);
        assertEquals(1, count(delivering));
        assertEquals("广东省广州市越秀区中山路12号", text(row(delivering, 0), R.id.tv_user_address));
        assertEquals("确认送达", text(row(delivering, 0), R.id.btn_confirm));
    }

    @Test
    public void n2_n3_takeATaskThenMarkItDelivered() {
        shopConfirms(5003);
        openWorkspace();

        // 确认取货: the order is his, it moves to 配送中
        press(0, 0, TAKE, 2);
        assertEquals("5003", Db.last(TAKE).p("order_id"));
        assertEquals(3, order(5003).get("RiderId"));
        assertEquals(0, count(list(0)));
        assertEquals(2, count(list(1)));

        // 确认送达 of the newest: the order is finished and paid, the fee is his income
        double before = ledger();
        // Position 0 of the in-delivery list is the just-taken 5003, as the order id assertion
        // below confirms.
        press(1, 0, DELIVERED, 1);
        assertEquals("5003", Db.last(DELIVERED).p("order_id"));
        assertEquals(4, order(5003).get("OrderState"));
        assertEquals(1, order(5003).get("PayState"));
        // The 5.0 increase is the same fee shown as "5.00元" in n1. The 0.001 tolerance absorbs
        // double rounding in the sum.
        assertEquals(before + 5.0, ledger(), 0.001);
        assertEquals(1, count(list(1)));
    }

    @Test
    public void n2_takenFromTheDetailsTheListsFollow() {
        shopConfirms(5003);
        openWorkspace();
        row(list(0), 0).performClick();
        // Peeked rather than taken: the intent is kept so that `receiveResult` can answer this
        // exact request later.
        Intent opened = shadowOf(main).peekNextStartedActivityForResult().intent;
        assertEquals("5003", opened.getStringExtra("OrderId"));
        RiderOrderDetailsActivity details = App.next(main, RiderOrderDetailsActivity.class);
        App.until(() -> Db.last("/api/Market/EmployeeFace/GetOrderDetailsV2") != null);
        App.settle();

        details.findViewById(R.id.btn_confirm).performClick();
        send(TAKE, () -> confirm());
        App.settle();
        assertEquals(3, order(5003).get("RiderId"));
        // back with the title bar's arrow
        ((android.view.ViewGroup) details.findViewById(R.id.titbar)).getChildAt(0).performClick();
        assertTrue(details.isFinishing());

        // back on the workspace: both lists load again
        int before = requests(TASKS);
        // Hands the finished details screen's result code and intent back to the workspace; this
        // is what triggers the two list reloads awaited next.
        shadowOf(main).receiveResult(opened, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        App.until(() -> requests(TASKS) >= before + 2);
        App.settle();
        assertEquals(0, count(list(0)));
        assertEquals(2, count(list(1)));
    }

    @Test
    public void aTaskGoneMeanwhileIsRefusedAndDropped() {
        shopConfirms(5003);
        openWorkspace();
        // the customer cancels before the rider confirms the pickup
        order(5003).put("OrderState", -1);
        // Only one reload is awaited here, unlike a successful take.
        press(0, 0, TAKE, 1);
        assertEquals("接单失败", tip());
        assertNull(order(5003).get("RiderId"));
        assertEquals(0, count(list(0)));
    }

    @Test
    public void noNewTasksWithoutAConfirmedDeliveryOrder() {
        // the waiting order is not confirmed yet, the refund-requested one is held, in-store orders need no rider
        openWorkspace();
        assertEquals(0, count(list(0)));
        // Only yesterday's in-delivery order remains.
        assertEquals(1, count(list(1)));
    }

    /**
     * Sums `postage` across every `rider_ledger` row. The `Number` cast accepts int, long or
     * double values; a missing value would throw `NullPointerException`.
     */
    private static double ledger() {
        double sum = 0;
        List<Map<String, Object>> rows = Db.set("rider_ledger");
        for (Map<String, Object> r : rows) {
            sum += ((Number) r.get("postage")).doubleValue();
        }
        return sum;
    }
}
