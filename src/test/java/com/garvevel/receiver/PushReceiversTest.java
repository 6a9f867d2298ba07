package com.garvevel.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvevel.account.login.LoginActivity;
import com.garvevel.activity.StartActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mk100.activity.home.MessageActivity;
import com.garvevel.mk100.activity.order.OrderDetailsActivity;
import com.garvevel.mk100.mkrider.ridermain.RiderOrderDetailsActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.LoginHelper;
import com.garvevel.utils.session.PreferenceStore;
import com.huawei.hms.support.api.push.PushReceiver;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushManager;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

import standin.Db;

/**
 * 推送 (P2): a notification message broadcast to the XG, Xiaomi or Huawei receiver (as declared in the
 * manifest) shows a notification; a click on it opens the screen the message names, which reads the push's
 * custom content and loads what it points at from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** A broadcast from the push service, delivered to the receivers the manifest declares for its action. */
    private void push(Intent message) {
        app.sendBroadcast(message);
        App.idle();
    }

    /** Opens the screen and waits until its request to path has been answered and handled. */
    private static <T extends android.app.Activity> T openAndLoad(Class<T> cls, Intent screen, String path) {
        T activity = App.open(cls, screen);
        App.until(() -> Db.last(path) != null);
        App.settle();
        return activity;
    }

    /** The user clicks the notification; returns the screen that click started. */
    private Intent click(Notification notification) throws Exception {
        notification.contentIntent.send();
        App.idle();
        Intent screen = shadowOf(app).getNextStartedActivity();
        assertNotNull(screen);
        return screen;
    }

    private Intent xgNewOrder(Object orderId) {
        return new Intent(XGPushBaseReceiver.ACTION_FEEDBACK)
                .putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK_TYPE, XGPushBaseReceiver.TYPE_SHOWED)
                .putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 7001L)
                .putExtra(XGPushBaseReceiver.EXTRA_TITLE, "新订单")
                .putExtra(XGPushBaseReceiver.EXTRA_CONTENT, "您有一笔新订单，请及时处理")
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"orderId\":\"" + orderId + "\"}")
                .putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, OrderDetailsActivity.class.getName());
    }

    /** The start with a saved login registers the device for the login's push account; logout unregisters it. */
    @Test
    public void theLoginRegistersItsPushAccount() {
        App.login(3);
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(XGPushManager.isRegistered());
        assertEquals(PreferenceStore.getInstance().getEmployeeMd5Id(), XGPushManager.getAccount());

        LoginHelper.exitLogin();
        App.idle();
        assertFalse(XGPushManager.isRegistered());
    }

    /** XG: a new order; the click opens its details and the app's receiver clears the notification. */
    @Test
    public void xgNewOrderOpensTheOrderDetails() throws Exception {
        App.login(0);
        Map<String, Object> order = Db.set("orders").get(2);
        push(xgNewOrder(order.get("OrderId")));

        Notification shown = shadowOf(notifications).getNotification(7001);
        assertEquals("新订单", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent screen = click(shown);
        assertEquals(OrderDetailsActivity.class.getName(), screen.getComponent().getClassName());
        assertNull(shadowOf(notifications).getNotification(7001));

        OrderDetailsActivity details = openAndLoad(OrderDetailsActivity.class, screen, "/api/Market/Order/GetOrderListDataByOrderId");
        assertEquals(String.valueOf(order.get("OrderId")), Db.last("/api/Market/Order/GetOrderListDataByOrderId").p("OrderId"));
        assertEquals(order.get("OrderNum"), ((TextView) details.findViewById(R.id.tv_order_num)).getText().toString());
    }

    /** An order push opened when nobody is logged in, or by a rider, leads to the login screen instead. */
    @Test
    public void anOrderPushWithoutAShopLoginGoesToLogin() throws Exception {
        push(xgNewOrder(5003));
        OrderDetailsActivity details = App.open(OrderDetailsActivity.class, click(shadowOf(notifications).getNotification(7001)));
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());

        App.login(3);
        push(xgNewOrder(5003));
        details = App.open(OrderDetailsActivity.class, click(shadowOf(notifications).getNotification(7001)));
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    /** Xiaomi channel: a rider task; the click opens the rider's order details for that order. */
    @Test
    public void xiaomiRiderTaskOpensTheTask() throws Exception {
        App.login(3);
        // a delivery on its way (the rider's task)
        Map<String, Object> order = null;
        for (Map<String, Object> o : Db.set("orders")) {
            if ("6".equals(o.get("ExpressId")) && Integer.valueOf(3).equals(o.get("OrderState"))
                    && Integer.valueOf(0).equals(o.get("RefundState"))) {
                order = o;
            }
        }
        push(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, PushMessageReceiver.TYPE_ARRIVED)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE_ID, "8001")
                .putExtra(PushMessageReceiver.EXTRA_TITLE, "新配送任务")
                .putExtra(PushMessageReceiver.EXTRA_DESCRIPTION, "有一笔新的配送订单")
                .putExtra(PushMessageReceiver.EXTRA_CONTENT, "{\"orderId\":\"" + order.get("OrderId") + "\"}")
                .putExtra(PushMessageReceiver.EXTRA_ACTIVITY, RiderOrderDetailsActivity.class.getName()));

        Notification shown = shadowOf(notifications).getNotification(8001);
        assertEquals("新配送任务", shown.extras.getString(Notification.EXTRA_TITLE));
        Intent screen = click(shown);
        assertEquals(RiderOrderDetailsActivity.class.getName(), screen.getComponent().getClassName());

        RiderOrderDetailsActivity task = openAndLoad(RiderOrderDetailsActivity.class, screen, "/api/Market/EmployeeFace/GetOrderDetails");
        assertEquals(String.valueOf(order.get("OrderId")), Db.last("/api/Market/EmployeeFace/GetOrderDetails").p("order_id"));
        assertEquals(PreferenceStore.getInstance().getEmployeeid(), Db.last("/api/Market/EmployeeFace/GetOrderDetails").p("employee_id"));
        assertEquals(order.get("OrderNum"), ((TextView) task.findViewById(R.id.tv_order_num)).getText().toString());
    }

    /** Huawei channel: a device fault; the click opens the device messages, which load the brand's messages. */
    @Test
    public void huaweiDeviceFaultOpensTheMessages() throws Exception {
        App.login(0);
        push(new Intent(PushReceiver.ACTION_MESSAGE)
                .putExtra(PushReceiver.EXTRA_MSG_ID, 9001L)
                .putExtra(PushReceiver.EXTRA_TITLE, "设备故障")
                .putExtra(PushReceiver.EXTRA_CONTENT, "中山路店 门禁控制器 离线")
                .putExtra(PushReceiver.EXTRA_CUSTOM_CONTENT, "{}")
                .putExtra(PushReceiver.EXTRA_ACTIVITY, MessageActivity.class.getName()));

        Intent screen = click(shadowOf(notifications).getNotification(9001));
        assertEquals(MessageActivity.class.getName(), screen.getComponent().getClassName());
        MessageActivity messages = openAndLoad(MessageActivity.class, screen, "/api/Market/Device/GetPushMsgList");
        RecyclerView list = messages.findViewById(R.id.recyclerView);
        assertEquals(Db.set("messages").size(), list.getAdapter().getItemCount());
    }
}
