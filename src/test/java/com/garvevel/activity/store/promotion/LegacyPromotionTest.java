/*
 * Drives the older promotion screens through Robolectric: discounts, 满减 rules and coupons are
 * created, checked, cancelled, edited and shown as details. Each test checks both the widgets and
 * the rows of the Db sets that the requests changed. Before each test, setUp calls App.standIn and
 * then App.login(0). Most steps click inside Screens.await, so the request to the named path has
 * been sent and its answer handled before the assertions run. The helpers host, pickToday and last
 * cover three cases: a fragment with no screen of its own, the calendar round trip, and the newest
 * row of a set.
 */
package com.garvevel.activity.store.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.activity.home.CalendarActivity;
import com.garvevel.activity.store.PromotionManagerActivity;
import com.garvevel.activity.store.fragment.CouponFragment;
import com.garvevel.activity.store.fragment.PromotionFragment;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.Db;

/** 旧版促销：I8 折扣, I9 满减, I10 优惠券. */
@RunWith(RobolectricTestRunner.class)
public class LegacyPromotionTest {

    /**
     * Runs before every test, so each test starts from these two calls rather than from whatever
     * an earlier test left behind.
     */
    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    /** Hosts a fragment no screen shows in a plain activity, and waits for its first list. */
    private static FragmentActivity host(Fragment fragment, String path) {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // is attached to a live, resumed host.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment at once rather than later, so its views exist and its first
        // request can go out before the wait below begins.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Blocks until the fragment's first request to path was sent and its answer handled, so
        // callers can read the list straight away.
        Screens.await(path);
        return activity;
    }

    /** Picks today as start and end day on the calendar the screen opened, and hands the dates back. */
    private static void pickToday(Activity screen) {
        // The intent is only peeked, not removed; returnResult needs this same request object so
        // Robolectric can match it to the request code the screen used.
        Intent request = shadowOf(screen).peekNextStartedActivity();
        CalendarActivity calendar = App.next(screen, CalendarActivity.class);
        // Today's cell is found by its tag, a yyyy-MM-dd string from Screens.day(0); only one day
        // is clicked, and addDiscount expects it to become both start and end.
        calendar.getWindow().getDecorView().findViewWithTag(Screens.day(0)).performClick();
        calendar.findViewById(R.id.btn_calendar_confirm).performClick();
        // Robolectric does not pass results between activities by itself, so the calendar's result
        // code and intent are fed back to the screen here.
        Screens.returnResult(screen, request, calendar);
    }

    /**
     * Takes the set's final row as the newest, so it relies on new rows being appended; an empty
     * set makes get(-1) throw IndexOutOfBoundsException.
     */
    private static Map<String, Object> last(String set) {
        List<Map<String, Object>> rows = Db.set(set);
        return rows.get(rows.size() - 1);
    }

    /**
     * Walks the add-discount form through both refusal tips before a save that goes through.
     */
    @Test
    public void addDiscount() {
        PromotionManagerActivity manager = App.open(PromotionManagerActivity.class);
        // Waits for the manager's first list request so its answer cannot arrive in the middle of
        // the later steps.
        Screens.await("/api/Market/goods/GetManjianList");
        Screens.click(manager.findViewById(R.id.titleBar), "新增");
        Screens.popup().findViewById(R.id.btn_add_discount).performClick();
        PromotionAddEditActivity screen = App.next(manager, PromotionAddEditActivity.class);
        View title = screen.findViewById(R.id.titleBar);

        // The first save is refused before any date is chosen.
        Screens.click(title, "保存");
        assertEquals("请选择活动日期", Screens.tip());
        screen.findViewById(R.id.tv_sales_date).performClick();
        pickToday(screen);
        assertEquals(Screens.day(0) + "-" + Screens.day(0), ((TextView) screen.findViewById(R.id.tv_sales_date)).getText().toString());
        ((EditText) screen.findViewById(R.id.et_discount)).setText("100");
        // With a date set, a rate of 100 is refused with the rate tip, while 85 below passes.
        Screens.click(title, "保存");
        assertEquals("折扣率设置错误", Screens.tip());
        ((EditText) screen.findViewById(R.id.et_discount)).setText("85");
        // Only this save sends AddOrUpdateDiscount, so the wait is on that path.
        Screens.await("/api/Market/goods/AddOrUpdateDiscount", () -> Screens.click(title, "保存"));

        Map<String, Object> d = last("discounts");
        // The 85 typed on screen is stored as the string "0.85", the typed value divided by 100.
        assertEquals("0.85", d.get("discount_rate"));
        // The start day is stored with a 00:00:00 time of day.
        assertEquals(Screens.day(0) + " 00:00:00", d.get("start_time"));
        assertEquals("店主", d.get("add_user"));
        assertEquals("提交成功", Screens.toast());
        // A successful save closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void discountListCancelAndDetails() {
        // PromotionFragment is hosted directly; the discounts set is expected to hold a single
        // row, listed as 9.5折.
        FragmentActivity activity = host(new PromotionFragment(), "/api/Market/goods/GetDiscountList");
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("9.5折", Screens.text(Screens.row(rows, 0), R.id.tv_promotion_name));

        // The cancel click is followed by a reload of GetDiscountList, so the wait is on the list
        // path; the row view is fetched again afterwards because the reload rebinds the holders.
        Screens.await("/api/Market/goods/GetDiscountList",
                () -> Screens.row(rows, 0).findViewById(R.id.tv_delete).performClick());
        // Cancelling sets is_delete to 1 on the row instead of removing it, so the row stays
        // listed with its cancelled mark shown.
        assertEquals(1, Db.set("discounts").get(0).get("is_delete"));
        assertEquals(View.VISIBLE, Screens.row(rows, 0).findViewById(R.id.iv_cancle).getVisibility());

        // Opening the cancelled discount shows its details: the rate as 95, the validity section
        // visible, and the title 折扣详情.
        Screens.row(rows, 0).findViewById(R.id.ll_item).performClick();
        PromotionAddEditActivity detail = App.next(activity, PromotionAddEditActivity.class);
        assertEquals("95", ((EditText) detail.findViewById(R.id.et_discount)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lin_toVolidTime).getVisibility());
        assertTrue(Screens.shows(detail.findViewById(R.id.titleBar), "折扣详情"));
    }

    @Test
    public void manjianAddCancelAndDetails() {
        PromotionManagerActivity manager = App.open(PromotionManagerActivity.class);
        // The manager loads its 满减 list on opening; a single rule exists before the add.
        Screens.await("/api/Market/goods/GetManjianList");
        RecyclerView rows = manager.findViewById(R.id.recyclerView);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("满50元减5元", Screens.text(Screens.row(rows, 0), R.id.tv_content));

        Screens.click(manager.findViewById(R.id.titleBar), "新增");
        // The popup's btn_add_coupon button leads to PromotionSecondAddEditActivity, the 满减 form.
        Screens.popup().findViewById(R.id.btn_add_coupon).performClick();
        PromotionSecondAddEditActivity screen = App.next(manager, PromotionSecondAddEditActivity.class);
        View title = screen.findViewById(R.id.titleBar);
        screen.findViewById(R.id.tv_sales_date).performClick();
        pickToday(screen);
        screen.findViewById(R.id.tv_type).performClick();
        Screens.popup().findViewById(R.id.tv_first).performClick(); // 首单
        Screens.click(title, "保存");
        // With dates and type set but no rule added, saving is refused.
        assertEquals("请添加促销规则", Screens.tip());
        screen.findViewById(R.id.btn_add).performClick();
        ((EditText) Screens.dialog().findViewById(R.id.et_all)).setText("100");
        ((EditText) Screens.dialog().findViewById(R.id.et_reduce)).setText("20");
        // Adds a single tier, 100 with 20 off, through the dialog's fields and its confirm button.
        Screens.dialog().findViewById(R.id.tv_sure).performClick();
        // A successful save ends with a reload of the manager list, so the wait is on
        // GetManjianList.
        Screens.await("/api/Market/goods/GetManjianList", () -> Screens.click(title, "保存"));

        Map<String, Object> m = last("manjian");
        // Choosing 首单 stores manjian_type 1.
        assertEquals(1, m.get("manjian_type"));
        // The reduction is written as a decimal in manjian_info: the typed 20 becomes 20.0, while
        // the threshold 100 stays as typed.
        assertEquals("满100元减20.0元", m.get("manjian_info"));
        assertEquals(2, rows.getAdapter().getItemCount());
        // The new rule is listed first, so row 0 now shows it and the count has grown from 1 to 2.
        assertEquals("首单满减可用", Screens.text(Screens.row(rows, 0), R.id.tv_type));

        Screens.await("/api/Market/goods/GetManjianList", () -> Screens.row(rows, 0).findViewById(R.id.tv_delete).performClick());
        // m was taken before the cancel, so this check relies on the cancel changing that same row
        // map in place.
        assertEquals(1, m.get("is_delete"));
        Screens.row(rows, 0).findViewById(R.id.rl_item).performClick();
        // The detail screen fetches the rule from GetManjianDetail as it opens, so Screens.next
        // waits for that request before the fields are read.
        PromotionSecondAddEditActivity detail = Screens.next(manager, PromotionSecondAddEditActivity.class,
                "/api/Market/goods/GetManjianDetail");
        assertEquals("首单", ((TextView) detail.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_operater).getVisibility());
    }

    @Test
    public void couponListEditAndDelete() {
        // CouponFragment is hosted alone; its first row is the coupon with a 30 threshold and a
        // value of 5.
        FragmentActivity activity = host(new CouponFragment(), "/api/Market/goods/GetCouponList");
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        assertEquals("满30元可用", Screens.text(Screens.row(rows, 0), R.id.tv_coupon_condition));

        Screens.row(rows, 0).findViewById(R.id.tv_edit).performClick();
        CouponAddEditActivity edit = App.next(activity, CouponAddEditActivity.class);
        assertEquals("5", ((EditText) edit.findViewById(R.id.et_coupon_money)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_coupon_money)).setText("30");
        // The wait is on AddOrUpdateCoupon, so the refusal of 30 comes in the answer to a request
        // that was sent, not from a check made before sending.
        Screens.await("/api/Market/goods/AddOrUpdateCoupon", () -> Screens.click(edit.findViewById(R.id.titleBar), "保存"));
        assertEquals("优惠券面额须小于满减金额", Screens.tip());
        ((EditText) edit.findViewById(R.id.et_coupon_money)).setText("8");
        // 8 is below the threshold of 30 and passes, and the save then reloads GetCouponList.
        Screens.await("/api/Market/goods/GetCouponList", () -> Screens.click(edit.findViewById(R.id.titleBar), "保存"));
        // The value is stored as the typed string, and the row shows it with a minus sign as -8.
        assertEquals("8", Db.set("coupons").get(0).get("hongbao_value"));
        assertEquals("-8", Screens.text(Screens.row(rows, 0), R.id.tv_coupon_money));

        // Unlike the discount cancel, deleting a coupon removes its row from the set entirely,
        // leaving the list empty.
        Screens.await("/api/Market/goods/DeleteCoupon", () -> Screens.row(rows, 0).findViewById(R.id.tv_delete).performClick());
        assertEquals(0, Db.set("coupons").size());
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void addCouponFromItsOwnScreen() {
        // Opened with no coupon to edit, the screen creates a new one, taking the set from its one
        // coupon to 2.
        CouponAddEditActivity screen = App.open(CouponAddEditActivity.class);
        screen.findViewById(R.id.tv_sales_date).performClick();
        pickToday(screen);
        ((EditText) screen.findViewById(R.id.et_coupon_money)).setText("10");
        ((EditText) screen.findViewById(R.id.et_reduce_money)).setText("99");
        ((EditText) screen.findViewById(R.id.et_exchange_point)).setText("200");
        Screens.await("/api/Market/goods/AddOrUpdateCoupon", () -> Screens.click(screen.findViewById(R.id.titleBar), "保存"));
        Map<String, Object> c = last("coupons");
        assertEquals(2, Db.set("coupons").size());
        // limit_value holds the typed threshold and need_credits the typed points, both stored as
        // strings.
        assertEquals("99", c.get("limit_value"));
        assertEquals("200", c.get("need_credits"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void discountCouponsScreen() {
        // This screen sends no requests, so nothing is awaited.
        DiscountCouponsActivity screen = App.open(DiscountCouponsActivity.class);
        screen.findViewById(R.id.btn_next).performClick();
        // btn_next checks the name before anything else.
        assertEquals("请输入优惠卷名称", Screens.toast());
        ((EditText) screen.findViewById(R.id.ed_name)).setText("周末券");
        ((EditText) screen.findViewById(R.id.ed_discount)).setText("5");
        ((EditText) screen.findViewById(R.id.ed_fulluse)).setText("40");
        ((EditText) screen.findViewById(R.id.ed_totalpayment)).setText("100");
        screen.findViewById(R.id.btn_next).performClick();
        // vp_disscount is read through the class because it is a static field; with all four
        // fields filled, the pager moves to page 1.
        assertEquals(1, DiscountCouponsActivity.vp_disscount.getCurrentItem());
        screen.findViewById(R.id.btn_creat).performClick();
        // The creation toast joins the name, threshold 40, value 5 and count 100.
        assertEquals("周末券：满40元减5元，共100张", Screens.toast());
    }
}
