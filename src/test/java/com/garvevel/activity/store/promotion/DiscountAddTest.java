/*
 * Covers the time-limited discount form: creating one, the checks against other discounts whose
 * dates or hours overlap, and editing a not-started one. Forms are opened from the same promotion
 * list as in the purchase-limit tests and wait for the same rules request. A discount typed as 8.5
 * is stored as the rate 0.85 in `rule_json`, and range type 2 means all goods while range type 1
 * means picked goods. The overlap tests rely on the not-started 农夫山泉 discount in the promotions
 * set, changed in place or joined by an extra row, to decide which goods or days count as taken.
 */
package com.garvevel.activity.store.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.store.promotionview.PromotionActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Db;

/** I3 限时折扣活动：创建、与同类活动的冲突、修改. */
@RunWith(RobolectricTestRunner.class)
public class DiscountAddTest {

    private PromotionActivity list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        list = App.open(PromotionActivity.class);
        Screens.await(PromotionListTest.LIST);
    }

    private DiscountAddActivity create() {
        list.findViewById(R.id.create_activity).performClick();
        // Option 1 of the create menu is the discount kind.
        Screens.pick(1); // 限时折扣
        DiscountAddActivity screen = App.next(list, DiscountAddActivity.class);
        Screens.await(BuyLimitAddTest.RULES);
        return screen;
    }

    private static void end(DiscountAddActivity screen, int daysFromToday) {
        screen.findViewById(R.id.tv_discount_timeLimit_endDate).performClick();
        // The end date is picked as a number of days counted from today.
        Screens.pickDay(daysFromToday);
    }

    /**
     * The last element of the set is the newest, as promotions are appended.
     */
    private static Map<String, Object> newest() {
        List<Map<String, Object>> rows = Db.set("promotions");
        return rows.get(rows.size() - 1);
    }

    @Test
    public void createDiscountForAllGoods() {
        DiscountAddActivity screen = create();
        ((EditText) screen.findViewById(R.id.et_count_Interval)).setText("8.5");
        ((EditText) screen.findViewById(R.id.et_remark)).setText("今日85折");
        screen.findViewById(R.id.tv_discount_user).performClick();
        // Row 1 of the member popup is 银卡会员, stored below as member level 2.
        Screens.row(Screens.find(Screens.popup(), RecyclerView.class), 1).performClick(); // 银卡会员
        assertEquals("银卡会员", ((android.widget.TextView) screen.findViewById(R.id.tv_discount_user)).getText().toString());
        end(screen, 0);
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(1).select();
        // the server fails on the first try: the loading closes, the failure shows and the form stays
        Map<String, Object> broken = Screens.endedWithoutRemark(2);
        Screens.await(BuyLimitAddTest.ADD, () -> screen.findViewById(R.id.btn_commit).performClick());
        assertEquals("网络异常", Screens.toast());
        assertFalse(Screens.loading());
        assertFalse(screen.isFinishing());
        Db.set("promotions").remove(broken);
        Screens.await(PromotionListTest.LIST, () -> screen.findViewById(R.id.btn_commit).performClick());

        Map<String, Object> p = newest();
        // Type 2 is the discount kind, and range type 2 goes with the all-goods tab.
        assertEquals(2, p.get("type_id"));
        assertEquals(2, p.get("range_type"));
        assertEquals(2, p.get("member_level"));
        assertEquals(Arrays.asList(), p.get("goods"));
        // The typed 8.5 is divided by ten and kept as text: value "0.85", with a threshold of 1
        // item.
        assertTrue(((String) p.get("rule_json")).contains("\"meet\":\"1\",\"value\":\"0.85\""));
        assertTrue(screen.isFinishing());
        // 新活动今天开始，列表里进行中的多了一个
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.mRecycleView)).getAdapter().getItemCount());
    }

    @Test
    public void goodsOfAnOverlappingDiscountAreTaken() {
        DiscountAddActivity screen = create();
        ((EditText) screen.findViewById(R.id.et_count_Interval)).setText("9");
        // Ending ten days from now overlaps the not-started discount, so with all goods picked the
        // commit is refused before any request.
        end(screen, 10); // 与未开始的农夫山泉九折（5天后到20天后）重叠
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(1).select();
        screen.findViewById(R.id.btn_commit).performClick();
        assertEquals("当前商品已参加其他活动", Screens.tip());

        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(0).select();
        screen.findViewById(R.id.btn_commit).performClick();
        Intent goodsRequest = shadowOf(screen).peekNextStartedActivity();
        // On the picked-goods tab only the goods of the overlapping discount, id 3, are passed as
        // taken.
        assertEquals(Arrays.asList(3), goodsRequest.getIntegerArrayListExtra("UnGoodsIds"));
        DiscountAddGoodsActivity goods = Screens.next(screen, DiscountAddGoodsActivity.class, "/goods/list");
        RecyclerView right = goods.findViewById(R.id.right_recyle);
        assertFalse(Screens.row(right, 1).findViewById(R.id.box_check).isEnabled()); // 农夫山泉
        Screens.row(right, 0).findViewById(R.id.box_check).performClick(); // 可口可乐
        goods.findViewById(R.id.tv_commit).performClick();
        Screens.await(BuyLimitAddTest.ADD, () -> Screens.returnResult(screen, goodsRequest, goods));

        Map<String, Object> p = newest();
        // Only 可口可乐 (id 1) is stored, ending on the picked day at the last second.
        assertEquals(Arrays.asList(1), p.get("goods"));
        assertEquals(Screens.day(10) + " 23:59:59", p.get("end_time"));
    }

    /** Opens the not-started discount (农夫山泉九折) for editing, its rules loaded. */
    private DiscountAddActivity editNotStarted() {
        list.findViewById(R.id.ll_activity_state).performClick();
        // Option 1 of the state filter shows only not-started rows, where row 0 is the discount
        // edited below.
        Screens.await(PromotionListTest.LIST, () -> Screens.pick(1)); // 未开始
        Screens.row((RecyclerView) list.findViewById(R.id.mRecycleView), 0).findViewById(R.id.tv_set_activity).performClick();
        DiscountAddActivity screen = App.next(list, DiscountAddActivity.class);
        // Waiting for the rules request ensures the form has loaded the existing values before the
        // tests read them.
        Screens.await(BuyLimitAddTest.RULES);
        return screen;
    }

    @Test
    public void editBeforeItStarts() {
        Map<String, Object> discount = PromotionListTest.promotion(2);
        DiscountAddActivity screen = editNotStarted();
        assertTrue(Screens.shows(screen.findViewById(R.id.mTitle), "修改活动"));
        // A stored rate of 0.90 is shown as the number 9.0.
        assertEquals("9.0", ((EditText) screen.findViewById(R.id.et_count_Interval)).getText().toString());
        assertEquals("农夫山泉九折", ((EditText) screen.findViewById(R.id.et_remark)).getText().toString());

        ((EditText) screen.findViewById(R.id.et_count_Interval)).setText("8");
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(1).select();
        Screens.await("/v2/promo.api/updatepromotion", () -> screen.findViewById(R.id.btn_commit).performClick());

        // The typed "8" becomes "0.80", two decimals, written into the same promotion map.
        assertTrue(((String) discount.get("rule_json")).contains("\"value\":\"0.80\""));
        // Switching to all goods clears the goods list of the edited discount.
        assertEquals(Arrays.asList(), discount.get("goods"));
        assertEquals(4, Db.set("promotions").size());
        assertTrue(screen.isFinishing());
    }

    /** Rules looping on the given weekdays from hour start to hour end, with the given ranges. */
    private static String weekly(int start, int end, String ranges, int... days) {
        StringBuilder json = new StringBuilder("[");
        for (int d : days) {
            json.append(json.length() > 1 ? "," : "").append("{\"day_of_week\":").append(d).append(",\"rule\":[{\"start_time\":")
                    .append(start).append(",\"end_time\":").append(end).append(",\"range\":").append(ranges).append("}]}");
        }
        return json + "]";
    }

    @Test
    public void editALoopingDiscountByNumber() {
        // 农夫山泉: 周一周二 6 点到 14 点, 满2件9折, 满5件8折
        Map<String, Object> discount = PromotionListTest.promotion(2);
        // Range type 1 makes this discount one for picked goods.
        discount.put("range_type", 1);
        discount.put("rule_json", weekly(6, 14, "[{\"meet\":\"2\",\"value\":\"0.90\"},{\"meet\":\"5\",\"value\":\"0.80\"}]", 1, 2));
        // an older discount of the same days, on Mondays 8 to 12 only
        Map<String, Object> morning = new java.util.LinkedHashMap<>(discount);
        morning.put("id", 99001);
        morning.put("range_type", 2);
        morning.put("rule_json", weekly(8, 12, "[{\"meet\":\"1\",\"value\":\"0.95\"}]", 1));
        morning.put("stores", Arrays.asList(2));
        // Added at index 0, before the discount being edited.
        Db.set("promotions").add(0, morning);

        DiscountAddActivity screen = editNotStarted();
        RecyclerView tiers = screen.findViewById(R.id.recycle_discount);
        // Each range of the weekly rule becomes one tier row: "满2件，享9.0折优惠" comes from meet 2 and
        // value 0.90.
        assertEquals(2, tiers.getAdapter().getItemCount());
        assertEquals("满2件，享9.0折优惠", Screens.text(Screens.row(tiers, 0), R.id.tv_content));

        // its hours enclose the Monday morning of the other one
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(1).select();
        screen.findViewById(R.id.btn_commit).performClick();
        // Monday 6 to 14 encloses the other discount's Monday 8 to 12 over the same dates, so
        // switching to all goods is refused and nothing is sent.
        assertEquals("当前日期范围内部分商品已参加其他活动", Screens.tip());
        assertEquals(0, Screens.sent("/v2/promo.api/updatepromotion"));

        // picked goods of 中山路店: the other store's discount takes none of them
        screen.findViewById(R.id.tv_discount_store).performClick();
        Intent storeRequest = shadowOf(screen).peekNextStartedActivity();
        BindingStoreActivity stores = Screens.next(screen, BindingStoreActivity.class, "/api/Market/Account/GetStoreList");
        Screens.row((RecyclerView) stores.findViewById(R.id.recyclerView), 0).performClick();
        // Row 0 of the store list is a store other than the second discount's store 2.
        Screens.returnResult(screen, storeRequest, stores);
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(0).select();
        screen.findViewById(R.id.btn_commit).performClick();
        // This call takes the intent off the queue, unlike the peeks elsewhere.
        Intent goodsRequest = shadowOf(screen).getNextStartedActivity();
        assertEquals(DiscountAddGoodsActivity.class.getName(), goodsRequest.getComponent().getClassName());
        // The other discount belongs to store 2 alone, so no goods are passed as taken.
        assertEquals(Arrays.asList(), goodsRequest.getIntegerArrayListExtra("UnGoodsIds"));
    }

    @Test
    public void editBeforeItStartsKeepsItsGoods() {
        Map<String, Object> discount = PromotionListTest.promotion(2);
        DiscountAddActivity screen = editNotStarted();
        ((TabLayout) screen.findViewById(R.id.tabType)).getTabAt(0).select();
        screen.findViewById(R.id.btn_commit).performClick();
        Intent goodsRequest = shadowOf(screen).peekNextStartedActivity();
        DiscountAddGoodsActivity goods = Screens.next(screen, DiscountAddGoodsActivity.class, "/goods/list");
        Screens.row((RecyclerView) goods.findViewById(R.id.right_recyle), 0).findViewById(R.id.box_check).performClick(); // 可口可乐
        goods.findViewById(R.id.tv_commit).performClick();
        // Sending the update follows the return of the picked goods, so the await wraps that step.
        Screens.await("/v2/promo.api/updatepromotion", () -> Screens.returnResult(screen, goodsRequest, goods));

        // The new pick (id 1) is added to the goods the discount already had (id 3).
        assertEquals(Arrays.asList(1, 3), discount.get("goods")); // 农夫山泉 stays
    }
}
