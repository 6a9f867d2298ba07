package com.garvevel.fragment;

import static com.garvevel.activity.mine.store.StoreScreens.confirm;
import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.activity.order.OrderScreenActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mk100.activity.order.OrderDetailsActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import standin.Db;
import standin.StandInServer;

/** 订单页: 配送订单按状态/搜索/筛选, 店内订单, 在列表里确认、拒单、完成订单和给顾客打电话 (jobs G1, G2, G3). */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    /**
     * One endpoint serves both pages; the orderType parameter tells them apart.
     */
    static final String LIST = "/api/Market/Order/GetOrderListData";

    MainActivity main;
    OrderFragment orders;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        PreferenceStore.getInstance().setBoolean("isFirstIn", true);
        main = App.open(MainActivity.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderFragment) {
                orders = (OrderFragment) f;
            }
        }
        assertNotNull(orders);
        // both order pages load as soon as the workspace is built
        App.until(() -> list(2) != null && list(1) != null);
        App.settle();
        main.findViewById(R.id.rela_order).performClick();
        App.settle();
    }

    /** The last list request of an order type (1 in-store, 2 delivery). */
    static StandInServer.Req list(int orderType) {
        // Holds Db.class's monitor while scanning the request log. The loop keeps overwriting
        // last, so the newest match wins, and null is returned when none exists.
        synchronized (Db.class) {
            StandInServer.Req last = null;
            for (StandInServer.Req r : Db.REQUESTS) {
                if (r.path.equalsIgnoreCase(LIST) && r.p("orderType").equals(String.valueOf(orderType))) {
                    last = r;
                }
            }
            return last;
        }
    }

    /**
     * Counts calendar days back from now in the default time zone; day(0, "yyyy-MM-dd") is today.
     */
    static String day(int daysAgo, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    static Map<String, Object> order(int id) {
        // Ids are compared as strings, so a numeric or string OrderId both match. get() throws
        // NoSuchElementException when no order has that id.
        return Db.set("orders").stream().filter(o -> String.valueOf(o.get("OrderId")).equals(String.valueOf(id))).findFirst().get();
    }

    /** Order card i of the day group at position in the list. */
    static View card(RecyclerView list, int position, int i) {
        // Each row is one day, holding a child view per order card in order_list_view. card(list,
        // 0, 1) is the second order of the first day.
        return ((ViewGroup) row(list, position).findViewById(R.id.order_list_view)).getChildAt(i);
    }

    /**
     * The tabs are 0 waiting (state 1), 1 in delivery (state 3), 2 finished (state 4) and 3
     * cancelled. Selecting one reloads the delivery list.
     */
    void tab(int position) {
        send(LIST, () -> orders.deliveryFragment.tabLayout.getTabAt(position).select());
    }

    /** Fills the filter screen with the given action, confirms it and hands its answer to the order page. */
    OrderScreenActivity filter(java.util.function.Consumer<OrderScreenActivity> fill) {
        orders.screenText.performClick();
        // peek leaves the start intent queued, and the same intent is later given to receiveResult
        // so the page takes the screen's answer.
        Intent started = shadowOf(main).peekNextStartedActivityForResult().intent;
        OrderScreenActivity screen = App.next(main, OrderScreenActivity.class);
        fill.accept(screen);
        screen.findViewById(R.id.btn_confirm).performClick();
        // The answer reloads the list. The screen is returned so a caller can still inspect it.
        send(LIST, () -> shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
        App.settle();
        return screen;
    }

    @Test
    public void g1_deliveryOrdersByStateSearchAndFilter() {
        RecyclerView list = orders.deliveryFragment.recyclerView;
        // 待确认: the cash-on-delivery order of today, with its receiver and the two actions
        assertEquals("1", list(2).p("orderState"));
        assertEquals(1, count(list));
        assertEquals(day(0, "yyyy-MM-dd"), text(row(list, 0), R.id.tv_group_date));
        assertEquals(day(0, "yyyy-MM-dd"), orders.deliveryFragment.dateText.getText().toString());
        View waiting = card(list, 0, 0);
        assertEquals("等待确认", text(waiting, R.id.tv_orderState));
        assertEquals("小明", text(waiting, R.id.tv_linkman));
        assertEquals("广东省广州市越秀区中山路12号", text(waiting, R.id.tv_address));
        assertEquals("￥7.00", text(waiting, R.id.tv_orderMoney));
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_cash_on_delivery).getVisibility());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.btn_order_left).getVisibility());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.btn_order_right).getVisibility());
        assertEquals(View.GONE, waiting.findViewById(R.id.btn_order_complete).getVisibility());

        // 配送中: both of yesterday, one with a refund requested
        tab(1);
        assertEquals("3", list(2).p("orderState"));
        assertEquals(1, count(list));
        assertEquals("待收货(申请退款)", text(card(list, 0, 0), R.id.tv_orderState));
        assertEquals("待收货", text(card(list, 0, 1), R.id.tv_orderState));
        assertEquals(View.VISIBLE, card(list, 0, 1).findViewById(R.id.btn_order_complete).getVisibility());

        // 已取消, then 已完成 with the day's total
        tab(3);
        assertEquals("订单取消", text(card(list, 0, 0), R.id.tv_orderState));
        assertEquals("取消1单", text(row(list, 0), R.id.tv_group_count));
        tab(2);
        // The finished tab has two day groups, the older one 20 days back.
        assertEquals("4", list(2).p("orderState"));
        assertEquals(2, count(list));
        assertEquals("完成1单", orders.deliveryFragment.totalNumText.getText().toString());
        assertEquals(day(20, "yyyy-MM-dd"), text(row(list, 1), R.id.tv_group_date));

        // filter: from a week ago, store 1; the end is filled in as today, both pages follow
        filter(screen -> {
            ((TextView) screen.findViewById(R.id.tv_startTime)).setText(day(7, "yyyy-MM-dd"));
            screen.findViewById(R.id.lin_store).performClick();
            Intent pick = shadowOf(screen).peekNextStartedActivityForResult().intent;
            // The filter's store picker is opened with type -2.
            assertEquals(-2, pick.getIntExtra("type", 0));
            BindingStoreActivity[] stores = new BindingStoreActivity[1];
            send("/api/Market/Account/GetStoreList", () -> stores[0] = App.next(screen, BindingStoreActivity.class));
            row(stores[0].findViewById(R.id.recyclerView), 0).performClick();
            // The picker's result is handed straight to the filter screen. The chosen store's name
            // then shows there.
            shadowOf(screen).receiveResult(pick, shadowOf(stores[0]).getResultCode(), shadowOf(stores[0]).getResultIntent());
            assertEquals("中山路店", ((TextView) screen.findViewById(R.id.tv_store)).getText().toString());
        });
        // The end time is filled in as today, and the in-store page's request carries the same
        // start date.
        assertEquals("1", list(2).p("storeid"));
        assertEquals(day(0, "yyyy-MM-dd"), list(2).p("endTime"));
        assertEquals(1, count(list));
        assertEquals("2", orders.msgView.getText().toString());
        assertEquals(day(7, "yyyy-MM-dd"), list(1).p("startTime"));

        // search by order number: the filter screen opens with the last filter, reset clears it
        String number = String.valueOf(order(5009).get("OrderNum"));
        filter(screen -> {
            assertEquals("中山路店", ((TextView) screen.findViewById(R.id.tv_store)).getText().toString());
            screen.findViewById(R.id.btn_reset).performClick();
            ((EditText) screen.findViewById(R.id.et_inputType)).setText(number);
        });
        // The order number goes out as allSelect. It finds the one order from 20 days ago, and the
        // in-store page, which reloads too, finds none.
        assertEquals(number, list(2).p("allSelect"));
        assertEquals("", list(2).p("startTime"));
        assertEquals(1, count(list));
        assertEquals(day(20, "yyyy-MM-dd"), text(row(list, 0), R.id.tv_group_date));
        assertEquals("1", orders.msgView.getText().toString());
        // the in-store page has no such order
        assertEquals(0, count(orders.smFragment.recyclerView));
    }

    @Test
    public void g2_inStoreOrders() {
        // rb_sm switches the pager to the in-store page, and App.idle lets the switch finish.
        orders.rootView.findViewById(R.id.rb_sm).performClick();
        App.idle();
        assertEquals(1, orders.viewPager.getCurrentItem());
        RecyclerView list = orders.smFragment.recyclerView;
        // The in-store page lists finished orders (state 4), with four day groups, newest first,
        // and the oldest 40 days back.
        assertEquals("4", list(1).p("orderState"));
        // the finished in-store orders of four days, newest first
        assertEquals(4, count(list));
        assertEquals("完成1单", text(row(list, 0), R.id.tv_group_count));
        View card = card(list, 0, 0);
        assertEquals("已完成", text(card, R.id.tv_orderState));
        assertEquals("￥12.50", text(card, R.id.tv_orderMoney));
        // In-store cards hide the address block and the complete button.
        assertEquals(View.GONE, card.findViewById(R.id.lin_address).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.btn_order_complete).getVisibility());
        assertEquals(day(40, "yyyy-MM-dd"), text(row(list, 3), R.id.tv_group_date));

        card.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The card click opens OrderDetailsActivity with the order id as the string extra
        // "orderid".
        assertEquals("5001", details.getStringExtra("orderid"));
    }

    @Test
    public void g3_confirmThenCompleteFromTheList() {
        RecyclerView list = orders.deliveryFragment.recyclerView;
        // The right button confirms the waiting order 5003. Its state in Db moves from 1 to 3, and
        // the card shows 待收货.
        card(list, 0, 0).findViewById(R.id.btn_order_right).performClick();
        send("/api/Market/Order/ConfirmOrder", () -> confirm());
        assertEquals("3", String.valueOf(order(5003).get("OrderState")));
        assertEquals("操作成功", tip());
        View card = card(list, 0, 0);
        assertEquals("待收货", text(card, R.id.tv_orderState));
        // the badge of orders waiting for confirmation follows
        assertEquals(View.GONE, main.findViewById(R.id.tv_order_msg).getVisibility());

        // Completion uses the same ConfirmOrder endpoint with orderState 4.
        card.findViewById(R.id.btn_order_complete).performClick();
        send("/api/Market/Order/ConfirmOrder", () -> confirm());
        assertEquals("4", Db.last("/api/Market/Order/ConfirmOrder").p("orderState"));
        assertEquals("4", String.valueOf(order(5003).get("OrderState")));
        assertEquals("已完成", text(card(list, 0, 0), R.id.tv_orderState));

        // the list of finished orders and the dashboard's delivery sales count it now
        tab(2);
        // Today's finished group now holds two cards.
        assertEquals(2, ((ViewGroup) row(list, 0).findViewById(R.id.order_list_view)).getChildCount());
        assertEquals("完成2单", text(row(list, 0), R.id.tv_group_count));
        HomeFragment home = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        // home is assigned in the loop, so it is not effectively final. The copy can be used
        // inside the lambda.
        HomeFragment dashboard = home;
        send("/api/Market/Index/GetSalesStatistics", () -> dashboard.tabLayout.getTabAt(2).select());
        // The dashboard's seven-day delivery sales now include the 7.00 of order 5003.
        assertEquals("17.50", dashboard.tvWeiSalesPrice.getText().toString());
    }

    @Test
    public void g3_rejectAnOrderAndCallTheCustomer() {
        RecyclerView list = orders.deliveryFragment.recyclerView;
        // The goods record with goods_id 1 is held directly, so its repertory can be read again
        // after the reject.
        Map<String, Object> cola = Db.set("goods").stream().filter(g -> "1".equals(String.valueOf(g.get("goods_id")))).findFirst().get();
        long stock = ((Number) cola.get("repertory")).longValue();
        // The left button rejects. The request sets orderState -1, the card shows 订单取消 and one
        // unit goes back to stock.
        card(list, 0, 0).findViewById(R.id.btn_order_left).performClick();
        send("/api/Market/Order/SetOrderState", () -> confirm());
        assertEquals("-1", Db.last("/api/Market/Order/SetOrderState").p("orderState"));
        assertEquals("-1", String.valueOf(order(5003).get("OrderState")));
        assertEquals("订单取消", text(card(list, 0, 0), R.id.tv_orderState));
        // the goods go back to stock
        assertEquals(stock + 1, ((Number) cola.get("repertory")).longValue());

        // The phone link starts ACTION_DIAL with the customer's number, which leaves the call to
        // the dialer.
        card(list, 0, 0).findViewById(R.id.tv_callPhone).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000001", dial.getData().toString());
    }

    @Test
    public void g3_theServerRefusesAnOrderThatWasFinishedMeanwhile() {
        RecyclerView list = orders.deliveryFragment.recyclerView;
        // the customer took the order and it was completed on another phone
        order(5003).put("OrderState", 4);
        card(list, 0, 0).findViewById(R.id.btn_order_left).performClick();
        send("/api/Market/Order/SetOrderState", () -> confirm());
        // Both the reject and the confirm are refused with 订单已完成, and the card keeps its waiting
        // state.
        assertEquals("订单已完成", tip());
        assertEquals("等待确认", text(card(list, 0, 0), R.id.tv_orderState));
        card(list, 0, 0).findViewById(R.id.btn_order_right).performClick();
        send("/api/Market/Order/ConfirmOrder", () -> confirm());
        assertEquals("订单已完成", tip());
        // Neither refused call left an inventory_log entry with inventory_type 12.
        assertTrue(Db.set("inventory_log").stream().noneMatch(l -> "12".equals(String.valueOf(l.get("inventory_type")))));
    }
}
