/*
 * Opens GoodsDetailsNewActivity on items from Db and checks what it shows against the same rows.
 * The checks cover name, price, class, stock, purchase count, average cost, and the units sold
 * summed from the orders. It then toggles the shelf state, which is blocked for items that failed
 * the content check. It also deletes and restores an item, checking both the Db row and whether
 * GoodsActivity still lists it. open waits for the details request so that the screen is filled
 * before any assertion.
 */
package com.garvevel.activity.goods;

import static com.garvevel.activity.goods.GoodsTestKit.click;
import static com.garvevel.activity.goods.GoodsTestKit.goods;
import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static com.garvevel.activity.goods.GoodsTestKit.text;
import static com.garvevel.activity.goods.GoodsTestKit.tip;
import static com.garvevel.activity.goods.GoodsTestKit.titleRight;
import static com.garvevel.activity.goods.GoodsTestKit.titleRightText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.bianligou.R;
import com.garvevel.mkgoods.GoodsActivity;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.Db;

/** 商品详情: 数据与统计, 上下架, 删除与恢复. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsNewActivityTest {

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(2);
    }

    @Test
    public void showsTheGoodsAndItsFigures() {
        GoodsDetailsNewActivity screen = open(2);
        assertEquals("2", Db.last("/goods/getgoodsdetail").p("goods_id"));
        assertEquals("乐事薯片", text(screen, R.id.tv_goods_name));
        assertEquals("￥6.50", text(screen, R.id.tv_goods_price));
        assertEquals("分类：零食", text(screen, R.id.tv_goods_classify));
        // Stock, sales, purchase count and average cost are compared with values derived from Db
        // rather than with fixed numbers, so they follow the seeded data.
        assertEquals(String.valueOf(goods(2).get("repertory")), text(screen, R.id.tv_keyong_kucun));
        assertEquals(String.valueOf(soldUnits(2)), text(screen, R.id.tv_sales_volume));
        assertEquals(String.valueOf(goods(2).get("purchase_count")), text(screen, R.id.tv_ruku_count));
        assertEquals("￥" + goods(2).get("InComeAverage"), text(screen, R.id.tv_jinhuo_arerage_price));
        assertEquals("百事食品", text(screen, R.id.tv_supplier));
        // The label names the action, so an item that is on the shelf offers 下架.
        assertEquals("下架", text(screen, R.id.tv_shelves));
        assertEquals("删除", titleRightText(screen, R.id.titleBar));
    }

    @Test
    public void takesTheGoodsOffAndBackOnTheShelf() {
        GoodsDetailsNewActivity screen = open(1);
        // The click sends GoodsUnShelveById and the screen then reloads its details; the test
        // waits for that reload so that the label has been updated.
        click(screen.findViewById(R.id.lin_shelves), "/goods/getgoodsdetail");
        assertEquals("POST", Db.last("/api/Market/goods/GoodsUnShelveById").method);
        assertEquals(0, goods(1).get("goods_state"));
        assertEquals("上架", text(screen, R.id.tv_shelves));

        click(screen.findViewById(R.id.lin_shelves), "/goods/getgoodsdetail");
        assertEquals(1, goods(1).get("goods_state"));
        assertEquals("下架", text(screen, R.id.tv_shelves));
    }

    @Test
    public void goodsThatFailedTheContentCheckCannotBeShelved() {
        // An item with is_check false shows its CheckRemark and refuses shelving with a tip,
        // sending no request.
        goods(1).put("is_check", false);
        goods(1).put("CheckRemark", "图片违规");
        GoodsDetailsNewActivity screen = open(1);
        assertEquals("图片违规", text(screen, R.id.tv_illegal));
        screen.findViewById(R.id.lin_shelves).performClick();
        App.settle();
        assertEquals("您的商品内容违规", tip());
        assertNull(Db.last("/api/Market/goods/GoodsUnShelveById"));
    }

    @Test
    public void deletesAndRestoresTheGoods() {
        GoodsDetailsNewActivity screen = open(3);
        titleRight(screen, R.id.titleBar, "/api/Market/goods/SetGoodsDeleteState");
        assertEquals("1", Db.last("/api/Market/goods/SetGoodsDeleteState").p("is_del"));
        assertEquals(1, goods(3).get("is_del"));
        assertEquals("恢复", titleRightText(screen, R.id.titleBar));
        // Deleting sets result code 108 with the item's class_id, here "1" for goods 3.
        assertEquals(108, shadowOf(screen).getResultCode());
        assertEquals("1", shadowOf(screen).getResultIntent().getStringExtra("class_id"));
        // The deleted item drops out of the goods list and is listed again once it is restored.
        assertFalse(listed("农夫山泉550ml"));

        titleRight(screen, R.id.titleBar, "/api/Market/goods/SetGoodsDeleteState");
        assertEquals(0, goods(3).get("is_del"));
        assertEquals("删除", titleRightText(screen, R.id.titleBar));
        assertTrue(listed("农夫山泉550ml"));
    }

    static GoodsDetailsNewActivity open(int goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsNewActivity.class);
        intent.putExtra("goodsId", goodsId);
        GoodsDetailsNewActivity[] screen = new GoodsDetailsNewActivity[1];
        // Waits for /goods/getgoodsdetail so that the fields are filled when the caller reads
        // them.
        sends("/goods/getgoodsdetail", () -> screen[0] = App.open(GoodsDetailsNewActivity.class, intent));
        return screen[0];
    }

    /** Whether the clerk's goods list (class 饮料) shows the goods. */
    private static boolean listed(String name) {
        GoodsActivity[] screen = new GoodsActivity[1];
        // Opening GoodsActivity sends /goods/list, and the test waits for it so that goodsItems
        // holds the answer.
        sends("/goods/list", () -> screen[0] = App.open(GoodsActivity.class));
        try {
            // goodsItems is private to GoodsActivity, so it is read by reflection; any reflection
            // failure becomes an AssertionError, so callers need no throws clause.
            java.lang.reflect.Field f = GoodsActivity.class.getDeclaredField("goodsItems");
            f.setAccessible(true);
            for (Object item : (List<?>) f.get(screen[0])) {
                if (name.equals(((ShowGoodsList.DataBean) item).getGoods_name())) {
                    return true;
                }
            }
            return false;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Units of the goods sold in the finished orders the stand-in holds. */
    private static int soldUnits(int goodsId) {
        int units = 0;
        for (Map<String, Object> o : Db.set("orders")) {
            // Only orders with OrderState 4 count, and each of their lines for this item adds its
            // GoodsCount; for example, two such lines with 2 and 3 units give 5.
            if (((Number) o.get("OrderState")).intValue() == 4) {
                for (Object line : (List<?>) o.get("GoodsJson")) {
                    Map<?, ?> l = (Map<?, ?>) line;
                    // Ids are compared by their string forms, so an Integer GoodId of 3 matches
                    // goodsId 3.
                    if (String.valueOf(l.get("GoodId")).equals(String.valueOf(goodsId))) {
                        units += ((Number) l.get("GoodsCount")).intValue();
                    }
                }
            }
        }
        return units;
    }
}
