/*
 * Books a received mall order into the shop's stock. The order details open the stock-in screen,
 * which turns the order into a supplier and shop goods, lets each line be edited, and submits one
 * purchase stock-in bill. fromReceivedOrder brings that screen to a loaded state, result copies a
 * line screen's result as it would cross screens, and submit presses the title-bar action and
 * confirms it. The checks read the suppliers, goods, stockin_bills and inventory_log rows and the
 * last AddWarehouse request.
 */
package com.garvevel.mksupplier.ruku;

import static com.garvevel.mksupplier.Mall.num;
import static com.garvevel.mksupplier.Mall.rows;
import static com.garvevel.mksupplier.Mall.sent;
import static com.garvevel.mksupplier.Mall.text;
import static com.garvevel.mksupplier.Mall.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garvevel.activity.goods.ruku.RuKuListActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.Mall;
import com.garvevel.mksupplier.order.SupOrderDetailsActivity;
import com.garvevel.testing.App;
import com.garvevel.ui.view.TitleBarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.Db;

/** M12: 收到的采购货品入库（生成 D2 的采购入库单）. */
@RunWith(RobolectricTestRunner.class)
public class SupplyStockInTest {

    /**
     * RESOLVE is the request the stock-in screen sends when it opens from an order; BOOK is the
     * one sent by the confirmed submit.
     */
    static final String RESOLVE = "/api/Market/Inventory/OrderWarehouse";
    static final String BOOK = "/api/Market/Inventory/AddWarehouse";

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        Mall.signedIn(Mall.GUANGZHOU);
    }

    /** The stock-in screen as a received order's details open it (“入库”). */
    static SupRukuAddActivity fromReceivedOrder(String orderId) {
        // Each wait compares against a count taken just before its screen opens. That way the
        // helper still works when an order is opened a second time and earlier loads are already
        // counted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupOrderDetailsActivity.class).putExtra("orderId", orderId);
        int loads = Mall.count("/Supply/Order/GetOrderDetailsInfo");
        SupOrderDetailsActivity details = App.open(SupOrderDetailsActivity.class, intent);
        App.until(() -> Mall.count("/Supply/Order/GetOrderDetailsInfo") > loads);
        App.settle();
        details.findViewById(R.id.btn_take_order).performClick();
        int resolved = Mall.count(RESOLVE);
        SupRukuAddActivity add = App.next(details, SupRukuAddActivity.class);
        App.until(() -> Mall.count(RESOLVE) > resolved);
        App.settle();
        return add;
    }

    /**
     * Writes the result Intent into a Parcel, rewinds to position 0 and reads a new Intent back,
     * so the receiving screen gets a rebuilt copy rather than the object the line screen holds.
     * Without the rewind, the read would start after the written data.
     */
    static Intent result(android.app.Activity screen) {
        Parcel p = Parcel.obtain();
        shadowOf(screen).getResultIntent().writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /**
     * Presses the title bar's third child, then clicks the confirm dialog's right button inside
     * Mall.call for BOOK.
     */
    static void submit(SupRukuAddActivity add) {
        ((TitleBarView) add.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        Mall.call(BOOK, () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick());
    }

    @Test
    public void m12_bookAReceivedOrderIntoStock() {
        // crispsBefore and billsBefore are taken before anything opens, because the checks at the
        // end compare against them.
        Map<String, Object> crisps = Mall.row("goods", "goods_id", 2);
        long crispsBefore = num(crisps, "repertory");
        int billsBefore = Db.set("stockin_bills").size();
        SupRukuAddActivity add = fromReceivedOrder("80004");
        View root = add.getWindow().getDecorView();
        // 商户成了本店的供应商，没卖过的雪饼成了本店商品
        Map<String, Object> supplier = Mall.row("suppliers", "supplier_name", "优选零食批发");
        assertNotNull(supplier);
        assertEquals("周经理", supplier.get("supplier_linkman"));
        Map<String, Object> rice = Mall.row("goods", "goods_num", "6901234567939");
        assertEquals("旺旺雪饼", rice.get("goods_name"));
        // The header shows the new supplier and uses the order id as the stock-in number. The
        // 120.00 total is 84.00 for the crisps plus 36.00 for the rice crackers.
        assertEquals("优选零食批发", text(root, R.id.tv_supplier));
        assertEquals("80004", text(root, R.id.et_rukuSn));
        // 20×4.20 + 6×6.00
        assertEquals("120.00", text(root, R.id.tv_allMoney));

        // 改薯片的进价和数量
        List<View> rows = rows((RecyclerView) add.findViewById(R.id.ruKuRecyclerView));
        // Tapping the first line opens its editor. The request intent is peeked so the line's
        // result can be fed back to this screen below.
        assertEquals(2, rows.size());
        rows.get(0).performClick();
        Intent lineIntent = shadowOf(add).peekNextStartedActivityForResult().intent;
        SupRukuGoodsActivity line = App.next(add, SupRukuGoodsActivity.class);
        View lineRoot = line.getWindow().getDecorView();
        assertEquals("乐事薯片", text(lineRoot, R.id.tv_sup_ruku_goods_name));
        assertEquals("4.20", ((EditText) line.findViewById(R.id.et_goods_price)).getText().toString());
        assertEquals("20", ((EditText) line.findViewById(R.id.et_input_count)).getText().toString());
        assertEquals("长期有效", text(lineRoot, R.id.tv_Term_of_validity));
        ((EditText) line.findViewById(R.id.et_goods_price)).setText("0.00");
        ((TitleBarView) line.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        // A price of 0.00 is refused on save. With 4.00 and two reduce clicks, the count goes 20 →
        // 18, so the line total is 18 × 4.00 = 72.00.
        assertEquals("价格不小于0.01", tip());
        ((EditText) line.findViewById(R.id.et_goods_price)).setText("4.00");
        line.findViewById(R.id.tv_count_reduce).performClick();
        line.findViewById(R.id.tv_count_reduce).performClick();
        assertEquals("72.00", text(lineRoot, R.id.tv_sup_purchase_goods_allPrice));
        // 有效期: the day picked in the calendar goes back with the line
        line.findViewById(R.id.tv_Term_of_validity).performClick();
        // The calendar's result is delivered by hand with RESULT_OK and a "date" extra, and the
        // line then shows that date.
        Intent calendar = shadowOf(line).getNextStartedActivityForResult().intent;
        shadowOf(line).receiveResult(calendar, android.app.Activity.RESULT_OK, new Intent().putExtra("date", "2027-06-30"));
        assertEquals("2027-06-30", text(lineRoot, R.id.tv_Term_of_validity));
        // “切换商品”打开选商品页
        line.findViewById(R.id.tv_switch_goods).performClick();
        Intent pick = shadowOf(line).getNextStartedActivityForResult().intent;
        assertEquals(com.garvevel.mkgoods.GoodsActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(true, pick.getBooleanExtra("isRuku", false));
        ((TitleBarView) line.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        // Saving the line sets result code 102, and its copied result reaches the stock-in screen,
        // whose total becomes 72.00 + 36.00 = 108.00.
        assertEquals(102, shadowOf(line).getResultCode());
        shadowOf(add).receiveResult(lineIntent, 102, result(line));
        assertEquals("108.00", text(root, R.id.tv_allMoney));

        ((EditText) add.findViewById(R.id.et_remark)).setText("商城订单到货");
        submit(add);
        // The submit sends the order id as zhuan_order_id, the new supplier's id and the operator
        // name, and carries the picked expiry inside the goodsInfo JSON.
        assertEquals("80004", Db.last(BOOK).p("zhuan_order_id"));
        assertEquals(String.valueOf(supplier.get("supplier_id")), Db.last(BOOK).p("supplier_id"));
        assertEquals("老板", Db.last(BOOK).p("operator_name"));
        assertTrue(Db.last(BOOK).p("goodsInfo").contains("\"expire_time\":\"2027-06-30\""));
        // 一张采购入库单（D2 的单据），库存增加
        assertEquals(billsBefore + 1, Db.set("stockin_bills").size());
        Map<String, Object> bill = Db.set("stockin_bills").get(billsBefore);
        assertEquals("优选零食批发", bill.get("out_warehouse_name"));
        assertEquals("商城订单到货", bill.get("bill_remark"));
        assertEquals(24L, num(bill, "goods_count"));
        assertEquals(108L, num(bill, "total_price"));
        assertEquals(crispsBefore + 18, num(crisps, "repertory"));
        assertEquals(6L, num(rice, "repertory"));
        assertEquals(RuKuListActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        assertEquals(true, add.isFinishing());

        // 它出现在采购单列表里
        RuKuListActivity list = App.open(RuKuListActivity.class);
        // After the list loads, the newest inventory_log entry must have inventory_type 1.
        sent("/wms/supply");
        assertEquals(1L, Mall.num(Db.set("inventory_log").get(Db.set("inventory_log").size() - 1), "inventory_type"));
        assertNotNull(list);
    }

    @Test
    public void m12_anOrderIsBookedInOnlyOnce() {
        // The first booking goes through the full flow, and the bill count is taken after it. The
        // second attempt must then add no bill, show the already-booked tip and leave the screen
        // open.
        submit(fromReceivedOrder("80004"));
        int bills = Db.set("stockin_bills").size();
        SupRukuAddActivity again = fromReceivedOrder("80004");
        submit(again);
        assertEquals("该订单已入库", tip());
        assertEquals(bills, Db.set("stockin_bills").size());
        assertEquals(false, again.isFinishing());
    }
}
