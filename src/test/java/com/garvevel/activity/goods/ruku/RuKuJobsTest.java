/*
 * Covers purchase-in bills under Robolectric: listing bills grouped by day, searching them and
 * filtering them by date, building a bill from picked goods or from a goods' details, choosing a
 * supplier, voiding a bill, and searching entry lists. The tests open real screens and pass
 * activity results back by hand with receiveResult. They confirm with sent that each expected
 * request went out, then check the stockin_bills, inventory, inventory_log and batches tables in
 * Db. The two seeded bills are found by their remarks, 薯片补货 and 周一补货, so no test depends on their
 * ids.
 */
package com.garvevel.activity.goods.ruku;

import static com.garvevel.activity.goods.StockTests.clickRight;
import static com.garvevel.activity.goods.StockTests.day;
import static com.garvevel.activity.goods.StockTests.forgetLastClick;
import static com.garvevel.activity.goods.StockTests.goods;
import static com.garvevel.activity.goods.StockTests.pickDay;
import static com.garvevel.activity.goods.StockTests.num;
import static com.garvevel.activity.goods.StockTests.pickToday;
import static com.garvevel.activity.goods.StockTests.result;
import static com.garvevel.activity.goods.StockTests.sent;
import static com.garvevel.activity.goods.StockTests.stock;
import static com.garvevel.activity.goods.StockTests.tip;
import static com.garvevel.activity.goods.StockTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.mine.SupplierActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import standin.Db;

/** 采购入库: D1 采购单列表/搜索/筛选, D2 新建采购单, D3 查看和作废, D6 入库单搜索. */
@RunWith(RobolectricTestRunner.class)
public class RuKuJobsTest {

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    private static ExpandableListAdapter bills(RuKuListActivity screen) {
        // The list is an ExpandableListView with one group per day, and each child is a bill.
        return ((ExpandableListView) screen.findViewById(R.id.expandListView)).getExpandableListAdapter();
    }

    /** The bill number shown in one row of the bill list. */
    private static String billNumber(RuKuListActivity screen, int group, int child) {
        // Passing a null convertView makes the adapter build a fresh row, so the text reflects the
        // adapter's current data.
        View row = bills(screen).getChildView(group, child, false, null, screen.findViewById(R.id.expandListView));
        return ((TextView) row.findViewById(R.id.tv_batchName)).getText().toString();
    }

    /**
     * Returns the first bill with the remark, or null. Remarks are unique in the seed data and in
     * the bills the tests create.
     */
    private static Map<String, Object> bill(String remark) {
        for (Map<String, Object> b : Db.set("stockin_bills")) {
            if (remark.equals(b.get("bill_remark"))) {
                return b;
            }
        }
        return null;
    }

    @Test
    public void browsesAndSearchesBills() {
        RuKuListActivity screen = App.open(RuKuListActivity.class);
        sent("/wms/supply");
        // 两张单据在不同的日子，按日分组，新的在前
        assertEquals(2, bills(screen).getGroupCount());
        assertEquals(bill("薯片补货").get("bill_number"), billNumber(screen, 0, 0));
        assertEquals(bill("周一补货").get("bill_number"), billNumber(screen, 1, 0));

        // Cleared so that sent and Db.last refer only to the search request.
        Db.REQUESTS.clear();
        ((EditText) screen.findViewById(R.id.et_search)).setText("可口可乐");
        screen.findViewById(R.id.tv_search).performClick();
        sent("/wms/supply");
        // The keyword travels as bill_remark, and the one bill left is 周一补货.
        assertEquals("可口可乐", Db.last("/wms/supply").p("bill_remark"));
        assertEquals(1, bills(screen).getGroupCount());
        assertEquals(bill("周一补货").get("bill_number"), billNumber(screen, 0, 0));
    }

    @Test
    public void filtersBillsByDate() {
        RuKuListActivity list = App.open(RuKuListActivity.class);
        sent("/wms/supply");
        clickRight(list.findViewById(R.id.titleBar));
        // Peeked before App.next takes the filter screen, so the filter's result can be paired
        // with this request intent.
        Intent opened = shadowOf(list).peekNextStartedActivityForResult().intent;
        RuKuScreenActivity filter = App.next(list, RuKuScreenActivity.class);
        filter.findViewById(R.id.rl_startTime).performClick();
        pickToday();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(today, ((TextView) filter.findViewById(R.id.tv_startTime)).getText().toString());
        filter.findViewById(R.id.tv_qd).performClick();
        // Confirming the filter returns result code 103 together with the chosen dates.
        assertEquals(103, shadowOf(filter).getResultCode());
        Intent chosen = result(filter);

        Db.REQUESTS.clear();
        shadowOf(list).receiveResult(opened, 103, chosen);
        sent("/wms/supply");
        // Starting from today leaves only the newer bill.
        assertEquals(today, Db.last("/wms/supply").p("start_time"));
        assertEquals(1, bills(list).getGroupCount());
        assertEquals(bill("薯片补货").get("bill_number"), billNumber(list, 0, 0));
    }

    @Test
    public void createsBillFromPickedGoods() {
        Map<String, Object> cola = goods(1);
        // The cola's stock is recorded before entry so the increase can be checked.
        long before = num(cola, "repertory");
        RuKuAddActivity add = App.open(RuKuAddActivity.class);
        sent("/api/Market/goods/GetSupplierList");
        // 默认第一个供应商
        assertEquals("广州饮品批发部", ((TextView) add.findViewById(R.id.tv_supplier)).getText().toString());

        add.findViewById(R.id.lin_select_goods).performClick();
        Intent pickIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        RukuAddGoodsActivity pick = App.next(add, RukuAddGoodsActivity.class);
        sent("/goods/list");
        RecyclerView right = pick.findViewById(R.id.right_recyle);
        forgetLastClick();
        right.getChildAt(0).performClick();
        Intent lineIntent = shadowOf(pick).peekNextStartedActivityForResult().intent;
        RuKuDetailGoodsActivity line = App.next(pick, RuKuDetailGoodsActivity.class);
        ((EditText) line.findViewById(R.id.et_add_rukuCount)).setText("24");
        ((EditText) line.findViewById(R.id.et_add_inPrice)).setText("1.85");
        // Confirming the line returns code 102, which the goods picker takes as a finished line.
        line.findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(102, shadowOf(line).getResultCode());
        shadowOf(pick).receiveResult(lineIntent, 102, result(line));
        // 已选的商品再点一次: 不再打开明细, 不会重复加入
        forgetLastClick();
        right.getChildAt(0).performClick();
        // A goods that is already chosen opens no second line screen, so it is not added twice.
        assertNull(shadowOf(pick).getNextStartedActivity());
        pick.findViewById(R.id.tv_commit).performClick();
        // The picker hands back its chosen lines under code 109.
        shadowOf(add).receiveResult(pickIntent, 109, result(pick));
        // One line of 24 at 1.85 gives 24 × 1.85 = 44.40 for the whole bill.
        assertEquals("44.40", ((TextView) add.findViewById(R.id.tv_allMoney)).getText().toString());
        RecyclerView lines = add.findViewById(R.id.ruKuRecyclerView);
        // Measured and laid out by hand so the list creates its row views before the row text is
        // read.
        lines.measure(1000, 1000);
        lines.layout(0, 0, 1000, 1000);
        assertEquals("44.40", ((TextView) lines.getChildAt(0).findViewById(R.id.tv_goods_price)).getText().toString());

        ((EditText) add.findViewById(R.id.et_remark)).setText("周末补货");
        // The title bar's right button saves the bill, but only after the confirmation dialog's
        // right button is pressed.
        clickRight(add.findViewById(R.id.titleBar));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        sent("/wms/supply/add");
        // A saved bill closes the add screen with code 101.
        assertEquals(101, shadowOf(add).getResultCode());

        Map<String, Object> bill = bill("周末补货");
        assertEquals("广州饮品批发部", bill.get("out_warehouse_name"));
        // num reads a stored number as a long, whatever boxed type it has.
        assertEquals(24L, num(bill, "goods_count"));
        // 入库后: 库存、批次、库存记录、最近进价
        assertEquals(before + 24, num(cola, "repertory"));
        // stock(cola) must match the goods' repertory after the entry.
        assertEquals(stock(cola), num(cola, "repertory"));
        Map<String, Object> log = Db.set("inventory_log").get(Db.set("inventory_log").size() - 1);
        // An entry is logged with type 1; voiding a bill, further down, logs type 2.
        assertEquals(1L, num(log, "inventory_type"));
        assertEquals(bill.get("bill_number"), log.get("bill_number"));
        // to_keep is the stock after the move: the earlier stock plus 24.
        assertEquals(before + 24, num(log, "to_keep"));
    }

    @Test
    public void picksAnotherSupplier() {
        RuKuAddActivity add = App.open(RuKuAddActivity.class);
        sent("/api/Market/goods/GetSupplierList");
        add.findViewById(R.id.tv_supplier).performClick();
        Intent opened = shadowOf(add).peekNextStartedActivityForResult().intent;
        SupplierActivity picker = App.next(add, SupplierActivity.class);
        App.settle();
        // Row 1 of the supplier list is 乐事食品专营.
        View row = ((RecyclerView) picker.findViewById(R.id.recycler_view)).getChildAt(1);
        // The row's content view is found through its resource name swipe_content, and its first
        // child takes the tap.
        int content = picker.getResources().getIdentifier("swipe_content", "id", picker.getPackageName());
        ((android.view.ViewGroup) row.findViewById(content)).getChildAt(0).performClick();
        // Choosing a supplier closes the picker with code 101.
        assertEquals(101, shadowOf(picker).getResultCode());
        shadowOf(add).receiveResult(opened, 101, result(picker));
        assertEquals("乐事食品专营", ((TextView) add.findViewById(R.id.tv_supplier)).getText().toString());

        // the supplier list fails on the server (it cannot write a supplier's phone): the loading
        // closes and the error shows
        Db.set("suppliers").get(0).put("supplier_tel", Double.NaN);
        // Cleared so that sent checks the supplier request of the new screen only.
        Db.REQUESTS.clear();
        App.open(RuKuAddActivity.class);
        sent("/api/Market/goods/GetSupplierList");
        assertEquals("数据有误", tip());
        // The failed load shows "数据有误" and closes the loading dialog instead of leaving it open.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void booksGoodsFromItsDetailsWithExpiryDate() {
        // 商品详情“入库”: 薯片按批次管理, 保质期 9 个月, 必须填过期日期
        Gson gson = new Gson();
        // The goods row is passed through Gson to turn the Db map into the Goods bean the screen
        // expects as an extra.
        Goods chips = gson.fromJson(gson.toJson(goods(2)), Goods.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RuKuDetailtailActivity.class)
                .putExtra("price", "4.50").putExtra("goods", chips).putExtra("type", "Hide").putExtra("isGoodsAdd", true);
        RuKuDetailtailActivity line = App.open(RuKuDetailtailActivity.class, intent);
        ((EditText) line.findViewById(R.id.et_add_rukuCount)).setText("12");
        ((EditText) line.findViewById(R.id.et_add_inPrice)).setText("4.30");
        line.findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(line.getString(R.string.qingshuruguoqiriqi), toast());
        // Without an expiry date the screen only shows a toast and sets no result, so the code
        // stays 0.
        assertEquals(0, shadowOf(line).getResultCode());

        line.findViewById(R.id.tv_beoverdue).performClick();
        pickDay(20);
        // 生产日期由过期日期和保质期(9 个月)倒推
        String production = ((TextView) line.findViewById(R.id.tv_add_date)).getText().toString();
        // Counting back 9 months keeps the day of the month. The production date is written
        // without leading zeros, so day 05 from day(20) must appear as 5.
        assertEquals(day(20).substring(8).replaceFirst("^0", ""), production.substring(production.lastIndexOf('-') + 1));
        line.findViewById(R.id.btn_dialog_right).performClick();
        // With the expiry date set, the line is accepted with code 102.
        assertEquals(102, shadowOf(line).getResultCode());

        RuKuAddActivity add = App.open(RuKuAddActivity.class, new Intent(RuntimeEnvironment.getApplication(), RuKuAddActivity.class)
                .putExtra("goods", result(line).getSerializableExtra("date")));
        sent("/api/Market/goods/GetSupplierList");
        // 12 × 4.30 = 51.60 for the single line.
        assertEquals("51.60", ((TextView) add.findViewById(R.id.tv_allMoney)).getText().toString());
        clickRight(add.findViewById(R.id.titleBar));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        sent("/wms/supply/add");

        // The last batch row is the one this entry created.
        Map<String, Object> batch = Db.set("batches").get(Db.set("batches").size() - 1);
        // The expiry date is stored at midnight. The production date, shown as yyyy-M-d, is
        // reformatted to yyyy-MM-dd for the comparison.
        assertEquals(day(20) + " 00:00:00", batch.get("expiry_time"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(parse(production)) + " 00:00:00",
                batch.get("creation_time"));
        // 保质期单位按商品的“月”记入批次, 而不是默认的“天”
        assertEquals(num(goods(2), "life_unit"), num(batch, "life_unit"));
        // The seeded chips stock of 60 grows by the 12 entered.
        assertEquals(60L + 12, num(goods(2), "repertory"));

        // 之后再扫码入库同一商品: 参考进货价是这次的 4.30
        RuKuAddActivity again = App.open(RuKuAddActivity.class);
        sent("/api/Market/goods/GetSupplierList");
        again.findViewById(R.id.lin_scan_code).performClick();
        Intent scan = shadowOf(again).getNextStartedActivity();
        Db.REQUESTS.clear();
        // A scanner result with RESULT_OK and the goods extra makes the add screen ask for the
        // goods' last purchase price.
        shadowOf(again).receiveResult(scan, android.app.Activity.RESULT_OK, new Intent().putExtra("goods", chips));
        sent("/api/Market/Inventory/GetLastInPrice");
        RuKuDetailtailActivity next = App.next(again, RuKuDetailtailActivity.class);
        // The price stored by this test's own entry, 4.30, is offered as the reference.
        assertEquals("参考进货价￥4.30", ((TextView) next.findViewById(R.id.tv_price)).getText().toString());
    }

    private static Date parse(String day) {
        try {
            // The pattern yyyy-M-d also reads two-digit days and months. A ParseException is
            // rethrown as an AssertionError, so a badly shown date fails the test.
            return new SimpleDateFormat("yyyy-M-d").parse(day);
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void billNeedsGoods() {
        RuKuAddActivity add = App.open(RuKuAddActivity.class);
        sent("/api/Market/goods/GetSupplierList");
        clickRight(add.findViewById(R.id.titleBar));
        App.idle();
        // Saving with no goods only shows a tip and sends no add request.
        assertEquals(add.getString(R.string.qingxuanzeshangpin), tip());
        assertNull(Db.last("/wms/supply/add"));
    }

    @Test
    public void viewsAndVoidsBill() {
        Map<String, Object> chips = goods(2);
        // The chips' stock is recorded before voiding so the return can be checked.
        long before = num(chips, "repertory");
        RuKuListActivity list = App.open(RuKuListActivity.class);
        sent("/wms/supply");
        View row = bills(list).getChildView(0, 0, false, null, list.findViewById(R.id.expandListView));
        // Group 0, child 0 is the newer bill, 薯片补货.
        row.findViewById(R.id.ll).performClick();
        Intent opened = shadowOf(list).peekNextStartedActivityForResult().intent;
        RuKuDetailsActivity detail = App.next(list, RuKuDetailsActivity.class);
        sent("/wms/supply/detail");
        assertEquals("乐事食品专营", ((TextView) detail.findViewById(R.id.tv_supplier)).getText().toString());
        assertEquals("20", ((TextView) detail.findViewById(R.id.tv_ruku_count)).getText().toString());
        assertEquals("王理货", ((TextView) detail.findViewById(R.id.tv_take_user)).getText().toString());

        clickRight(detail.findViewById(R.id.titleBar));
        sent("/wms/supply/status");
        // Voiding sends status 7, which the bill row then holds.
        assertEquals("7", Db.last("/wms/supply/status").p("check_status"));
        assertEquals(7L, num(bill("薯片补货"), "check_status"));
        // A voided bill closes its detail screen with code 102.
        assertEquals(102, shadowOf(detail).getResultCode());
        assertEquals("作废成功", tip());
        // 作废退回库存并记一笔“采购单作废”
        assertEquals(before - 20, num(chips, "repertory"));
        // The void is logged with type 2 and a count of -20, the bill's 20 pieces going back.
        Map<String, Object> log = Db.set("inventory_log").get(Db.set("inventory_log").size() - 1);
        assertEquals(2L, num(log, "inventory_type"));
        assertEquals(-20L, num(log, "goods_count"));
        // 回到列表: 这一行显示已作废
        shadowOf(list).receiveResult(opened, 102, null);
        row = bills(list).getChildView(0, 0, false, null, list.findViewById(R.id.expandListView));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_ruku_state).getVisibility());

        // 再次打开：显示已作废，不能再作废
        Intent again = new Intent(detail, RuKuDetailsActivity.class).putExtra("ruKuId", String.valueOf(bill("薯片补货").get("bill_id")));
        RuKuDetailsActivity voided = App.open(RuKuDetailsActivity.class, again);
        sent("/wms/supply/detail");
        assertEquals(View.VISIBLE, voided.findViewById(R.id.tv_ruku_state).getVisibility());
    }

    @Test
    public void voidIsRefusedWhenTheStockIsGone() {
        // 可乐已卖掉只剩 10 件, 不够退回采购的 24 件
        for (Map<String, Object> inv : Db.set("inventory")) {
            if (String.valueOf(inv.get("gs1_num")).equals(String.valueOf(goods(1).get("gs1_num")))) {
                inv.put("inventory_keep", 10L);
            }
        }
        Intent intent = new Intent().putExtra("ruKuId", String.valueOf(bill("周一补货").get("bill_id")));
        // The intent gets an explicit class name inside the app package before opening.
        intent.setClassName("com.garvevel.bianligou", RuKuDetailsActivity.class.getName());
        RuKuDetailsActivity detail = App.open(RuKuDetailsActivity.class, intent);
        sent("/wms/supply/detail");
        clickRight(detail.findViewById(R.id.titleBar));
        sent("/wms/supply/status");
        assertEquals("库存不足，无法作废", tip());
        // A refused void leaves the status at 6, and no result is set, so the code stays 0.
        assertEquals(6L, num(bill("周一补货"), "check_status"));
        assertEquals(0, shadowOf(detail).getResultCode());
    }

    @Test
    public void searchesEntryListsFromItsOwnIntent() {
        RukuSearchActivity search = App.open(RukuSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("薯片");
        search.findViewById(R.id.tv_search).performClick();
        // The entry search is its own screen and requests GetWarehouseList rather than the bill
        // list's /wms/supply.
        sent("/api/Market/Inventory/GetWarehouseList");
        RecyclerView results = search.findViewById(R.id.recyclerView);
        assertEquals(1, results.getAdapter().getItemCount());
        // Tapping the one result opens its bill's details.
        results.getChildAt(0).performClick();
        RuKuDetailsActivity detail = App.next(search, RuKuDetailsActivity.class);
        sent("/wms/supply/detail");
        // The details are requested by the bill_id of 薯片补货.
        assertEquals(String.valueOf(bill("薯片补货").get("bill_id")), Db.last("/wms/supply/detail").p("bill_id"));
        assertEquals("乐事食品专营", ((TextView) detail.findViewById(R.id.tv_supplier)).getText().toString());
    }
}
