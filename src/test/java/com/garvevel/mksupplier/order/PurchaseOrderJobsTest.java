/*
 * Exercises the purchase-order screens: placing an order from the cart, paying for it, following
 * orders by state and acting from an order's details. Every test starts signed into the mall for
 * Guangzhou, and results are read back with Mall.row, Mall.mine, Db.set, Db.last and Mall.count.
 * confirmWholeCart and open only return once their screen's load request has been sent, and orders
 * filters the user's orders by state. The payment outcome is set by PayTask.answerNextWith before
 * the Alipay choice is clicked. When no answer is set, the tests expect the payment-failed tip.
 */
package com.garvevel.mksupplier.order;

import static com.garvevel.mksupplier.Mall.call;
import static com.garvevel.mksupplier.Mall.num;
import static com.garvevel.mksupplier.Mall.rows;
import static com.garvevel.mksupplier.Mall.sent;
import static com.garvevel.mksupplier.Mall.text;
import static com.garvevel.mksupplier.Mall.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.Mall;
import com.garvevel.mksupplier.SupplierMainActivity;
import com.garvevel.mksupplier.shopcart.SupShopCartActivity;
import com.garvevel.mksupplier.fragment.SupplierOrderFragment;
import com.garvevel.mksupplier.order.fragment.OrderAllFragment;
import com.garvevel.mksupplier.order.fragment.OrderWaitPayFragment;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Db;

/** 采购订单: M9 下单并支付, M10 按状态跟踪订单, M11 订单详情（支付、确认收货）. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseOrderJobsTest {

    /**
     * Paths used as keys for Db.last and Mall.count when checking which requests the screens sent.
     */
    static final String HAND = "/Supply/Cart/HandOrder";
    static final String ALIPAY = "/Supply/Payment/AliPaySign";
    static final String RECEIPT = "/Supply/Order/OrderConfirmReceipt";
    static final String DETAILS = "/Supply/Order/GetOrderDetailsInfo";

    /**
     * Runs App.standIn, then App.login(0), then the mall sign-in, in that order, before every
     * test.
     */
    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        Mall.signedIn(Mall.GUANGZHOU);
    }

    /** The confirm screen as the cart opens it with every cart line selected. */
    static SupConfirmOrderActivity confirmWholeCart() {
        // Selecting all lines and pressing balance opens the confirm screen. The helper returns
        // only after GetDefaultAddress has been sent, so the address fields are in place when the
        // test reads them.
        SupShopCartActivity cart = App.open(SupShopCartActivity.class);
        sent("/Supply/Cart/GetShopCartList");
        cart.findViewById(R.id.box_all_check).performClick();
        cart.findViewById(R.id.btn_balance).performClick();
        SupConfirmOrderActivity confirm = App.next(cart, SupConfirmOrderActivity.class);
        sent("/supply/Address/GetDefaultAddress");
        return confirm;
    }

    /**
     * Keeps the user's orders whose OrderState, read as a number by num, equals state, in the
     * order Mall.mine returns them. It returns an empty list when nothing matches.
     */
    static List<Map<String, Object>> orders(int state) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> o : Mall.mine("supply_orders")) {
            if (num(o, "OrderState") == state) {
                rows.add(o);
            }
        }
        return rows;
    }

    @Test
    public void m9_placeAnOrderAndPayItUnpaid() {
        // Two kinds of goods at 16.80 plus 5.00 postage make the 21.80 to pay. The remark typed
        // here must reach the order as BuyerLy.
        SupConfirmOrderActivity confirm = confirmWholeCart();
        View root = confirm.getWindow().getDecorView();
        assertEquals("李店长", text(root, R.id.tv_order_address_name));
        assertEquals("中山路1号中山路店", text(root, R.id.tv_order_address_details));
        assertEquals("2种", text(root, R.id.tv_goods_count));
        assertEquals("￥16.80", text(root, R.id.tv_goods_allMoney));
        assertEquals("￥5.00", text(root, R.id.tv_order_postage));
        assertEquals("￥21.80", text(root, R.id.tv_order_payMoney));
        ((EditText) confirm.findViewById(R.id.et_order_remark)).setText("周五前送到");

        call(HAND, () -> confirm.findViewById(R.id.btn_goPay).performClick());
        // The order request carries address 70001 and both ids joined by a comma.
        assertEquals("70001", Db.last(HAND).p("address_id"));
        assertEquals("90001,90002", Db.last(HAND).p("shop_ids"));
        // 每个商户一张待付款订单，金额由购物车行和运费算出；购物车清空，库存扣减
        List<Map<String, Object>> placed = new ArrayList<>(orders(0));
        placed.removeIf(o -> "80001".equals(String.valueOf(o.get("OrderId"))));
        assertEquals(2, placed.size());
        assertEquals("4.20", placed.get(0).get("Money"));
        assertEquals("12.60", placed.get(1).get("Money"));
        assertEquals("5.00", placed.get(1).get("Postage"));
        assertEquals("周五前送到", placed.get(1).get("BuyerLy"));
        // Placing the order empties the cart and brings the stock of product map_id 504 down to
        // 397.
        assertEquals(0, Mall.mine("supply_cart").size());
        assertEquals(397L, num(Mall.row("supply_products", "map_id", 504), "stock"));

        // 选支付宝：支付没有完成，订单仍待付款
        View payPopup = Mall.popup();
        call(ALIPAY, () -> payPopup.findViewById(R.id.rb_alipay).performClick());
        App.until(() -> "支付失败".equals(tip()));
        assertTrue(Db.last(ALIPAY).p("id").length() > 0);
        assertEquals(0L, num(placed.get(0), "OrderState"));
        assertEquals("unpaid", Db.set("supply_payments").get(0).get("status"));
        assertEquals("21.80", Db.set("supply_payments").get(0).get("amount"));

        // 再按“去支付”不会重复下单；选微信只取回预支付参数，订单仍待付款
        call("/Supply/Payment/WxPrePay", () -> {
            confirm.findViewById(R.id.btn_goPay).performClick();
            Mall.popup().findViewById(R.id.rb_wx_pay).performClick();
        });
        assertEquals(Db.last(ALIPAY).p("id"), Db.last("/Supply/Payment/WxPrePay").p("id"));
        assertEquals(1, Mall.count(HAND));
        assertEquals(0L, num(placed.get(1), "OrderState"));
    }

    @Test
    public void m9_aPaymentThatGoesThroughOpensTheOrders() {
        SupConfirmOrderActivity confirm = confirmWholeCart();
        call(HAND, () -> confirm.findViewById(R.id.btn_goPay).performClick());
        // The answer is set before the Alipay choice. The test then waits for the confirm screen
        // to finish and checks that it started the mall main screen with isPay true.
        PayTask.answerNextWith("9000");
        call(ALIPAY, () -> Mall.popup().findViewById(R.id.rb_alipay).performClick());
        App.until(confirm::isFinishing);
        Intent main = shadowOf(confirm).getNextStartedActivity();
        assertEquals(SupplierMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isPay", false));
    }

    @Test
    public void m9_anOrderNeedsADeliveryAddress() {
        // Flagging address 70001 as deleted leaves the confirm screen with a blank address name.
        // Pressing pay must then show the choose-address tip, and both cart lines must remain.
        Mall.row("supply_addresses", "AddressId", "70001").put("IsDel", true);
        SupConfirmOrderActivity confirm = confirmWholeCart();
        assertEquals("", text(confirm.getWindow().getDecorView(), R.id.tv_order_address_name));
        call(HAND, () -> confirm.findViewById(R.id.btn_goPay).performClick());
        assertEquals("请选择收货地址", tip());
        assertEquals(2, Mall.mine("supply_cart").size());
    }

    @Test
    public void m10_trackOrdersByStatusAndActOnThem() {
        // The test waits for at least two GetOrderList requests, since both the all list and the
        // wait-payment list are read below. App.settle then runs before the fragments are looked
        // up by type.
        SupplierMainActivity main = App.open(SupplierMainActivity.class);
        main.findViewById(R.id.rb_tab_order).performClick();
        App.until(() -> Mall.count("/Supply/Order/GetOrderList") >= 2);
        App.settle();
        SupplierOrderFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof SupplierOrderFragment) {
                tab = (SupplierOrderFragment) f;
            }
        }
        OrderAllFragment all = null;
        OrderWaitPayFragment waitPay = null;
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof OrderAllFragment) {
                all = (OrderAllFragment) f;
            } else if (f instanceof OrderWaitPayFragment) {
                waitPay = (OrderWaitPayFragment) f;
            }
        }
        RecyclerView allList = all.getView().findViewById(R.id.recyclerView);
        List<View> rows = rows(allList);
        // 全部：新的在前
        assertEquals(4, rows.size());
        assertEquals("待付款", text(rows.get(0), R.id.tv_order_state));
        assertEquals("优选零食批发", text(rows.get(0), R.id.tv_store_name));
        assertEquals(main.getString(R.string.quzhifu), text(rows.get(0), R.id.btn_take));
        assertEquals("待收货", text(rows.get(2), R.id.tv_order_state));
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.lin_bottom_btn).getVisibility());
        assertEquals(1, rows((RecyclerView) waitPay.getView().findViewById(R.id.recyclerView)).size());

        // 待收货的订单确认收货
        call("/Supply/Order/GetOrderList", () -> call(RECEIPT, () -> rows.get(2).findViewById(R.id.btn_take).performClick()));
        assertEquals("80003", Db.last(RECEIPT).p("order_id"));
        assertEquals(4L, num(Mall.row("supply_orders", "OrderId", 80003), "OrderState"));
        assertEquals("已收货", text(rows(allList).get(2), R.id.tv_order_state));

        // 待付款的订单重新付款：新的付款单号，支付未完成
        call("/Supply/Order/GetPayOrderId", () -> rows(allList).get(0).findViewById(R.id.btn_take).performClick());
        assertEquals("80001", Db.last("/Supply/Order/GetPayOrderId").p("order_id"));
        call(ALIPAY, () -> Mall.popup().findViewById(R.id.rb_alipay).performClick());
        App.until(() -> "支付失败".equals(tip()));
        assertEquals(0L, num(Mall.row("supply_orders", "OrderId", 80001), "OrderState"));

        // Tapping row 1 opens the details screen, with the order id passed as a string extra.
        rows(allList).get(1).performClick();
        Intent details = shadowOf(all.getActivity()).getNextStartedActivity();
        assertEquals(SupOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("80002", details.getStringExtra("orderId"));
    }

    @Test
    public void m11_onlyAShippedOrderCanBeConfirmed() {
        // The details load while 80003 can still be confirmed. Its state is then set to 4 directly
        // in the Db rows, so the press is refused on the order's state at press time, not at load
        // time.
        SupOrderDetailsActivity details = open("80003");
        // 这期间订单已在别处确认收货
        Mall.row("supply_orders", "OrderId", 80003).put("OrderState", 4);
        call(RECEIPT, () -> details.findViewById(R.id.btn_take_order).performClick());
        assertEquals("该订单当前不能确认收货", tip());
    }

    /**
     * Builds the intent with orderId as a string extra and returns only once the details request
     * has been sent.
     */
    static SupOrderDetailsActivity open(String orderId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupOrderDetailsActivity.class).putExtra("orderId", orderId);
        SupOrderDetailsActivity details = App.open(SupOrderDetailsActivity.class, intent);
        sent(DETAILS);
        return details;
    }

    @Test
    public void m11_orderDetailsAndConfirmReceipt() {
        SupOrderDetailsActivity details = open("80003");
        View root = details.getWindow().getDecorView();
        assertEquals("李店长", text(root, R.id.tv_order_address_name));
        assertEquals("广东省广州市越秀区北京街道中山路1号中山路店", text(root, R.id.tv_order_address_details));
        assertEquals("2种", text(root, R.id.tv_goods_count));
        assertEquals("80003", text(root, R.id.tv_orderSn));
        // 24×2.10 + 12×2.00
        assertEquals("74.40", text(root, R.id.tv_order_money));
        assertEquals("￥74.40", text(root, R.id.tv_order_allMoney));
        assertEquals("支付宝支付", text(root, R.id.tv_order_payType));
        assertEquals("顺丰速运SF1234567890", text(root, R.id.tv_order_postType));
        assertEquals(details.getString(R.string.querenshouhuo), text(root, R.id.btn_take_order));
        assertEquals(2, rows((RecyclerView) details.findViewById(R.id.recyclerView)).size());

        // The receipt call is nested inside a details reload, so the button text checked
        // afterwards comes from the reloaded order in state 4, which now offers ruku.
        call(DETAILS, () -> call(RECEIPT, () -> details.findViewById(R.id.btn_take_order).performClick()));
        assertEquals(4L, num(Mall.row("supply_orders", "OrderId", 80003), "OrderState"));
        assertEquals(details.getString(R.string.ruku), text(root, R.id.btn_take_order));
    }

    @Test
    public void m11_payForAWaitingOrderFromItsDetails() {
        // Order 80001 is unpaid, so the pay-type row is hidden and the post type shows
        // shangjiapeisong. Pressing the button asks for a pay id, which the test reads from the
        // newest supply_pays row.
        SupOrderDetailsActivity details = open("80001");
        View root = details.getWindow().getDecorView();
        assertEquals(View.GONE, details.findViewById(R.id.lin_pay_tpye).getVisibility());
        assertEquals("5.00", text(root, R.id.tv_order_pastAge));
        assertEquals("￥47.00", text(root, R.id.tv_order_allMoney));
        assertEquals(details.getString(R.string.shangjiapeisong), text(root, R.id.tv_order_postType));
        call("/Supply/Order/GetPayOrderId", () -> details.findViewById(R.id.btn_take_order).performClick());
        String payId = Db.set("supply_pays").get(Db.set("supply_pays").size() - 1).get("pay_id").toString();
        PayTask.answerNextWith("9000");
        // The details count is taken before paying, so only a reload after the payment ends the
        // wait, not the load that open already did.
        int before = Mall.count(DETAILS);
        call(ALIPAY, () -> Mall.popup().findViewById(R.id.rb_alipay).performClick());
        assertEquals(payId, Db.last(ALIPAY).p("id"));
        // 支付成功后重新载入详情
        App.until(() -> Mall.count(DETAILS) > before);
        App.settle();
    }

    @Test
    public void m11_aReceivedOrderGoesToStockIn() {
        // A received order's button opens stock-in with the merchant's name, link man, phone and
        // id as string extras, and the two goods as a serializable list.
        SupOrderDetailsActivity details = open("80004");
        details.findViewById(R.id.btn_take_order).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals(com.garvevel.mksupplier.ruku.SupRukuAddActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("优选零食批发", intent.getStringExtra("mchName"));
        assertEquals("周经理", intent.getStringExtra("linkMan"));
        assertEquals("13500000003", intent.getStringExtra("phone"));
        assertEquals("302", intent.getStringExtra("mchId"));
        assertEquals(2, ((List<?>) intent.getSerializableExtra("goods")).size());
    }
}
