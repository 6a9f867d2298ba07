/*
 * Drives the goods list screen as employee 2. setUp opens GoodsActivity and waits until the
 * right-hand list has rows, so each test starts from the first goods class fully loaded. The left
 * RecyclerView chooses a class and the right one shows that class's goods; names() reads the right
 * list row by row. GoodsTestKit's click and sends wait for a named request, and goods(id) returns
 * the Db row behind a goods item, which the tests read or change. The filter runs in
 * GoodsScreenActivity, and its result is handed back by hand with receiveResult.
 */
package com.garvevel.mkgoods;

import static com.garvevel.activity.goods.GoodsTestKit.click;
import static com.garvevel.activity.goods.GoodsTestKit.goods;
import static com.garvevel.activity.goods.GoodsTestKit.pick;
import static com.garvevel.activity.goods.GoodsTestKit.row;
import static com.garvevel.activity.goods.GoodsTestKit.text;
import static com.garvevel.activity.goods.GoodsTestKit.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvevel.AppConfig;
import com.garvevel.activity.goods.GoodsDetailsNewActivity;
import com.garvevel.activity.goods.GoodsScreenActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import standin.Db;

/** 商品库: 按分类和筛选条件浏览, 列表里上下架、置顶, 导出 Excel. */
@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

    /**
     * Opened in setUp; every test reads both of its RecyclerViews.
     */
    GoodsActivity screen;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(2);
        screen = App.open(GoodsActivity.class);
        // Loading is asynchronous, so without this wait the goods list could still be empty when
        // the first assertion runs.
        App.until(() -> names().size() > 0);
    }

    @Test
    public void browsesGoodsByClassAndFilter() {
        // The first class holds two goods in this order, and each row shows its class, stock and
        // sales behind labels such as 库存：.
        assertEquals(Arrays.asList("可口可乐330ml", "农夫山泉550ml"), names());
        assertEquals("饮料", text(goodsRow(0), R.id.tv_goods_classify));
        assertEquals("库存：120", text(goodsRow(0), R.id.tv_repertory));
        assertEquals("销量：12", text(goodsRow(0), R.id.tv_goods_sales));

        RecyclerView left = screen.findViewById(R.id.left_recyle);
        // Row 1 of the class list reloads goods with goods_class_id "2", which leaves one item;
        // the click on row 0 below restores the first class before filtering.
        click(row(left, 1), "/goods/list");
        assertEquals("2", Db.last("/goods/list").p("goods_class_id"));
        assertEquals(Arrays.asList("乐事薯片"), names());
        click(row(left, 0), "/goods/list");

        // 筛选: 只看售卖中的商品 (农夫山泉已下架)
        goods(3).put("goods_state", 0);
        // Goods 3 is set to state 0 in Db first, so the 售卖中 filter has a row to drop.
        screen.findViewById(R.id.tv_screen).performClick();
        // The pending result request is captured before the filter screen is fetched, so that its
        // result can be routed back to this screen later.
        Intent request = shadowOf(screen).peekNextStartedActivityForResult().intent;
        GoodsScreenActivity filter = App.next(screen, GoodsScreenActivity.class);
        filter.findViewById(R.id.lin_state).performClick();
        App.idle();
        // pick(1) chooses the second option of the state picker that lin_state opened; App.idle
        // lets the picker show first.
        pick(1); // 售卖中
        filter.findViewById(R.id.btn_confirm).performClick();
        // Feeding the filter's result code and intent back reloads the list with goods_state "1",
        // which leaves only the goods still on sale.
        com.garvevel.activity.goods.GoodsTestKit.sends("/goods/list", () -> shadowOf(screen).receiveResult(request,
                shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent()));
        assertEquals("1", Db.last("/goods/list").p("goods_state"));
        assertEquals(Arrays.asList("可口可乐330ml"), names());
    }

    @Test
    public void unshelvesAndPinsFromTheList() {
        // 农夫山泉: 下架
        goodsRow(1).findViewById(R.id.iv_goods_arrow).performClick();
        // The arrow expands row 1's buttons. Unshelving goods 3 is followed by a list reload, and
        // that reload is the request awaited; afterwards the row shows the state tag and the
        // button reads 上架.
        click(goodsRow(1).findViewById(R.id.btn_goods_up_and_down), "/goods/list"); // 下架, then the list reloads
        assertEquals("3", Db.last("/api/Market/goods/GoodsUnShelveById").p("goodsId"));
        assertEquals(0, goods(3).get("goods_state"));
        assertEquals(View.VISIBLE, goodsRow(1).findViewById(R.id.tv_goods_state).getVisibility());
        assertEquals("上架", text(goodsRow(1), R.id.btn_goods_up_and_down));

        // 农夫山泉: 置顶后排在第一
        goodsRow(1).findViewById(R.id.iv_goods_arrow).performClick();
        // Pinning sends istop "1", and the reloaded list puts the pinned goods first, where its
        // button now reads 取消置顶.
        click(goodsRow(1).findViewById(R.id.btn_goods_setTop), "/goods/list");
        assertEquals("1", Db.last("/api/Market/goods/SetGoodsIsTop").p("istop"));
        assertEquals(Arrays.asList("农夫山泉550ml", "可口可乐330ml"), names());
        assertEquals("取消置顶", text(goodsRow(0), R.id.btn_goods_setTop));

        // 点商品进入详情
        goodsRow(0).performClick();
        // A tap on a row opens the details screen with the goods id as the int extra goodsId, here
        // 3.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailsNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("goodsId", 0));
    }

    @Test
    public void exportsTheGoodsListToExcel() throws Exception {
        // The file name is built from excelExportDir, the brand id, 商品报表 and today's date in
        // yyyy-MM-dd, so it must be recomputed in the same way to be found.
        click(screen.findViewById(R.id.tv_download), "/api/Market/goods/DownloadGoodsExcel");
        File file = new File(AppConfig.excelExportDir + Db.BRAND_ID + "/商品报表"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".xls");
        assertTrue(file.getPath(), file.isFile());
        String sheet = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The file is read as UTF-8 text and must hold a <Workbook element, a goods name and a
        // barcode.
        assertTrue(sheet.contains("<Workbook") && sheet.contains("乐事薯片") && sheet.contains("6901234567915"));
        assertEquals("导出成功", tip());
    }

    /**
     * The row view at position in the goods list.
     */
    private View goodsRow(int position) {
        return row(screen.findViewById(R.id.right_recyle), position);
    }

    /**
     * Reads names for positions 0 to itemCount - 1, so an empty adapter gives an empty list;
     * setUp's wait relies on this.
     */
    private List<String> names() {
        RecyclerView right = screen.findViewById(R.id.right_recyle);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < right.getAdapter().getItemCount(); i++) {
            out.add(text(row(right, i), R.id.tv_goods_name));
        }
        return out;
    }
}
