package com.garvevel.activity.goods;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.Goods;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import standin.Db;

/** 库存: E1 盘点, E2 新增批次, E3 库存预警, E4 临期商品, E5 库存记录. */
@RunWith(RobolectricTestRunner.class)
public class InventoryJobsTest {

    /**
     * Formatted once per test instance in the default time zone; compared with stored expiry
     * times, which carry a " 00:00:00" suffix.
     */
    private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    /** The goods item as the goods details screen hands it on (its detail row parsed into Goods). */
    private static Goods detail(int id) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(goods(id)), Goods.class);
    }

    private static Intent with(Class<?> cls, String key, Goods goods) {
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(key, goods);
    }

    /**
     * A RecyclerView creates no row views until it is measured and laid out; measure(0, 0) passes
     * unspecified specs, and the 480 by 2000 layout gives room for several rows so getChildAt
     * returns them.
     */
    private static RecyclerView rows(android.app.Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static Map<String, Object> lastLog() {
        // Newest row of the inventory log; this fails when the set is empty.
        return Db.set("inventory_log").get(Db.set("inventory_log").size() - 1);
    }

    @Test
    public void countsStockAndSubmitsCorrection() {
        Map<String, Object> cola = goods(1);
        // The inventory screen reads the goods under the "info" key, while the other screens use
        // "goods".
        InventoryActivity screen = App.open(InventoryActivity.class, with(InventoryActivity.class, "info", detail(1)));
        sent("/wms/warehouse/inventory/batch");
        assertEquals("默认仓库", ((TextView) screen.findViewById(R.id.tv_company_name)).getText().toString());
        RecyclerView list = rows(screen, R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());

        // 点数量输入实盘数 8
        list.getChildAt(0).findViewById(R.id.et_goods_num).performClick();
        // Tapping the count field opens a popup editor; the newest popup of the application is
        // that editor.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.et_store_setting)).setText("8");
        popup.getContentView().findViewById(R.id.btn_save).performClick();
        screen.findViewById(R.id.btn_commit).performClick();
        sent("/wms/rectify/add");

        assertEquals(screen.getString(R.string.panhuochenggong), toast());
        assertEquals(108, shadowOf(screen).getResultCode());
        // After the correction the goods row's repertory and the sum of all its inventory rows
        // must both be 8.
        assertEquals(8L, num(cola, "repertory"));
        assertEquals(stock(cola), num(cola, "repertory"));
        Map<String, Object> log = lastLog();
        assertEquals(5L, num(log, "inventory_type"));
        // The log keeps the change, not the new count: 8 counted against 120 held gives 8 − 120 =
        // −112.
        assertEquals(-112L, num(log, "goods_count"));
        assertEquals(8L, num(log, "to_keep"));
    }

    @Test
    public void unchangedCountIsNotSubmitted() {
        InventoryActivity screen = App.open(InventoryActivity.class, with(InventoryActivity.class, "info", detail(1)));
        sent("/wms/warehouse/inventory/batch");
        screen.findViewById(R.id.btn_commit).performClick();
        // Lets the main looper run so the error tip popup is shown before tip() reads it.
        App.idle();
        assertEquals("请先盘点后再进行提交", tip());
        assertNull(Db.last("/wms/rectify/add"));
    }

    @Test
    public void addsBatchWithExpiryAndCountsIt() {
        Map<String, Object> cola = goods(1);
        InventoryActivity screen = App.open(InventoryActivity.class, with(InventoryActivity.class, "info", detail(1)));
        sent("/wms/warehouse/inventory/batch");
        screen.findViewById(R.id.floatButton).performClick();
        // Peeking leaves the started activity queued, and the kept intent is what receiveResult
        // must be given later to route the result back.
        Intent opened = shadowOf(screen).peekNextStartedActivityForResult().intent;
        InventoryDetailsActivity add = App.next(screen, InventoryDetailsActivity.class);
        ((EditText) add.findViewById(R.id.et_add_rukuCount)).setText("30");
        add.findViewById(R.id.tv_beoverdue).performClick();
        pickToday();
        // 先选到期日再填保质期 9 天: 生产日期由到期日往回推
        ((EditText) add.findViewById(R.id.ed_quality)).setText("9");
        // With the expiry date chosen first, typing a 9-day shelf life moves the production date
        // back to today − 9.
        assertEquals(day(-9), text(add, R.id.tv_add_date));
        // Clears the double-click guard's saved time so the save click is not dropped as a repeat
        // of an earlier test's click.
        forgetLastClick();
        add.findViewById(R.id.btn_dialog_right).performClick();
        sent("/wms/batch/createwithinventory");
        assertEquals(4, shadowOf(add).getResultCode());
        Map<String, Object> batch = Db.set("batches").get(Db.set("batches").size() - 1);
        assertEquals(today + " 00:00:00", batch.get("expiry_time"));
        assertEquals(9L, num(batch, "shelf_life"));
        assertEquals(day(-9) + " 00:00:00", batch.get("creation_time"));

        // 回到盘点页, 新批次带着 30 件一起提交
        shadowOf(screen).receiveResult(opened, 4, result(add));
        // The existing batch plus the new one.
        assertEquals(2, rows(screen, R.id.recyclerView).getAdapter().getItemCount());
        screen.findViewById(R.id.btn_commit).performClick();
        sent("/wms/rectify/add");
        // 150 is the 120 already held plus the 30 of the new batch.
        assertEquals(150L, num(cola, "repertory"));
        assertEquals(stock(cola), num(cola, "repertory"));
        assertEquals(30L, num(lastLog(), "to_keep"));
    }

    @Test
    public void addsBatchInChosenWarehouse() {
        // Map.of is immutable, so the second warehouse row is copied into a LinkedHashMap that can
        // still be changed.
        Db.set("warehouses").add(new java.util.LinkedHashMap<>(Map.of("warehouse_id", 2, "warehouse_name", "二号仓库", "brand_id", Db.BRAND_ID)));
        InventoryActivity screen = App.open(InventoryActivity.class, with(InventoryActivity.class, "info", detail(1)));
        sent("/wms/warehouse/inventory/batch");
        // 切到二号仓库, 用悬浮按钮新增批次: 批次记在二号仓库
        screen.findViewById(R.id.tv_company_name).performClick();
        // The warehouse list's second row (child 1) is the added warehouse; picking it reloads the
        // batches, and App.call waits for that request.
        App.call("/wms/warehouse/inventory/batch", () -> rows(screen, R.id.commpany_recyclerview).getChildAt(1)
                .findViewById(R.id.lay_ware_hourse).performClick());
        // Request parameters are read back as strings.
        assertEquals("2", Db.last("/wms/warehouse/inventory/batch").p("warehouse_id"));
        screen.findViewById(R.id.floatButton).performClick();
        Intent opened = shadowOf(screen).peekNextStartedActivityForResult().intent;
        InventoryDetailsActivity add = App.next(screen, InventoryDetailsActivity.class);
        ((EditText) add.findViewById(R.id.et_add_rukuCount)).setText("30");
        add.findViewById(R.id.tv_beoverdue).performClick();
        pickToday();
        forgetLastClick();
        add.findViewById(R.id.btn_dialog_right).performClick();
        sent("/wms/batch/createwithinventory");
        // The new batch is created in the warehouse picked on the inventory screen.
        assertEquals("2", Db.last("/wms/batch/createwithinventory").p("warehouse_id"));

        // 二号仓库原本没有货: 新批次是唯一一行, 照样提交
        shadowOf(screen).receiveResult(opened, 4, result(add));
        screen.findViewById(R.id.btn_commit).performClick();
        sent("/wms/rectify/add");
        // The correction goes to the same warehouse as the batch.
        assertEquals("2", Db.last("/wms/rectify/add").p("warehouse_id"));
        assertEquals(30L, num(lastLog(), "to_keep"));
    }

    @Test
    public void batchNeedsCount() {
        // Opened directly with goods 1 and warehouse 1, with no count typed in.
        InventoryDetailsActivity add = App.open(InventoryDetailsActivity.class,
                with(InventoryDetailsActivity.class, "goods", detail(1)).putExtra("warehouse", 1));
        add.findViewById(R.id.btn_dialog_right).performClick();
        App.idle();
        assertEquals(add.getString(R.string.qingshurupandianshuliang), tip());
        assertNull(Db.last("/wms/batch/createwithinventory"));
    }

    /** The main screen on its goods tab, once the warning counts have come. */
    private static MainActivity goodsTab() {
        MainActivity main = App.open(MainActivity.class);
        main.findViewById(R.id.rb_tab_goods).performClick();
        // The goods tab shows its counts only once this request has been answered.
        sent("/wms/warehouse/warning/count");
        return main;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void listsStockWarnings() {
        // 可乐卖到只剩 6 件, 低于下限 10
        for (Map<String, Object> inv : Db.set("inventory")) {
            // Compared as strings so a number and its text form still match; the goods row and
            // each matching inventory row share the gs1_num.
            if (String.valueOf(inv.get("gs1_num")).equals(String.valueOf(goods(1).get("gs1_num")))) {
                inv.put("inventory_keep", 6L);
            }
        }
        MainActivity main = goodsTab();
        assertEquals("1", text(main, R.id.tv_stock_count));
        main.findViewById(R.id.layout_stock).performClick();
        StockWarnListActivity screen = App.next(main, StockWarnListActivity.class);
        sent("/v1/wms/inventory.api/warninggoodslist");
        RecyclerView list = rows(screen, R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("可口可乐330ml", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        // Current stock 6 against a lower limit of 10.
        assertEquals(screen.getString(R.string.dangqiankucun) + 6, ((TextView) row.findViewById(R.id.tv_goods_stockCount)).getText().toString());
        assertEquals(screen.getString(R.string.diyuxiaxianzhi) + 10, ((TextView) row.findViewById(R.id.tv_count_poor)).getText().toString());
        row.performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The row opens the goods details for goods id 1.
        assertEquals(1, next.getIntExtra("goodsId", 0));
    }

    @Test
    public void listsGoodsCloseToExpiry() {
        MainActivity main = goodsTab();
        assertEquals("1", text(main, R.id.tv_overdue_count));
        // With the seed untouched, no goods are below their lower limit.
        assertEquals("0", text(main, R.id.tv_stock_count));
        main.findViewById(R.id.layout_overdue).performClick();
        OverdueListActivity screen = App.next(main, OverdueListActivity.class);
        sent("/v1/wms/goods.api/expirygoods");
        RecyclerView list = rows(screen, R.id.recyclerView);
        // 种子数据: 乐事薯片(临期提醒 30 天)有 5 件 15 天后到期
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("乐事薯片", ((TextView) row.findViewById(R.id.tv_goods_name)).getText().toString());
        // The end date shown is 15 days from today.
        assertTrue(((TextView) row.findViewById(R.id.tv_end_time)).getText().toString().endsWith(day(15)));
        assertTrue(((TextView) row.findViewById(R.id.tv_expired_count)).getText().toString().endsWith("5"));
        assertEquals("15天", ((TextView) row.findViewById(R.id.tv_expired_day)).getText().toString());
    }

    @Test
    public void showsStockLogAndFiltersByDate() {
        GoodStockActivity screen = App.open(GoodStockActivity.class, with(GoodStockActivity.class, "goods", detail(1)));
        sent("/v1/wms/inventory.api/getinventoryloglist");
        RecyclerView list = rows(screen, R.id.stock_recycle);
        // 种子数据: 两天前的采购单入库 24 件
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(String.valueOf(Db.set("stockin_bills").get(0).get("bill_number")),
                String.valueOf(Db.set("inventory_log").get(0).get("bill_number")));

        // sent() returns as soon as any request to the path is on record, so the one from opening
        // the screen is cleared first.
        Db.REQUESTS.clear();
        screen.findViewById(R.id.lin_starttime).performClick();
        // A start date of yesterday leaves out the log entry from two days ago, so the list ends
        // up empty.
        pickDay(-1);
        sent("/v1/wms/inventory.api/getinventoryloglist");
        assertEquals(day(-1), Db.last("/v1/wms/inventory.api/getinventoryloglist").p("start_time"));
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
