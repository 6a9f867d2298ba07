package com.garvevel.mksupplier.shopcart;

import static com.garvevel.mksupplier.Mall.call;
import static com.garvevel.mksupplier.Mall.rows;
import static com.garvevel.mksupplier.Mall.sent;
import static com.garvevel.mksupplier.Mall.text;
import static com.garvevel.mksupplier.Mall.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.garvevel.activity.goods.supplier.SupplierMainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.Mall;
import com.garvevel.mksupplier.bean.SupShopCartBean;
import com.garvevel.mksupplier.order.SupConfirmOrderActivity;
import com.garvevel.mksupplier.shops.SupplierStoreListActivity;
import com.garvevel.testing.App;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.Db;

/** 进货购物车: M8 购物车（数量、勾选、删除、结算）, M14 旧购物车和门店列表页. */
@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

    static final String CART = "/Supply/Cart/GetShopCartList";
    static final String COUNT = "/Supply/Cart/UpdateCartShopCount";
    static final String DELETE = "/Supply/Cart/DelShopCart";

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        Mall.signedIn(Mall.GUANGZHOU);
    }

    /** The row of one cart line as the list shows it (laid out, so its tips have a window). */
    static View child(SupShopCartActivity cart, int group, int child) {
        ExpandableListView list = cart.findViewById(R.id.lv_sup_shopCart_exView);
        // Without a measure and layout pass the list has no child views, and getChildAt would find
        // nothing. The tall height lets the rows the tests ask for be laid out at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // getChildAt indexes only the views that are laid out. So the packed group/child position
        // is turned into a flat list position, in which group headers count too, and then shifted
        // by the first visible position.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        return list.getChildAt(flat - list.getFirstVisiblePosition());
    }

    static long count(int shopId) {
        return Mall.num(Mall.row("supply_cart", "ShopId", shopId), "ShopCount");
    }

    @Test
    public void m8_changeQuantitiesSelectAndCheckOut() {
        SupShopCartActivity cart = App.open(SupShopCartActivity.class);
        sent(CART);
        ExpandableListAdapter adapter = ((ExpandableListView) cart.findViewById(R.id.lv_sup_shopCart_exView)).getExpandableListAdapter();
        assertEquals(2, adapter.getGroupCount());
        ExpandableListView list = cart.findViewById(R.id.lv_sup_shopCart_exView);
        assertEquals("广州饮品批发部", text(adapter.getGroupView(0, true, null, list), R.id.tv_shope_cart_storeName));
        View cola = child(cart, 0, 0);
        assertEquals("可口可乐330ml", text(cola, R.id.tv_shop_cart_goodsName));
        assertEquals("2", text(cola, R.id.tv_amount));

        // 加一件、再减一件：每次都把新数量写回购物车
        call(COUNT, () -> cola.findViewById(R.id.tvIncrease).performClick());
        // The count update carries shop_counts as JSON text with the shop id quoted as a string,
        // so a substring check finds the line that changed.
        assertTrue(Db.last(COUNT).p("shop_counts").contains("\"shop_id\":\"90001\""));
        // The cola line started at 2, and one increase gives 3.
        assertEquals(3L, count(90001));
        View crisps = child(cart, 1, 0);
        call(COUNT, () -> crisps.findViewById(R.id.tvDecrease).performClick());
        assertEquals(2L, count(90002));

        // 输入的数量不能超过库存
        crisps.findViewById(R.id.tv_amount).performClick();
        // Tapping the amount opens an input dialog. The edit field and the confirm button are
        // looked up in that dialog's decor view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_dialog_message)).setText("401");
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        // 401 is above the stock of 400, so the tip shows the max-stock message followed by the
        // limit 400, and the test sends no count update yet.
        assertEquals(cart.getString(R.string.shangpinzuidakucun) + "400", tip());
        ((EditText) dialog.findViewById(R.id.et_dialog_message)).setText("10");
        call(COUNT, () -> dialog.findViewById(R.id.btn_dialog_right).performClick());
        assertEquals(10L, count(90002));

        // 没选商品不能结算；全选后合计 3×2.10 + 10×4.20
        cart.findViewById(R.id.btn_balance).performClick();
        // No line is checked yet, so checkout stops at a tip.
        assertEquals("请先选择商品", tip());
        cart.findViewById(R.id.box_all_check).performClick();
        // Selecting all gives 3 cola plus 10 crisps, which is 13 pieces. The total is 3 × 2.10 +
        // 10 × 4.20 = 6.30 + 42.00 = 48.30.
        assertEquals("13件", text(cart.getWindow().getDecorView(), R.id.tv_checkCount));
        assertEquals("￥48.30", text(cart.getWindow().getDecorView(), R.id.tv_shopCart_allMoney));
        // 取消勾选薯片
        child(cart, 1, 0).findViewById(R.id.box_check).performClick();
        // With crisps unchecked only the 3 cola remain counted.
        assertEquals("3件", text(cart.getWindow().getDecorView(), R.id.tv_checkCount));
        cart.findViewById(R.id.btn_balance).performClick();
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(SupConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        List<?> goods = (List<?>) confirm.getSerializableExtra("goods");
        assertEquals(1, goods.size());
        assertEquals(90001, ((SupShopCartBean.ProductBean) goods.get(0)).getShopId());
    }

    @Test
    public void m8_deleteOneLineOrTheSelectedOnes() {
        SupShopCartActivity cart = App.open(SupShopCartActivity.class);
        sent(CART);
        TitleBarView titleBar = cart.findViewById(R.id.titleBar);
        // The title bar's third child acts as the bulk delete. With nothing checked it only shows
        // a tip.
        titleBar.getChildAt(2).performClick();
        assertEquals("请先选择商品", tip());

        call(DELETE, () -> child(cart, 1, 0).findViewById(R.id.tv_delete).performClick());
        assertEquals("90002", Db.last(DELETE).p("shop_ids"));
        assertNull(Mall.row("supply_cart", "ShopId", 90002));
        ExpandableListView list = cart.findViewById(R.id.lv_sup_shopCart_exView);
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());

        child(cart, 0, 0).findViewById(R.id.box_check).performClick();
        titleBar.getChildAt(2).performClick();
        // Bulk delete first asks for confirmation. Confirming sends the delete and a cart reload
        // follows, so the action is wrapped in a wait on both paths.
        call(CART, () -> call(DELETE, () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick()));
        assertEquals("90001", Db.last(DELETE).p("shop_ids"));
        assertEquals(0, Mall.mine("supply_cart").size());
        assertEquals(0, list.getExpandableListAdapter().getGroupCount());
        cart.finish();
        App.idle();
        // After the screen finishes and its pending main-thread work runs, the cart count kept in
        // preferences must be 0 for the now-empty cart.
        assertEquals(0, PreferenceStore.getInstance().getShopCartCount());
    }

    @Test
    public void m14_theOldCartScreen() {
        ShopCartActivity cart = App.open(ShopCartActivity.class);
        sent(CART);
        List<View> stores = rows((RecyclerView) cart.findViewById(R.id.recyclerView));
        assertEquals(2, stores.size());
        assertEquals("优选零食批发", text(stores.get(1), R.id.tv_shope_cart_storeName));
        ViewGroup crispsList = stores.get(1).findViewById(R.id.lv_shopcart_list);
        View crisps = crispsList.getChildAt(0);
        assertEquals("乐事薯片", text(crisps, R.id.tv_shop_cart_goodsName));

        // On the old screen, typing into the amount field alone sends the update, with no dialog
        // or confirm button.
        call(COUNT, () -> ((EditText) crisps.findViewById(R.id.etAmount)).setText("10"));
        assertEquals(10L, count(90002));
        call(COUNT, () -> ((EditText) crisps.findViewById(R.id.etAmount)).setText("5"));
        assertEquals(5L, count(90002));
        crisps.findViewById(R.id.box_check).performClick();
        assertEquals("5件", text(cart.getWindow().getDecorView(), R.id.tv_checkCount));
        // Only crisps are checked: 5 × 4.20 = 21.00.
        assertEquals("￥21.00", text(cart.getWindow().getDecorView(), R.id.tv_shopCart_allMoney));

        cart.findViewById(R.id.btn_balance).performClick();
        assertEquals(SupConfirmOrderActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        TitleBarView titleBar = cart.findViewById(R.id.titleBar);
        // Here the title bar's delete removes the checked crisps line without a dialog. The cart
        // reload that follows leaves one store.
        call(CART, () -> call(DELETE, () -> titleBar.getChildAt(2).performClick()));
        assertEquals("90002", Db.last(DELETE).p("shop_ids"));
        assertEquals(1, rows((RecyclerView) cart.findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void m14_theStoreListAndTheEmptySupplierScreenOpen() {
        SupplierStoreListActivity stores = App.open(SupplierStoreListActivity.class);
        assertEquals("门店", ((android.widget.TextView) ((TitleBarView) stores.findViewById(R.id.titleBar)).getChildAt(1)).getText().toString());
        // Opened only to show that the supplier main screen starts without throwing; nothing on it
        // is checked.
        App.open(SupplierMainActivity.class);
    }
}
