/*
 * Tests the rider's order details screen as employee 3. open() starts RiderOrderDetailsActivity
 * with the order id as the String extra OrderId and waits for GetOrderDetails; the goods come from
 * a later GetOrderDetailsV2 request. After shopConfirms the bottom button reads 确认取货. Confirming
 * it sends TAKE and the screen reloads to 确认送达; confirming again sends DELIVERED and finishes the
 * screen with RESULT_OK and isEdit true. A second rider of the same store gets the taken notice,
 * and a missing store phone gives a tip instead of a call.
 */
package com.garvevel.mkrider.ridermain;

import static com.garvevel.activity.mine.store.StoreScreens.confirm;
import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static com.garvevel.activity.mine.store.StoreScreens.toast;
import static com.garvevel.mkrider.ridermain.RiderTaskJobsTest.order;
import static com.garvevel.mkrider.ridermain.RiderTaskJobsTest.shopConfirms;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.mk100.mkrider.ridermain.RiderOrderDetailsActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.Db;

/** 配送详情: 商品、地址、配送费, 取货与送达, 拨打门店和顾客电话 (N4, N2/N3 from the details). */
@RunWith(RobolectricTestRunner.class)
public class RiderOrderDetailsJobsTest {

    static final String DETAILS = "/api/Market/EmployeeFace/GetOrderDetails";
    /**
     * Waiting on GOODS shows that the goods list was requested; in the taken case it is never
     * requested and stays null.
     */
    static final String GOODS = "/api/Market/EmployeeFace/GetOrderDetailsV2";

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(3);
    }

    /** The details of a task, opened from a task list row. */
    private static RiderOrderDetailsActivity open(int orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RiderOrderDetailsActivity.class);
        // The id is passed as text, for example "5003".
        intent.putExtra("OrderId", String.valueOf(orderId));
        RiderOrderDetailsActivity[] screen = new RiderOrderDetailsActivity[1];
        send(DETAILS, () -> screen[0] = App.open(RiderOrderDetailsActivity.class, intent));
        return screen[0];
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Clicks the bottom button, confirms its dialog and waits for the request to path. */
    private static void confirmButton(Activity screen, String path, String question) {
        // Clicks the bottom button, checks the dialog's question, then presses the dialog's
        // confirm button while waiting for the request to path.
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        send(path, () -> confirm());
    }

    @Test
    public void n4_detailsThenPickUpAndDeliverFromThem() {
        // shopConfirms(5003), shared from RiderTaskJobsTest, readies the order so the details show
        // 确认取货.
        shopConfirms(5003);
        RiderOrderDetailsActivity screen = open(5003);
        // The details come back first; wait until the goods request has gone out, then settle so
        // its rows are bound.
        App.until(() -> Db.last(GOODS) != null);
        App.settle();
        // o is the Db row itself, so later changes from TAKE and DELIVERED show up in it.
        Map<String, Object> o = order(5003);
        assertEquals("5003", Db.last(DETAILS).p("order_id"));
        assertEquals("3", Db.last(DETAILS).p("employee_id"));
        assertEquals(o.get("OrderNum"), shown(screen, R.id.tv_order_num));
        assertEquals("广东省广州市越秀区中山路12号", shown(screen, R.id.tv_user_address));
        assertEquals("中山路店", shown(screen, R.id.tv_store_address));
        assertEquals("￥5.00", shown(screen, R.id.tv_distribution_price));
        assertEquals("￥7.00", shown(screen, R.id.tv_total_price));
        assertEquals("请尽快送达", shown(screen, R.id.tv_remark));
        RecyclerView goods = screen.findViewById(R.id.recy_sale_list);
        assertEquals(2, count(goods));
        assertEquals("可口可乐330ml", text(row(goods, 0), R.id.tv_goodsName));
        // Row 1 shows its quantity as X2.
        assertEquals("X2", text(row(goods, 1), R.id.tv_goods_num));
        assertEquals("确认取货", shown(screen, R.id.btn_confirm));

        // the calls: the store's phone, the receiver's phone
        screen.findViewById(R.id.btn_call_store).performClick();
        // The store call opens the store's tel: URI, while the receiver call uses ACTION_DIAL with
        // the receiver's number.
        assertEquals("tel:020-80000001", shadowOf(screen).getNextStartedActivity().getData().toString());
        screen.findViewById(R.id.btn_call_user).performClick();
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000001", dial.getData().toString());

        // 确认取货: taken, the screen reloads as 配送中
        confirmButton(screen, RiderTaskJobsTest.TAKE, "此订单确认已收货？");
        // The button text changes only after the reload, so the test waits on it instead of
        // asserting at once.
        App.until(() -> "确认送达".equals(shown(screen, R.id.btn_confirm)));
        // After the pickup, the order row records this rider as RiderId 3.
        assertEquals(3, o.get("RiderId"));

        // 确认送达: finished, the screen closes and tells the list it changed
        confirmButton(screen, RiderTaskJobsTest.DELIVERED, "此订单确认已送达？");
        // After delivery the order's state in Db is 4, and a 确认成功 toast is shown.
        assertEquals(4, o.get("OrderState"));
        assertEquals("确认成功", toast());
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // isEdit true in the result tells the opening screen that the order changed.
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("isEdit", false));
    }

    @Test
    public void aTaskTakenByAnotherRiderShowsTheNotice() {
        // a second rider of the same store opens the task 赵配送 is delivering
        Map<String, Object> second = new HashMap<>();
        // A fifth employee with is_admin 3 and the same store is added, and the session id is set
        // to "5", so the details request goes out as that rider.
        second.put("employee_id", 5);
        second.put("employee_name", "孙配送");
        second.put("is_admin", 3);
        second.put("brand_id", Db.BRAND_ID);
        second.put("stores", "[{\"id\":1,\"name\":\"中山路店\"}]");
        Db.set("employees").add(second);
        PreferenceStore.getInstance().setEmployeeId("5");

        // Order 5005 belongs to another rider, so the notice dialog shows and no goods request is
        // sent.
        RiderOrderDetailsActivity screen = open(5005);
        assertEquals("此订单已被其他骑手抢走",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_message)).getText().toString());
        assertEquals(null, Db.last(GOODS));
        // Confirming the notice closes the screen.
        confirm();
        assertTrue(screen.isFinishing());

        // no store phone on the order: the tip instead of a call
        Db.set("stores").get(0).remove("phone");
        // The phone is removed from the first store row and the session switched back to "3", so
        // the same order opens normally and the store call shows 暂无商家电话 instead of dialing.
        PreferenceStore.getInstance().setEmployeeId("3");
        RiderOrderDetailsActivity mine = open(5005);
        mine.findViewById(R.id.btn_call_store).performClick();
        assertEquals("暂无商家电话", tip());
    }
}
