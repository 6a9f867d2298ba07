/*
 * Creates and restarts order-level 满减 promotions on OrderFullReduceAddActivity, which is reached
 * from the PromotionActivity list that setUp opens and loads. Each private helper drives one form
 * control through its popup or dialog: week days, an hour wheel, or a threshold and reduction
 * tier. Each test then reads as the steps a user takes, and its assertions read the newest rows of
 * promotions and promotion_logs from Db, or a tip when the form refuses.
 */
package com.garvevel.activity.store.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.activity.store.promotionview.PromotionActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.lvfq.pickerview.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.Db;

/** I4 订单满减活动（类型3满额立减、类型5首单满减）：创建、重启. */
@RunWith(RobolectricTestRunner.class)
public class OrderFullReduceAddTest {

    /**
     * Opened fresh in setUp for every test; both creating and restarting start from this list.
     */
    private PromotionActivity list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        list = App.open(PromotionActivity.class);
        // Reuses the list path from PromotionListTest so the first list answer is handled before
        // any click.
        Screens.await(PromotionListTest.LIST);
    }

    private OrderFullReduceAddActivity create(int position) {
        // Opens the type menu and picks the row at position; App.idle then lets the new screen
        // finish its start-up work before its fields are read.
        list.findViewById(R.id.create_activity).performClick();
        Screens.pick(position);
        OrderFullReduceAddActivity screen = App.next(list, OrderFullReduceAddActivity.class);
        App.idle();
        return screen;
    }

    private static void weekdays(OrderFullReduceAddActivity screen, String... days) {
        screen.findViewById(R.id.tv_discount_loop_cycle).performClick();
        // Screens.popup is called again for each click because it returns whatever popup window
        // was shown last.
        for (String day : days) {
            Screens.click(Screens.popup(), day);
        }
        // The chosen days are applied only when 确定 is clicked.
        Screens.click(Screens.popup(), "确定");
    }

    private static void hour(OrderFullReduceAddActivity screen, int viewId, int hour) {
        screen.findViewById(viewId).performClick();
        // Sets the first WheelView found in the hour popup; save then takes its current item.
        Screens.find(Screens.popup(), WheelView.class).setCurrentItem(hour);
        Screens.popup().findViewById(R.id.save).performClick();
    }

    private static void tier(OrderFullReduceAddActivity screen, String full, String off) {
        // Adds one tier through the dialog; invalid input such as the 30.5 in
        // weekdaysAndTiersAreRequired gets a toast instead.
        screen.findViewById(R.id.lin_add_discount).performClick();
        ((EditText) Screens.dialog().findViewById(R.id.et_all)).setText(full);
        ((EditText) Screens.dialog().findViewById(R.id.et_reduce)).setText(off);
        Screens.dialog().findViewById(R.id.tv_sure).performClick();
    }

    private static Map<String, Object> newest() {
        // Relies on new promotions being appended, so the last row is the newest; an empty set
        // makes get(-1) throw.
        List<Map<String, Object>> rows = Db.set("promotions");
        return rows.get(rows.size() - 1);
    }

    @Test
    public void createFirstOrderReduction() {
        OrderFullReduceAddActivity screen = create(3); // 首单满减
        assertTrue(Screens.shows(screen.findViewById(R.id.mTitle), "创建首单满减"));
        weekdays(screen, "周六", "周日");
        assertEquals("周六,周日", ((TextView) screen.findViewById(R.id.tv_discount_loop_cycle)).getText().toString());
        hour(screen, R.id.tv_discount_loop_startTime, 9);
        hour(screen, R.id.tv_discount_loop_endTime, 21);
        tier(screen, "30", "5");
        tier(screen, "60", "12");
        ((EditText) screen.findViewById(R.id.et_remark)).setText("周末首单立减");
        // Promotions are created through BuyLimitAddTest.ADD, the same path the buy-limit form
        // uses.
        Screens.await(BuyLimitAddTest.ADD, () -> screen.findViewById(R.id.lin_create_Commit).performClick());

        Map<String, Object> p = newest();
        // 首单满减 is stored with type_id 5.
        assertEquals(5, p.get("type_id"));
        assertEquals("周末首单立减", p.get("words"));
        String rule = (String) p.get("rule_json");
        // rule_json holds one entry per chosen day, Saturday as 6 and Sunday as 7, each with the 9
        // to 21 window and both tiers; reductions are written with .0, so 5 becomes "5.0", while
        // thresholds stay as typed.
        assertTrue(rule, rule.startsWith("[{\"day_of_week\":6,\"rule\":[{\"start_time\":9,\"end_time\":21,"));
        assertTrue(rule, rule.contains("\"range\":[{\"meet\":\"30\",\"value\":\"5.0\"},{\"meet\":\"60\",\"value\":\"12.0\"}]}]},{\"day_of_week\":7"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weekdaysAndTiersAreRequired() {
        OrderFullReduceAddActivity screen = create(2); // 满额立减
        screen.findViewById(R.id.lin_create_Commit).performClick();
        // The form checks the cycle before anything else.
        assertEquals("请选择活动周期", Screens.tip());
        weekdays(screen, "周一");
        hour(screen, R.id.tv_discount_loop_startTime, 8);
        hour(screen, R.id.tv_discount_loop_endTime, 12);
        screen.findViewById(R.id.lin_create_Commit).performClick();
        // With days and hours set, a missing tier is the next refusal.
        assertEquals("必须添加满减规则", Screens.tip());
        tier(screen, "30.5", "5");
        assertEquals("输入有误", Screens.toast());
        // settle lets any pending request go out, so the assertNull shows that no create request
        // was sent at all.
        App.settle();
        assertNull(Db.last(BuyLimitAddTest.ADD));
    }

    @Test
    public void restartAnEndedReduction() {
        list.findViewById(R.id.ll_activity_state).performClick();
        // Filtering by state reloads the list; with 已结束 chosen, its single row is the ended 满额立减
        // whose restart link is clicked.
        Screens.await(PromotionListTest.LIST, () -> Screens.pick(3)); // 已结束
        Screens.row((RecyclerView) list.findViewById(R.id.mRecycleView), 0).findViewById(R.id.tv_set_activity).performClick();
        OrderFullReduceAddActivity screen = App.next(list, OrderFullReduceAddActivity.class);
        App.idle();
        // Restarting fills the form from the ended promotion: weekdays, a start hour of 8, and its
        // single tier.
        assertEquals("周一,周二,周三,周四,周五", ((TextView) screen.findViewById(R.id.tv_discount_loop_cycle)).getText().toString());
        assertEquals("8", ((TextView) screen.findViewById(R.id.tv_discount_loop_startTime)).getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        screen.findViewById(R.id.lin_create_Commit).performClick();
        // The pre-filled dates lie before today, so saving is refused until both dates are chosen
        // again.
        assertEquals("开始时间不能早于当前时间", Screens.tip());
        screen.findViewById(R.id.tv_discount_loop_startDate).performClick();
        Screens.pickDay(0);
        screen.findViewById(R.id.tv_discount_loop_endDate).performClick();
        // The new window runs from today to 30 days later.
        Screens.pickDay(30);
        Screens.await(BuyLimitAddTest.ADD, () -> screen.findViewById(R.id.lin_create_Commit).performClick());

        Map<String, Object> p = newest();
        assertEquals(3, p.get("type_id"));
        // The end day is stored with the time 23:59:59, so the last day counts in full.
        assertEquals(Screens.day(30) + " 23:59:59", p.get("end_time"));
        Map<String, Object> log = Db.set("promotion_logs").get(Db.set("promotion_logs").size() - 1);
        assertEquals(p.get("id"), log.get("promotion_id"));
        // The latest log is linked to the newest row and has operate_type 3.
        assertEquals(3, log.get("operate_type"));
    }
}
