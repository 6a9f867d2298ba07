/*
 * Tests the two coupon kinds created from the promotion list, the full-reduction coupon (type 6)
 * and the discount coupon (type 7), through a form split over two pages. The first page holds the
 * coupon details and its next button moves the pager to the rules page, which sends the create
 * request; `page()` finds either page's view by fragment class. Each test checks the stored
 * promotion, and some check the client refusals that stop the create request.
 */
package com.garvevel.activity.store.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garvevel.activity.store.promotion.fragment.mCouponInformationFragment;
import com.garvevel.activity.store.promotion.fragment.mLssuanceRulesFragment;
import com.garvevel.activity.store.promotionview.PromotionActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.garvevel.utils.ClickUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Db;

/** I5 满减优惠券（类型6）和折扣优惠券（类型7）. */
@RunWith(RobolectricTestRunner.class)
public class FullDiscountCouponsTest {

    private PromotionActivity list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // 防连点的时间记在静态字段里，上一个测试的点击不算
        Field last = ClickUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        list = App.open(PromotionActivity.class);
        Screens.await(PromotionListTest.LIST);
    }

    private FullDiscountCouponsActivity create(int position) {
        list.findViewById(R.id.create_activity).performClick();
        // Menu option 4 is the full-reduction coupon and option 5 the discount coupon.
        Screens.pick(position);
        FullDiscountCouponsActivity screen = App.next(list, FullDiscountCouponsActivity.class);
        Screens.await(BuyLimitAddTest.RULES);
        return screen;
    }

    /**
     * Returns the view of the first added fragment of the given class, and fails the test with an
     * `AssertionError` naming the class when none is added.
     */
    private static View page(FullDiscountCouponsActivity screen, Class<? extends Fragment> cls) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Fills the name, the amount or rate, the spend threshold, the total number of coupons and the
     * days a coupon stays valid once received.
     */
    private static void fill(View info, String name, String value, String full, String total, String days) {
        ((EditText) info.findViewById(R.id.ed_name)).setText(name);
        ((EditText) info.findViewById(R.id.ed_discount)).setText(value);
        ((EditText) info.findViewById(R.id.ed_fulluse)).setText(full);
        ((EditText) info.findViewById(R.id.ed_totalpayment)).setText(total);
        ((EditText) info.findViewById(R.id.ed_afterreceiving)).setText(days);
    }

    private static Map<String, Object> newest() {
        List<Map<String, Object>> rows = Db.set("promotions");
        return rows.get(rows.size() - 1);
    }

    @Test
    public void createFullReductionCoupon() {
        FullDiscountCouponsActivity screen = create(4); // 满减优惠券
        View info = page(screen, mCouponInformationFragment.class);
        fill(info, "满30减3元券", "3", "30", "50", "7");
        ((EditText) info.findViewById(R.id.ed_content)).setText("新客专享");
        info.findViewById(R.id.btn_next).performClick();
        // The pager moves to page 1 only when the details pass the checks.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_disscount)).getCurrentItem());

        View rules = page(screen, mLssuanceRulesFragment.class);
        rules.findViewById(R.id.tv_receive).performClick();
        // Option 2 of the receive popup is 商家推送, stored as `acced_type` 2.
        Screens.pick(2); // 商家推送
        ((EditText) rules.findViewById(R.id.ed_receive)).setText("2");
        rules.findViewById(R.id.lin_endtime).performClick();
        Screens.pickDay(30);
        // A successful create closes the form and the list reloads, so the list request is
        // awaited.
        Screens.await(PromotionListTest.LIST, () -> rules.findViewById(R.id.btn_creat).performClick());

        Map<String, Object> p = newest();
        assertEquals(6, p.get("type_id"));
        assertEquals("满30减3元券", p.get("name"));
        assertEquals("新客专享", p.get("words"));
        assertEquals(2, p.get("acced_type"));
        assertEquals(2, p.get("range_type"));
        assertEquals(Screens.day(30) + " 23:59:59", p.get("end_time"));
        String rule = (String) p.get("rule_json");
        // The text fields stay text: a total of "50" coupons, 2 per user, valid 7 days after
        // receipt (`expiry` [1,7]), and "spend 30, take off 3" as the range.
        assertTrue(rule, rule.contains("\"total_number\":\"50\",\"total_amount\":0,\"user_limit\":\"2\",\"expiry\":[1,7],"
                + "\"range\":[{\"meet\":\"30\",\"value\":\"3\"}]"));
        assertEquals("成功", Screens.toast());
        assertTrue(screen.isFinishing());
        // 列表里进行中的券：新券在最前
        RecyclerView rows = list.findViewById(R.id.mRecycleView);
        assertEquals(3, rows.getAdapter().getItemCount());
        // The new coupon is row 0 of the list.
        assertEquals("满减优惠券", Screens.text(Screens.row(rows, 0), R.id.tv_TypeName));
    }

    @Test
    public void discountCouponForPickedGoods() {
        FullDiscountCouponsActivity screen = create(5); // 折扣优惠券
        View info = page(screen, mCouponInformationFragment.class);
        fill(info, "饮料9折券", "9", "2", "20", "3");
        info.findViewById(R.id.tv_goods).performClick(); // 指定商品
        info.findViewById(R.id.btn_next).performClick();
        // Picking 指定商品 without choosing goods keeps the pager on page 0.
        assertEquals("请先选择商品", Screens.toast());

        info.findViewById(R.id.lin_choose_goods).performClick();
        Intent request = shadowOf(screen).peekNextStartedActivity();
        DiscountAddGoodsActivity goods = Screens.next(screen, DiscountAddGoodsActivity.class, "/goods/list");
        RecyclerView right = goods.findViewById(R.id.right_recyle);
        // Rows 0 and 1 of the goods list are stored below as ids 1 and 3.
        Screens.row(right, 0).findViewById(R.id.box_check).performClick();
        Screens.row(right, 1).findViewById(R.id.box_check).performClick();
        goods.findViewById(R.id.tv_commit).performClick();
        Screens.returnResult(screen, request, goods);
        info.findViewById(R.id.btn_next).performClick();

        View rules = page(screen, mLssuanceRulesFragment.class);
        ((EditText) rules.findViewById(R.id.ed_receive)).setText("1");
        rules.findViewById(R.id.btn_creat).performClick();
        // The create request needs an end date; without one the toast shows.
        assertEquals("请输入过期时间", Screens.toast());
        rules.findViewById(R.id.lin_endtime).performClick();
        Screens.pickDay(10);
        Screens.await(BuyLimitAddTest.ADD, () -> rules.findViewById(R.id.btn_creat).performClick());

        Map<String, Object> p = newest();
        assertEquals(7, p.get("type_id"));
        assertEquals(1, p.get("range_type"));
        // The receive popup was never opened, so the default `acced_type` 1 is stored.
        assertEquals(1, p.get("acced_type")); // 默认用户领取
        assertEquals(Arrays.asList(1, 3), p.get("goods"));
        // A rate typed as "9" is stored as "0.9" with the spend threshold of 2 as `meet`.
        assertTrue((String) p.get("rule_json"), ((String) p.get("rule_json")).contains("\"range\":[{\"meet\":\"2\",\"value\":\"0.9\"}]"));
    }

    @Test
    public void reductionMustStayBelowTheThreshold() {
        FullDiscountCouponsActivity screen = create(4);
        View info = page(screen, mCouponInformationFragment.class);
        // A reduction of 10 on a threshold of 10 passes the first page; the check runs on create.
        fill(info, "满10减10", "10", "10", "5", "7");
        info.findViewById(R.id.btn_next).performClick();
        View rules = page(screen, mLssuanceRulesFragment.class);
        ((EditText) rules.findViewById(R.id.ed_receive)).setText("1");
        rules.findViewById(R.id.lin_endtime).performClick();
        Screens.pickDay(5);
        rules.findViewById(R.id.btn_creat).performClick();
        assertEquals("满减金额不能大于或等于使用金额", Screens.toast());
        App.settle();
        // After all pending work has run, no create request was recorded.
        assertNull(Db.last(BuyLimitAddTest.ADD));
    }
}
