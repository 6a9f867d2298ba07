/*
 * Opens the order details screen for seeded orders and checks the fields it shows, the screens its
 * links start, the state changes it sends and cloud printing. The screen is opened either from a
 * list intent or from a push-notification click intent. The open helper wraps the launch in send
 * on the details request, so its fields are loaded before any assertion. The order helper reads
 * the Db row, both to derive expected values and so tests can change that row directly to model a
 * change made elsewhere. Actions that need confirming click a button, then call confirm() inside
 * send, which waits for the request that follows.
 */
package com.garvevel.activity.order;

import static com.garvevel.activity.mine.store.StoreScreens.clickRight;
import static com.garvevel.activity.mine.store.StoreScreens.confirm;
import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.garvevel.account.login.LoginActivity;
import com.garvevel.activity.mine.PrinterListActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.activity.mine.customer.CustomerDetailsActivity;
import com.garvevel.base.ActivityStack;
import com.garvevel.bianligou.R;
import com.garvevel.mk100.activity.order.OrderDetailsActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.Db;

/** 订单详情: 商品、配送员、顾客、支付; 从推送打开; 确认、完成、同意退款; 云打印 (jobs G4, G5, G6). */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailsJobsTest {

    /**
     * The details request path. Each confirmed action ends with this request being sent again, so
     * the tests wait on it to know the screen has reloaded.
     */
    static final String DETAILS = "/api/Market/Order/GetOrderListDataByOrderId";

    /**
     * Each test starts from fresh data with account 0 signed in; the push test switches accounts
     * and restores account 0 before its last part.
     */
    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    /** The details screen of an order, opened from a list (delivery orders pass type "send"). */
    static OrderDetailsActivity open(int orderId, boolean delivery) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        // The order id travels as a string. Leaving out type "send" gives the in-store case used
        // by g4_inStoreOrderDetails.
        intent.putExtra("orderid", String.valueOf(orderId));
        if (delivery) {
            intent.putExtra("type", "send");
        }
        // The one-element array lets the lambda hand out the activity opened inside send.
        OrderDetailsActivity[] screen = new OrderDetailsActivity[1];
        send(DETAILS, () -> screen[0] = App.open(OrderDetailsActivity.class, intent));
        return screen[0];
    }

    /** The details screen as a click on the XG "new order" notification opens it. */
    static OrderDetailsActivity fromPush(String customContent) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        // The extras copy those of a notification click. The order id arrives only inside the
        // custom content JSON, for example {"orderId":"5003"}.
        intent.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 77L);
        intent.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "新订单");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "您有一个新订单");
        intent.putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent);
        intent.putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, OrderDetailsActivity.class.getName());
        // No send here: callers that expect a details request wrap this call themselves, while
        // callers expecting a redirect to login expect no such request.
        return App.open(OrderDetailsActivity.class, intent);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    static Map<String, Object> order(int id) {
        // Both ids are compared as strings so a numeric or text OrderId matches; Optional.get
        // throws NoSuchElementException when no order has that id.
        return Db.set("orders").stream().filter(o -> String.valueOf(o.get("OrderId")).equals(String.valueOf(id))).findFirst().get();
    }

    @Test
    public void g4_deliveryOrderDetailsWithGoodsDelivererAndCustomer() {
        OrderDetailsActivity screen = open(5005, true);
        assertEquals("5005", Db.last(DETAILS).p("OrderId"));
        Map<String, Object> o = order(5005);
        assertEquals("待收货", text(screen, R.id.tv_order_state));
        // The order number is read from the row, and the payment serial shown below is "4200"
        // followed by that same number.
        assertEquals(o.get("OrderNum"), text(screen, R.id.tv_order_num));
        assertEquals("中山路店", text(screen, R.id.tv_order_store));
        assertEquals("小明", text(screen, R.id.tv_name));
        assertEquals("广东省广州市越秀区中山路12号", text(screen, R.id.tv_address));
        assertEquals("期望送达时间:", text(screen, R.id.tv_timer));
        assertEquals("￥13.00(微信支付)", text(screen, R.id.tv_order_money));
        assertEquals("￥13.00", text(screen, R.id.tv_allGoods_money));
        assertEquals("4200" + o.get("OrderNum"), text(screen, R.id.tv_order_paySn));
        assertEquals(View.VISIBLE, visibility(screen, R.id.btn_order_complete));
        assertEquals(View.GONE, visibility(screen, R.id.btn_order_left));

        // the rider who took it
        assertEquals(View.VISIBLE, visibility(screen, R.id.tv_deliver));
        screen.findViewById(R.id.tv_deliver).performClick();
        DeliverDetailsActivity deliver = App.next(screen, DeliverDetailsActivity.class);
        assertEquals("赵配送", text(deliver, R.id.tv_deliver_name));
        assertEquals("13700000003", text(deliver, R.id.tv_deliver_mobile));

        // the goods, at the prices of the order
        screen.findViewById(R.id.lin_goods_list).performClick();
        OrderGoodsListActivity goods = App.next(screen, OrderGoodsListActivity.class);
        RecyclerView list = goods.findViewById(R.id.recyclerView);
        assertEquals(1, count(list));
        assertEquals("乐事薯片", rowText(row(list, 0), R.id.tv_goodsName));
        assertEquals("￥6.50", rowText(row(list, 0), R.id.tv_goodsPrice));
        assertEquals("2件", rowText(row(list, 0), R.id.tv_goodsCount));

        // the customer, and a call to the receiver
        screen.findViewById(R.id.tv_vip).performClick();
        // getNextStartedActivity hands out intents in the order they were started, so each read
        // follows the click just before it.
        Intent customer = shadowOf(screen).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), customer.getComponent().getClassName());
        assertEquals(20001, customer.getIntExtra("id", 0));
        screen.findViewById(R.id.lin_mobile).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000001", dial.getData().toString());
    }

    @Test
    public void g4_inStoreOrderDetails() {
        OrderDetailsActivity screen = open(5001, false);
        assertEquals("已完成", text(screen, R.id.tv_order_state));
        assertEquals(View.GONE, visibility(screen, R.id.lin_order_address));
        assertEquals(View.GONE, visibility(screen, R.id.tv_deliver));
        assertEquals(View.GONE, visibility(screen, R.id.lin_take_btn));
        assertEquals(View.GONE, visibility(screen, R.id.lin_timer));
        assertEquals("￥0.00", text(screen, R.id.tv_deliver_money));
        assertEquals("2", text(screen, R.id.tv_goods_count));
        screen.findViewById(R.id.lin_goods_list).performClick();
        OrderGoodsListActivity goods = App.next(screen, OrderGoodsListActivity.class);
        RecyclerView list = goods.findViewById(R.id.recyclerView);
        assertEquals(2, count(list));
        // The in-store price is shown with one decimal, unlike the two-decimal prices of the
        // delivery order.
        assertEquals("￥3.0", rowText(row(list, 0), R.id.tv_goodsPrice));
    }

    @Test
    public void g4_openedFromTheNewOrderNotification() {
        OrderDetailsActivity[] screen = new OrderDetailsActivity[1];
        // Run inside send because the signed-in owner's screen requests the order's details from
        // the id in the JSON.
        send(DETAILS, () -> screen[0] = fromPush("{\"orderId\":\"5003\"}"));
        assertEquals("5003", Db.last(DETAILS).p("OrderId"));
        assertEquals("等待确认", text(screen[0], R.id.tv_order_state));

        // a rider, or nobody logged in, is sent to the login screen
        App.login(3);
        OrderDetailsActivity rider = fromPush("{\"orderId\":\"5003\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(rider).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rider.isFinishing());
        App.login(0);
        // Account 0 is signed in again, but the login flag is cleared, so the screen takes the
        // same redirect.
        PreferenceStore.getInstance().setIsLogin(false);
        OrderDetailsActivity loggedOut = fromPush("{\"orderId\":\"5003\"}");
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        assertTrue(loggedOut.isFinishing());

        // no main screen opens over the login when it closes, nor when a details screen is turned
        ActivityStack.activities.remove(MainActivity.class);
        ActivityController<OrderDetailsActivity> closed = Robolectric.buildActivity(OrderDetailsActivity.class, loggedOut.getIntent()).setup();
        PreferenceStore.getInstance().setIsLogin(true);
        ActivityController<OrderDetailsActivity> turned = Robolectric.buildActivity(OrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class).putExtra("orderid", "5003")).setup();
        // Starts made during setup are cleared, so only what destroy and recreate start is
        // checked.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        closed.destroy();
        turned.recreate();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void g5_confirmThenCompleteFromTheDetails() {
        // Order 5003 awaits confirmation. The right button opens the dialog, and confirm() sends
        // ConfirmOrder with orderState 3, after which the details reload.
        OrderDetailsActivity screen = open(5003, true);
        assertEquals(View.VISIBLE, visibility(screen, R.id.btn_order_right));
        screen.findViewById(R.id.btn_order_right).performClick();
        send(DETAILS, () -> confirm());
        assertEquals("3", Db.last("/api/Market/Order/ConfirmOrder").p("orderState"));
        assertEquals("待收货", text(screen, R.id.tv_order_state));
        assertEquals(View.GONE, visibility(screen, R.id.btn_order_right));

        screen.findViewById(R.id.btn_order_complete).performClick();
        send(DETAILS, () -> confirm());
        // String.valueOf compares the state whether the row holds it as a number or as text.
        assertEquals("4", String.valueOf(order(5003).get("OrderState")));
        assertEquals("已完成", text(screen, R.id.tv_order_state));
        assertEquals(View.GONE, visibility(screen, R.id.lin_take_btn));
        // paid on delivery: the payment now has its serial number
        assertEquals("4200" + order(5003).get("OrderNum"), text(screen, R.id.tv_order_paySn));
    }

    @Test
    public void g5_approveARefund() {
        // The order has a pending refund request, so the left button reads as refund confirmation.
        // The dialog states the amount before confirm() sends the refund request and the details
        // reload.
        OrderDetailsActivity screen = open(5006, true);
        assertEquals("待收货(申请退款)", text(screen, R.id.tv_order_state));
        Button refund = screen.findViewById(R.id.btn_order_left);
        assertEquals(View.VISIBLE, refund.getVisibility());
        assertEquals("确认退款", refund.getText().toString());
        assertEquals(View.GONE, visibility(screen, R.id.btn_order_right));
        refund.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString().contains("退款金额：5.0"));
        send(DETAILS, () -> confirm());
        assertEquals("5006", Db.last("/order/refundok").p("order_id"));
        // An approved refund moves the order to state -1, shown as cancelled with the refund done.
        assertEquals("-1", String.valueOf(order(5006).get("OrderState")));
        assertEquals("订单取消(退款成功)", text(screen, R.id.tv_order_state));
        assertEquals(View.GONE, visibility(screen, R.id.lin_take_btn));
    }

    @Test
    public void g5_aRefundOfAnOrderCompletedMeanwhileIsRefused() {
        OrderDetailsActivity screen = open(5006, true);
        // The row is changed after the screen loaded. The refund button is still shown, but the
        // request finds the order completed, the refusal reaches the tip, and RefundState keeps
        // its value of 3.
        order(5006).put("OrderState", 4);
        screen.findViewById(R.id.btn_order_left).performClick();
        send("/order/refundok", () -> confirm());
        assertEquals("订单已完成", tip());
        assertEquals("3", String.valueOf(order(5006).get("RefundState")));
        // an unknown order shows the server's answer
        OrderDetailsActivity missing = open(9999, true);
        assertEquals("订单不存在", tip());
        assertEquals("", text(missing, R.id.tv_order_num));
    }

    @Test
    public void g6_printTheOrderOnTheStorePrinter() {
        OrderDetailsActivity screen = open(5005, true);
        // The title bar's right action opens the printer list, which loads its printers on open.
        clickRight(screen.findViewById(R.id.titleBar));
        PrinterListActivity[] printers = new PrinterListActivity[1];
        send("/api/Market/Printer/GetPrinterList", () -> printers[0] = App.next(screen, PrinterListActivity.class));
        row(printers[0].findViewById(R.id.recyclerView), 0).findViewById(R.id.lin_item).performClick();
        // The first printer is picked and confirmed, storing exactly one print job with the order
        // id as a string and that printer's serial.
        send("/api/Market/Printer/PrintOrder", () -> confirm());
        assertEquals(1, Db.set("print_jobs").size());
        Map<String, Object> job = Db.set("print_jobs").get(0);
        assertEquals("5005", job.get("order_id"));
        assertEquals("918500001", job.get("printer_sn"));
    }
}
