package com.garvevel.mksupplier;

import static com.garvevel.mksupplier.Mall.call;
import static com.garvevel.mksupplier.Mall.rows;
import static com.garvevel.mksupplier.Mall.sent;
import static com.garvevel.mksupplier.Mall.text;
import static com.garvevel.mksupplier.Mall.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garvevel.bianligou.R;
import com.garvevel.mksupplier.fragment.SupplierCategoryFragment;
import com.garvevel.mksupplier.fragment.SupplierHomeFragment;
import com.garvevel.mksupplier.goods.DistributionAreaActivity;
import com.garvevel.mksupplier.goods.GoodsDetailsActivity;
import com.garvevel.mksupplier.goods.SupplierGoodsListActivity;
import com.garvevel.mksupplier.goods.SupplierSearchGoodsActivity;
import com.garvevel.mksupplier.order.SupConfirmOrderActivity;
import com.garvevel.mksupplier.shops.ShopDetailsActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import io.github.xudaojie.qrcodelib.CaptureActivity;
import standin.Db;

/** 进货商城选货: M2 首页加购, M3 按分类, M4 搜索, M5 扫码找货, M6 商品详情加购, M7 进店铺并结算. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {

    /**
     * The goods list request shared by the home list, category list, search, scan and shop page;
     * its parameters show which filter a screen used.
     */
    static final String GOODS = "/supply/Product/GetPropertyList";
    static final String ADD = "/Supply/Cart/AddShopCart";

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // Runs before each test, so a later `signedIn` call in a test replaces the region before
        // any screen opens.
        Mall.signedIn(Mall.GUANGZHOU);
    }

    /**
     * Returns the first attached fragment of the class. A missing page fails with `AssertionError`
     * naming the class, rather than with a `NullPointerException` later.
     */
    static <T extends Fragment> T fragment(SupplierMainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    /**
     * Compares `PropertyMapId` as text. It returns null when the item is not in the cart, so
     * passing the result to `Mall.num` would then throw.
     */
    static Map<String, Object> cartLine(int mapId) {
        for (Map<String, Object> l : Mall.mine("supply_cart")) {
            if (String.valueOf(mapId).equals(String.valueOf(l.get("PropertyMapId")))) {
                return l;
            }
        }
        return null;
    }

    /**
     * First row whose text view `nameId` equals `name`; otherwise it fails with `AssertionError`.
     * Each row must hold a `TextView` with that id.
     */
    static View rowNamed(List<View> rows, int nameId, String name) {
        for (View row : rows) {
            if (name.equals(text(row, nameId))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void m2_browseTheMallHomeAndAddToCart() {
        SupplierMainActivity main = App.open(SupplierMainActivity.class);
        sent(GOODS);
        App.settle();
        // The goods request carries the session's region, set in `setUp`.
        assertEquals(Mall.GUANGZHOU, Db.last(GOODS).p("region_code"));
        // 购物车角标: 购物车里 2 + 3 件
        assertEquals(5, PreferenceStore.getInstance().getShopCartCount());
        View home = fragment(main, SupplierHomeFragment.class).getView();
        List<View> rows = rows((RecyclerView) home.findViewById(R.id.recyclerView));
        // Five rows after laying the list out on the 1080-by-20000 canvas, tall enough for all
        // seeded goods.
        assertEquals(5, rows.size());
        View sprite = rowNamed(rows, R.id.tv_supplier_goods_name, "雪碧330ml");
        assertEquals("￥2.00", text(sprite, R.id.tv_supplier_goods_price));
        assertEquals("广州饮品批发部", text(sprite, R.id.tv_supplier_store_name));

        call(ADD, () -> sprite.findViewById(R.id.tv_supplier_shopCar).performClick());
        // The sprite row adds map id 503. It was not yet in the cart, so a new line with count 1
        // appears and the badge goes from 5 to 6.
        assertEquals("503", Db.last(ADD).p("property_map_id"));
        assertEquals(1L, Mall.num(cartLine(503), "ShopCount"));
        assertEquals(6, PreferenceStore.getInstance().getShopCartCount());
        assertEquals("添加成功", tip());

        // The row click only starts an intent; the details screen is not opened here.
        // `getNextStartedActivity` consumes intents in order, so the details intent must be read
        // before the shop intent below.
        sprite.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("403", details.getStringExtra("goodsId"));
        assertEquals("503", details.getStringExtra("mapId"));
        sprite.findViewById(R.id.tv_supplier_store_in).performClick();
        assertEquals("301", shadowOf(main).getNextStartedActivity().getStringExtra("shopId"));
    }

    @Test
    public void m2_onlyGoodsDeliveredToTheAddressShowAndStockIsChecked() {
        // Replaces the Guangzhou session from `setUp`, before the screen opens.
        Mall.signedIn(Mall.HANGZHOU);
        Map<String, Object> crisps = Mall.row("supply_products", "map_id", 504);
        crisps.put("stock", 3L);
        SupplierMainActivity main = App.open(SupplierMainActivity.class);
        sent(GOODS);
        App.settle();
        List<View> rows = rows((RecyclerView) fragment(main, SupplierHomeFragment.class).getView().findViewById(R.id.recyclerView));
        // 只有优选零食批发配送到浙江
        assertEquals(2, rows.size());
        // 购物车里已有 3 包薯片，库存只剩 3 包
        call(ADD, () -> rowNamed(rows, R.id.tv_supplier_goods_name, "乐事薯片").findViewById(R.id.tv_supplier_shopCar).performClick());
        assertEquals("库存不足，最多可购买3件", tip());
        // The refused add leaves the cart line at its existing 3.
        assertEquals(3L, Mall.num(cartLine(504), "ShopCount"));
    }

    @Test
    public void m3_browseByCategory() {
        SupplierMainActivity main = App.open(SupplierMainActivity.class);
        sent("/supply/Product/GetProductClass");
        App.settle();
        View page = fragment(main, SupplierCategoryFragment.class).getView();
        ListView first = page.findViewById(R.id.lv_firstClass);
        GridView second = page.findViewById(R.id.grid_secondClass);
        // Both adapters hold two items: two first-level classes, and the children of the first
        // class shown by default.
        assertEquals(2, first.getAdapter().getCount());
        assertEquals(2, second.getAdapter().getCount());
        assertEquals("碳酸饮料", text(second.getAdapter().getView(0, null, second), R.id.tv_className));

        // Clicking the second first-level class requests its children, class 102.
        call("/supply/Product/GetProductClass", () -> first.performItemClick(first.getAdapter().getView(1, null, first), 1, 1));
        assertEquals("102", Db.last("/supply/Product/GetProductClass").p("class_id"));
        assertEquals(2, second.getAdapter().getCount());
        assertEquals("饼干糕点", text(second.getAdapter().getView(1, null, second), R.id.tv_className));

        // Picking the first child yields class 10201 in the intent, which is then opened
        // explicitly.
        second.performItemClick(second.getAdapter().getView(0, null, second), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("10201", intent.getStringExtra("classId"));
        SupplierGoodsListActivity list = App.open(SupplierGoodsListActivity.class, intent);
        sent(GOODS);
        App.settle();
        assertEquals("10201", Db.last(GOODS).p("product_type"));
        List<View> rows = rows((RecyclerView) list.findViewById(R.id.recyclerView));
        assertEquals(1, rows.size());
        assertEquals("乐事薯片", text(rows.get(0), R.id.tv_supplier_goods_name));
        call(ADD, () -> rows.get(0).findViewById(R.id.tv_supplier_shopCar).performClick());
        // Trace: crisps go from 3 to 4. The list's badge shows 6, the cart's 5 plus 1.
        assertEquals(4L, Mall.num(cartLine(504), "ShopCount"));
        assertEquals("6", text(list.getWindow().getDecorView(), R.id.tv_shopCart_count));
    }

    @Test
    public void m4_searchGoods() {
        SupplierSearchGoodsActivity search = App.open(SupplierSearchGoodsActivity.class);
        EditText box = search.findViewById(R.id.et_supplier_search_content);
        // With an empty box the click only shows a tip; no goods request is sent, as the next line
        // checks.
        search.findViewById(R.id.tv_supplier_search).performClick();
        assertEquals(search.getString(R.string.qingshurushousuoneirong), tip());
        assertEquals(null, Db.last(GOODS));

        box.setText("可乐");
        call(GOODS, () -> search.findViewById(R.id.tv_supplier_search).performClick());
        assertEquals("可乐", Db.last(GOODS).p("property_name"));
        List<View> rows = rows((RecyclerView) search.findViewById(R.id.recyclerView));
        assertEquals(1, rows.size());
        assertEquals("可口可乐330ml", text(rows.get(0), R.id.tv_supplier_goods_name));
        call(ADD, () -> rows.get(0).findViewById(R.id.tv_supplier_shopCar).performClick());
        // Trace: the cola line goes from 2 to 3, the 2 of the cart's 2 + 3.
        assertEquals(3L, Mall.num(cartLine(501), "ShopCount"));

        box.setText("冰红茶");
        call(GOODS, () -> search.findViewById(R.id.tv_supplier_search).performClick());
        // A search with no hits shows a tip and leaves the list empty.
        assertEquals(search.getString(R.string.zanwushuju), tip());
        assertEquals(0, rows((RecyclerView) search.findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void m5_findGoodsByScanningABarcode() {
        // The scan result comes in as an extra, so the activity handles it on creation without a
        // camera.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupScanGoodsQRActivity.class)
                .putExtra("type", "supplier").putExtra(CaptureActivity.EXTRA_SCAN_RESULT, "6901234567892");
        SupScanGoodsQRActivity scanner = App.open(SupScanGoodsQRActivity.class, intent);
        sent(GOODS);
        assertEquals("6901234567892", Db.last(GOODS).p("property_barcode"));
        Intent found = shadowOf(scanner).getNextStartedActivity();
        assertEquals(SupplierGoodsListActivity.class.getName(), found.getComponent().getClassName());
        assertEquals("6901234567892", found.getStringExtra("code"));
        // After forwarding the found goods, the scanner closes itself.
        assertTrue(scanner.isFinishing());

        // 带着找到的货品打开列表，不再请求
        Db.REQUESTS.clear();
        SupplierGoodsListActivity list = App.open(SupplierGoodsListActivity.class, found);
        List<View> rows = rows((RecyclerView) list.findViewById(R.id.recyclerView));
        assertEquals(1, rows.size());
        assertEquals("可口可乐330ml", text(rows.get(0), R.id.tv_supplier_goods_name));
        assertEquals(null, Db.last(GOODS));
    }

    @Test
    public void m5_unknownOrMalformedCodesAreRefused() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SupScanGoodsQRActivity.class).putExtra("type", "supplier");
        SupScanGoodsQRActivity scanner = App.open(SupScanGoodsQRActivity.class, intent);
        // A 5-digit code is refused on the device: a dialog appears, and no goods request is sent.
        scanner.onScanned("12345");
        App.idle();
        assertEquals("12345" + scanner.getString(R.string.qingchongxinsaomiao), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));
        assertEquals(null, Db.last(GOODS));

        scanner.onScanned("6901234567999");
        sent(GOODS);
        assertEquals(scanner.getString(R.string.meiyouhuoqudaoshangpin),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));
        assertEquals(null, shadowOf(scanner).getNextStartedActivity());
    }

    @Test
    public void m6_viewAProductAndAddItToTheCart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class)
                .putExtra("goodsId", "404").putExtra("mapId", "504");
        GoodsDetailsActivity details = App.open(GoodsDetailsActivity.class, intent);
        sent("/supply/Product/GetProductShop");
        View root = details.getWindow().getDecorView();
        assertEquals("乐事薯片", text(root, R.id.tv_goods_name));
        assertEquals("4.20", text(root, R.id.tv_goods_price));
        assertEquals("(建议零售价：￥6.50)", text(root, R.id.tv_retail_price));
        assertEquals(details.getString(R.string.peisongfanwei) + "：广东省、浙江省", text(root, R.id.tv_post_scope));
        assertEquals(details.getString(R.string.yunfeimaijiachengdan_), text(root, R.id.tv_postage));
        assertEquals(details.getString(R.string.fahuodi) + "： 浙江省杭州市", text(root, R.id.tv_post_delivery));

        details.findViewById(R.id.btn_add_shopCart).performClick();
        View popup = Mall.popup();
        // The add-to-cart popup shows the stock. Entering 3 gives a total of 3 × 4.20 = 12.60.
        assertEquals("库存：400", text(popup, R.id.tv_goods_kucun));
        ((EditText) popup.findViewById(R.id.etAmount)).setText("3");
        assertEquals("￥12.60", text(popup, R.id.tv_goods_allPrice));
        call("/Supply/Cart/AddShopCart", () -> popup.findViewById(R.id.btn_confirm).performClick());
        assertEquals("3", Db.last("/Supply/Cart/AddShopCart").p("shop_count"));
        // Trace: the crisps line goes from 3 to 6. The badge on this screen reads 3, not the
        // line's 6.
        assertEquals(6L, Mall.num(cartLine(504), "ShopCount"));
        assertEquals("3", text(root, R.id.tv_shopCart_count));

        details.findViewById(R.id.tv_post_allscope).performClick();
        DistributionAreaActivity areas = App.next(details, DistributionAreaActivity.class);
        // Two delivery areas, matching the two provinces named in the scope text above.
        assertEquals(2, rows((RecyclerView) areas.findViewById(R.id.recyclerView)).size());
        details.findViewById(R.id.layout_InStore).performClick();
        // The store button opens shop 302, the crisps' seller.
        assertEquals("302", shadowOf(details).getNextStartedActivity().getStringExtra("shopId"));
    }

    @Test
    public void m7_browseOneShopAndCheckOutFromIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopDetailsActivity.class).putExtra("shopId", "301");
        ShopDetailsActivity shop = App.open(ShopDetailsActivity.class, intent);
        sent(GOODS);
        App.settle();
        // Besides the goods list, the shop page asks for the merchant's info by id.
        assertEquals("301", Db.last("/supply/Product/GetMchInfo").p("mch_id"));
        View root = shop.getWindow().getDecorView();
        assertEquals("广州饮品批发部", text(root, R.id.tv_storeName));
        List<View> classes = rows((RecyclerView) shop.findViewById(R.id.recy_first));
        assertEquals(2, classes.size());
        assertEquals("碳酸饮料", text(classes.get(0), R.id.tv_goods_classify));
        // The first class is selected and holds two goods; the goods list below shows three.
        assertEquals("碳酸饮料(2)", text(root, R.id.tv_goods_count));
        List<View> goods = rows((RecyclerView) shop.findViewById(R.id.recy_second));
        assertEquals(3, goods.size());

        // 加一罐雪碧：购物车重新载入，底部合计更新
        View sprite = rowNamed(goods, R.id.tv_goods_name, "雪碧330ml");
        assertEquals("6901234567946", text(sprite, R.id.tv_goods_scanCode));
        // Nested waits: the outer call waits for the cart list reload that follows the inner add
        // request.
        call("/Supply/Cart/GetShopCartList", () -> call(ADD, () -> sprite.findViewById(R.id.tvIncrease).performClick()));
        assertEquals(1L, Mall.num(cartLine(503), "ShopCount"));
        // Trace: 2 + 3 items already in the cart plus the new sprite give 6.
        assertEquals("6", text(root, R.id.tv_count));
        // 2×2.10 + 3×4.20 + 1×2.00
        assertEquals("￥18.80", text(root, R.id.tv_select_price));

        shop.findViewById(R.id.btn_link_store).performClick();
        // The contact button starts a dial intent with the shop's number as `tel:` data.
        assertEquals("tel:13500000001", shadowOf(shop).getNextStartedActivity().getDataString());

        shop.findViewById(R.id.btn_toBalance).performClick();
        Intent confirm = shadowOf(shop).getNextStartedActivity();
        assertEquals(SupConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // The checkout intent carries the goods as a serializable list with three entries.
        assertEquals(3, ((List<?>) confirm.getSerializableExtra("goods")).size());
        assertNotNull(App.open(SupConfirmOrderActivity.class, confirm));
    }
}
