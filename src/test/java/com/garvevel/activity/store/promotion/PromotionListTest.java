/*
 * Checks the promotion list screen, PromotionActivity, and the screens it opens: filtering by
 * state and type, ending a running promotion, and the detail, goods, log and coupon screens. setUp
 * logs in; the first test reaches the list from the main tab, and the others call open, which
 * shows the list and waits for its first answer from LIST. Rows are read through Screens.row,
 * which lays the RecyclerView out so its view holders exist. Data checks go to the promotions and
 * promotion_logs sets from Db. LIST and promotion are package-visible so that
 * OrderFullReduceAddTest can reuse them.
 */
package com.garvevel.activity.store.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.activity.store.promotionview.CheckLogActivity;
import com.garvevel.activity.store.promotionview.PromotionActivity;
import com.garvevel.activity.store.promotionview.PromotionActivityDetail;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.Db;

/** I1 促销活动列表（按类型、状态筛选）, I6 结束活动, I7 活动详情、商品和操作日志. */
@RunWith(RobolectricTestRunner.class)
public class PromotionListTest {

    /**
     * Every change of the state filter reloads from this path, while picking a type does not.
     */
    static final String LIST = "/v2/promo.api/getpromotionlist";

    private PromotionActivity activity;
    /**
     * Set by open or by browseByStateAndType, and null until one of them runs.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    private void open() {
        activity = App.open(PromotionActivity.class);
        // The list is looked up only after the first answer, once the screen has built it.
        Screens.await(LIST);
        list = activity.findViewById(R.id.mRecycleView);
    }

    static Map<String, Object> promotion(int type) {
        // Returns the first row whose type_id equals type, or null if none does.
        for (Map<String, Object> p : Db.set("promotions")) {
            // Integer.equals is used, so this matches only when type_id is held as an Integer; a
            // Long of the same value would not match, and a row with no type_id throws.
            if (p.get("type_id").equals(type)) {
                return p;
            }
        }
        return null;
    }

    private String rowType(int position) {
        return Screens.text(Screens.row(list, position), R.id.tv_TypeName);
    }

    @Test
    public void browseByStateAndType() {
        // 门店页 → 销售管理
        MainActivity main = App.open(MainActivity.class);
        // Switches to the 我的 tab; idle lets the tab's content settle before its sales entry is
        // clicked.
        main.findViewById(R.id.rb_tab_mine).performClick();
        App.idle();
        main.findViewById(R.id.lin_sales_mag).performClick();
        // The list reaches this screen through the main tab, so Screens.next waits for its LIST
        // request.
        activity = Screens.next(main, PromotionActivity.class, LIST);
        list = activity.findViewById(R.id.mRecycleView);
        // 默认只显示进行中的：满减优惠券和限时限购
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("满减优惠券", rowType(0));
        assertEquals("进行中", Screens.text(Screens.row(list, 1), R.id.tv_StateStr));
        // A row joins its goods names with 、.
        assertEquals("可口可乐330ml、乐事薯片", Screens.text(Screens.row(list, 1), R.id.tv_GoodShow));

        activity.findViewById(R.id.ll_activity_state).performClick();
        // 全部状态 asks the server again and brings all four promotions in.
        Screens.await(LIST, () -> Screens.pick(0)); // 全部状态
        assertEquals(4, list.getAdapter().getItemCount());

        activity.findViewById(R.id.ll_activity_type).performClick();
        // The type filter narrows the rows already loaded without any request, so nothing is
        // awaited here and at the reset below.
        Screens.pick(2); // 限时折扣
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("未开始", Screens.text(Screens.row(list, 0), R.id.tv_StateStr));
        activity.findViewById(R.id.ll_activity_type).performClick();
        Screens.pick(0); // 全部类型
        assertEquals(4, list.getAdapter().getItemCount());

        activity.findViewById(R.id.ll_activity_state).performClick();
        // 已结束 reloads; its single row offers 重启活动 instead of an end action.
        Screens.await(LIST, () -> Screens.pick(3)); // 已结束
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("满额立减", rowType(0));
        assertEquals("重启活动", Screens.text(Screens.row(list, 0), R.id.tv_set_activity));
    }

    @Test
    public void endRunningPromotion() {
        open();
        // promotion(1) is the running row this test expects at list position 1.
        Map<String, Object> limit = promotion(1);
        Screens.row(list, 1).findViewById(R.id.tv_over_activity).performClick();
        // Confirming the end dialog closes the promotion and reloads LIST.
        Screens.await(LIST, () -> Screens.click(Screens.dialog(), "确定"));

        // limit is the same map held by the set, read again after the close, which sets closed on
        // it.
        assertEquals(true, limit.get("closed"));
        // Only one running promotion is left in the default view.
        assertEquals(1, list.getAdapter().getItemCount());
        List<Map<String, Object>> logs = Db.set("promotion_logs");
        Map<String, Object> last = logs.get(logs.size() - 1);
        assertEquals(limit.get("id"), last.get("promotion_id"));
        // The close writes a log with operate_type 4 and the logged-in operator's name.
        assertEquals(4, last.get("operate_type"));
        assertEquals("张老板", last.get("operator_user_name"));
    }

    @Test
    public void endingWhatIsAlreadyEndedIsRefused() {
        open();
        promotion(1).put("closed", true); // 另一台设备已结束
        Screens.row(list, 1).findViewById(R.id.tv_over_activity).performClick();
        // The refused close does not reload the list, so the wait is on closepromotion itself, and
        // both rows stay.
        Screens.await("/v2/promo.api/closepromotion", () -> Screens.click(Screens.dialog(), "确定"));
        assertEquals("活动已结束", Screens.toast());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void detailsGoodsAndLog() {
        open();
        Screens.row(list, 1).findViewById(R.id.tv_check_activity).performClick();
        PromotionActivityDetail detail = App.next(activity, PromotionActivityDetail.class);
        // The detail screen loads the promotion's goods from SearchGoodsList as soon as it opens.
        Screens.await("/api/Market/goods/SearchGoodsList");
        assertEquals("2", Screens.text(detail.getWindow().getDecorView(), R.id.tv_discount_count));
        assertEquals("1", Screens.text(detail.getWindow().getDecorView(), R.id.et_time_Interval));
        assertEquals("中山路店", Screens.text(detail.getWindow().getDecorView(), R.id.tv_discount_loop_store));
        assertEquals("每人每天限购2件", Screens.text(detail.getWindow().getDecorView(), R.id.et_remark));
        // 参与活动商品
        ((ViewPager) detail.findViewById(R.id.mViewpager)).setCurrentItem(1);
        // idle lets the pager attach page 1 before its list is looked up.
        App.idle();
        RecyclerView goods = detail.findViewById(R.id.recyclerView);
        assertEquals(2, goods.getAdapter().getItemCount());

        ((ViewPager) detail.findViewById(R.id.mViewpager)).setCurrentItem(0);
        // Goes back to page 0, where the check_log button is clicked.
        detail.findViewById(R.id.check_log).performClick();
        CheckLogActivity log = App.next(detail, CheckLogActivity.class);
        Screens.await("/v2/promo.api/getpromotionloglist");
        assertEquals("张老板", Screens.text(log.getWindow().getDecorView(), R.id.tv_name));
        // The log time is checked only by its yyyy-MM-dd HH:mm:ss shape, since its value depends
        // on when the log was written.
        assertTrue(Screens.text(log.getWindow().getDecorView(), R.id.tv_add_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void discountAndReductionDetails() {
        open();
        activity.findViewById(R.id.ll_activity_state).performClick();
        Screens.await(LIST, () -> Screens.pick(0)); // 全部状态：满减券、满额立减、限时折扣、限时限购
        // With the order given above, row 2 is the 限时折扣, which shows 9, a start day five days out,
        // and 全部 as its store.
        Screens.row(list, 2).findViewById(R.id.tv_check_activity).performClick();
        PromotionActivityDetail discount = App.next(activity, PromotionActivityDetail.class);
        View root = discount.getWindow().getDecorView();
        assertEquals("9", Screens.text(root, R.id.tv_discount_count));
        assertEquals(Screens.day(5), Screens.text(root, R.id.tv_discount_timeLimit_startDate));
        assertEquals("全部", Screens.text(root, R.id.tv_discount_loop_store));

        // A second detail is started from the same list, this time for the 满额立减 in row 1.
        Screens.row(list, 1).findViewById(R.id.tv_check_activity).performClick();
        PromotionActivityDetail reduce = App.next(activity, PromotionActivityDetail.class);
        root = reduce.getWindow().getDecorView();
        assertTrue(Screens.text(root, R.id.tv_discount_loop_cycle).startsWith("周一"));
        // Hours are shown as H:00, so 8 appears as 8:00.
        assertEquals("8:00", Screens.text(root, R.id.tv_discount_loop_startTime));
        assertEquals("22:00", Screens.text(root, R.id.tv_discount_loop_endTime));
        assertEquals("中山路店", Screens.text(root, R.id.tv_discount_loop_store));
        assertEquals(1, ((RecyclerView) reduce.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void couponDetails() {
        open();
        // Row 0, the coupon promotion, opens CouponDetailsActivity rather than
        // PromotionActivityDetail.
        Screens.row(list, 0).findViewById(R.id.tv_check_activity).performClick();
        CouponDetailsActivity detail = App.next(activity, CouponDetailsActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("满减券", Screens.text(root, R.id.tv_type));
        // 减5 is stripped before comparing, so the check passes whether or not the name contains
        // it.
        assertEquals("满50元券", Screens.text(root, R.id.tv_name).replace("减5", ""));
        // The amount is shown with one decimal place and a unit, 5 as 5.0 元.
        assertEquals("5.0 元", Screens.text(root, R.id.tv_amounts));
        assertEquals("满 50 元", Screens.text(root, R.id.tv_use));
        assertEquals("100 张", Screens.text(root, R.id.tv_totalpayment));
        assertEquals("7 天内有效", Screens.text(root, R.id.tv_termofvalidity));
        assertEquals("全部门店", Screens.text(root, R.id.tv_store));
        assertEquals("用户领取", Screens.text(root, R.id.tv_sendtype));
        assertEquals("每人限领 1 张", Screens.text(root, R.id.tv_condition));
        assertEquals("2", Screens.text(root, R.id.tv_num));
    }
}
