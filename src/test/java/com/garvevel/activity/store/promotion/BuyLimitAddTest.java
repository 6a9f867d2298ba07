/*
 * Drives the create, edit and restart paths of the time-limited purchase-limit promotion, starting
 * each test from the promotion list and ending with checks on the `promotions` and
 * `promotion_logs` sets. Tests reach the form either through `create()` (new promotion) or
 * `fromRow()` (an existing row), and both wait for the rules request before returning, so the form
 * is filled. Some tests first change the shared promotion maps to steer the case, and the form
 * reads the new values. The number field maps to `value` and the days field to `meet` in the
 * stored `rule_json`; the tab at index 1 submits for all goods, while the default tab opens the
 * goods picker on commit.
 */
package com.garvevel.activity.store.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.store.promotionview.PromotionActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.Db;

/** I2 限时限购活动：创建、修改、重启. */
@RunWith(RobolectricTestRunner.class)
public class BuyLimitAddTest {

    /**
     * Endpoint awaited after each form opens, and reused by the discount and coupon tests.
     */
    static final String RULES = "/v2/promo.api/promotionrulelist";
    /**
     * Endpoint for a new promotion; it is awaited on create and restart, and its absence is
     * asserted where validation must stop the commit.
     */
    static final String ADD = "/v2/promo.api/addpromotion";

    private PromotionActivity list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // The list stays open under every form, so the tests can check it after a form finishes.
        list = App.open(PromotionActivity.class);
        Screens.await(PromotionListTest.LIST);
    }

    private BuyLimitAddActivity create() {
        list.findViewById(R.id.create_activity).performClick();
        // Option 0 of the create menu is the purchase-limit kind.
        Screens.pick(0); // 限时限购
        BuyLimitAddActivity screen = App.next(list, BuyLimitAddActivity.class);
        Screens.await(RULES);
        return screen;
    }

    /** The list of all states, then the row's "修改活动"/"重启活动" button. */
    private BuyLimitAddActivity fromRow(int position) {
        list.findViewById(R.id.ll_activity_state).performClick();
        // Picking option 0 of the state filter loads the list again, which is awaited, so the row
        // positions below refer to the full list.
        Screens.await(PromotionListTest.LIST, () -> Screens.pick(0));
        RecyclerView rows = list.findViewById(R.id.mRecycleView);
        // Position 3 in that full list is the promotion that `PromotionListTest.promotion(1)`
        // returns, as the tests that change that map and then open row 3 rely on.
        Screens.row(rows, position).findViewById(R.id.tv_set_activity).performClick();
        BuyLimitAddActivity screen = App.next(list, BuyLimitAddActivity.class);
        Screens.await(RULES);
        return screen;
    }

    /** Sets the end date to today through the date picker. */
    private static void endToday(BuyLimitAddActivity screen) {
        screen.findViewById(R.id.tv_discount_timeLimit_endDate).performClick();
        // Confirming the picker at once keeps its initial day, which is today.
        Screens.click(Screens.dialog(), "确定");
    }

    /**
     * Count goes to the `value` of the rule and days to its `meet`: `fill(screen, "3", "2")`
     * yields `"meet":"2","value":"3"`.
     */
    private static void fill(BuyLimitAddActivity screen, String count, String days) {
        ((EditText) screen.findViewById(R.id.et_count_Interval)).setText(count);
        ((EditText) screen.findViewById(R.id.et_time_Interval)).setText(days);
    }

    private static Map<String, Object> newest() {
        List<Map<String, Object>> rows = Db.set("promotions");
        // New promotions are appended, so the last element is the newest; on an empty set
        // `get(-1)` throws.
        return rows.get(rows.size() - 1);
    }

    private static String today() {
        // Uses the JVM default time zone, the same "today" the app writes as the start date.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    @Test
    public void createForAllGoods() {
        BuyLimitAddActivity screen = create();
        fill(screen, "3", "2");
        ((EditText) screen.findViewById(R.id.et_remark)).setText("限购3件");
        endToday(screen);
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(1).select();
        assertEquals("完成创建", ((TextView) screen.findViewById(R.id.btn_commit)).getText().toString());
        // the server fails on the first try: the loading closes, the failure shows and the form stays
        Map<String, Object> broken = Screens.endedWithoutRemark(1);
        Screens.await(ADD, () -> screen.findViewById(R.id.btn_commit).performClick());
        assertEquals("网络异常", Screens.toast());
        assertFalse(Screens.loading());
        assertFalse(screen.isFinishing());
        Db.set("promotions").remove(broken);
        // The retry is wrapped in the list request because a successful save finishes the form and
        // the list reloads.
        Screens.await(PromotionListTest.LIST, () -> screen.findViewById(R.id.btn_commit).performClick());

        assertTrue(screen.isFinishing());
        Map<String, Object> p = newest();
        assertEquals(1, p.get("type_id"));
        assertEquals("限购3件", p.get("words"));
        assertEquals(Arrays.asList(), p.get("goods"));
        // With no start date picked, the start defaults to today at midnight.
        assertEquals(today() + " 00:00:00", p.get("start_time"));
        assertTrue(((String) p.get("rule_json")).contains("\"meet\":\"2\",\"value\":\"3\""));
        // Each create also writes a log row, which is the last one in the set.
        assertEquals("新建活动", Db.set("promotion_logs").get(Db.set("promotion_logs").size() - 1).get("description"));
        // 列表收到刷新后显示新活动（进行中）
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.mRecycleView)).getAdapter().getItemCount());
    }

    @Test
    public void createForPickedGoodsOfOneStore() {
        BuyLimitAddActivity screen = create();
        fill(screen, "1", "7");
        // Picking a store narrows the goods that the next screen offers and disables.
        screen.findViewById(R.id.tv_buyLimit_store).performClick();
        // The request intent is peeked before the next screen is built, so it can be given back
        // its result with `returnResult`.
        Intent storeRequest = shadowOf(screen).peekNextStartedActivity();
        BindingStoreActivity stores = Screens.next(screen, BindingStoreActivity.class, "/api/Market/Account/GetStoreList");
        Screens.row((RecyclerView) stores.findViewById(R.id.recyclerView), 0).performClick();
        Screens.returnResult(screen, storeRequest, stores);
        assertEquals("中山路店", ((TextView) screen.findViewById(R.id.tv_buyLimit_store)).getText().toString());
        endToday(screen);
        // On the default tab the commit opens the goods picker instead of sending anything.
        screen.findViewById(R.id.btn_commit).performClick();
        Intent goodsRequest = shadowOf(screen).peekNextStartedActivity();
        // 中山路店进行中的限购活动已占用可口可乐和乐事薯片
        assertEquals(Arrays.asList(1, 2), goodsRequest.getIntegerArrayListExtra("UnGoodsIds"));
        DiscountAddGoodsActivity goods = Screens.next(screen, DiscountAddGoodsActivity.class, "/goods/list");
        RecyclerView right = goods.findViewById(R.id.right_recyle);
        assertEquals(2, right.getAdapter().getItemCount()); // 饮料：可口可乐、农夫山泉
        assertFalse(Screens.row(right, 0).findViewById(R.id.box_check).isEnabled());
        Screens.row(right, 1).findViewById(R.id.box_check).performClick();
        goods.findViewById(R.id.tv_commit).performClick();
        // Returning the picked goods to the form is what sends the create request, so the await
        // wraps that step.
        Screens.await(ADD, () -> Screens.returnResult(screen, goodsRequest, goods));

        Map<String, Object> p = newest();
        // Only the ticked row 1 is stored, and the store from row 0 becomes store id 1.
        assertEquals(Arrays.asList(3), p.get("goods"));
        assertEquals(Arrays.asList(1), p.get("stores"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void editBeforeItStarts() {
        Map<String, Object> limit = PromotionListTest.promotion(1);
        // Moving the dates into the future makes the row count as not started, which opens the
        // form in edit mode.
        limit.put("start_time", "2099-01-01 00:00:00"); // 未开始
        limit.put("end_time", "2099-01-31 23:59:59");
        BuyLimitAddActivity screen = fromRow(3);
        assertEquals("2099-01-01", ((TextView) screen.findViewById(R.id.tv_discount_timeLimit_startDate)).getText().toString());
        // The form loads the existing limit count of 2 from the promotion's rule.
        assertEquals("2", ((EditText) screen.findViewById(R.id.et_count_Interval)).getText().toString());
        fill(screen, "5", "1");
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(1).select();
        Screens.await("/v2/promo.api/updatepromotion", () -> screen.findViewById(R.id.btn_commit).performClick());

        // An edit updates the same promotion by id rather than adding one, hence the unchanged
        // count of 4.
        assertEquals(String.valueOf(limit.get("id")), Db.last("/v2/promo.api/updatepromotion").p("promotion_id"));
        // The edit is written into the same map that the test holds.
        assertTrue(((String) limit.get("rule_json")).contains("\"value\":\"5\""));
        assertEquals(4, Db.set("promotions").size());
        assertEquals("修改活动", Db.set("promotion_logs").get(Db.set("promotion_logs").size() - 1).get("description"));
    }

    @Test
    public void editOfAPromotionThatHasStartedIsRefused() {
        Map<String, Object> limit = PromotionListTest.promotion(1);
        limit.put("start_time", "2099-01-01 00:00:00");
        limit.put("end_time", "2099-01-31 23:59:59");
        BuyLimitAddActivity screen = fromRow(3);
        // The start date is changed after the form has loaded, so the form still offers the edit
        // but the update request is answered with a refusal.
        limit.put("start_time", today() + " 00:00:00"); // 期间已开始
        fill(screen, "5", "1");
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(1).select();
        Screens.await("/v2/promo.api/updatepromotion", () -> screen.findViewById(R.id.btn_commit).performClick());
        assertEquals("活动已开始，不能修改", Screens.toast());
        // A refused update leaves the form open with the values typed.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void restartAnEndedPromotion() {
        Map<String, Object> limit = PromotionListTest.promotion(1);
        // A closed promotion opens as a restart, in the form titled 重启活动.
        limit.put("closed", true);
        BuyLimitAddActivity screen = fromRow(3);
        assertTrue(Screens.shows(screen.findViewById(R.id.mTitle), "重启活动"));
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(1).select();
        screen.findViewById(R.id.btn_commit).performClick();
        // Its old start date is in the past, so the first commit is stopped by the client check.
        assertEquals("开始时间不能早于当前时间", Screens.tip());

        screen.findViewById(R.id.tv_discount_timeLimit_startDate).performClick();
        // Confirming the start picker at once sets the start to today.
        Screens.click(Screens.dialog(), "确定"); // 今天
        endToday(screen);
        Screens.await(ADD, () -> screen.findViewById(R.id.btn_commit).performClick());

        Map<String, Object> p = newest();
        // A restart adds a new promotion instead of updating the old one, taking the set from 4 to
        // 5.
        assertEquals(5, Db.set("promotions").size());
        // The rule is copied from the old promotion: limit 2 every 1 day.
        assertTrue(((String) p.get("rule_json")).contains("\"meet\":\"1\",\"value\":\"2\""));
        Map<String, Object> log = Db.set("promotion_logs").get(Db.set("promotion_logs").size() - 1);
        assertEquals(p.get("id"), log.get("promotion_id"));
        // The restart log points at the new promotion and records operate type 3.
        assertEquals(3, log.get("operate_type"));
    }

    @Test
    public void countAndDaysAreRequired() {
        BuyLimitAddActivity screen = create();
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(1).select();
        screen.findViewById(R.id.btn_commit).performClick();
        // The checks run in a fixed order: end time, count, count of at least 1, then days; each
        // commit shows only the first failure.
        assertEquals("请设置活动结束时间", Screens.tip());
        endToday(screen);
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("请设置活动限购件数", Screens.tip());
        fill(screen, "0", "");
        screen.findViewById(R.id.btn_commit).performClick();
        // The expected message includes a leading space.
        assertEquals(" 活动限购件数须大于等于1", Screens.tip());
        fill(screen, "2", "");
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("请设置购买间隔天数", Screens.tip());
        App.settle();
        // After all pending work has run, no create request was ever recorded.
        assertNull(Db.last(ADD));
    }
}
