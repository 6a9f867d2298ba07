/*
 * Adds an order of 500 units of goods 3 to Db so that 农夫山泉 outsells 可口可乐. It then switches the
 * goods sort from name to sales on GoodsSortActivity. The test checks that the drinks list in
 * GoodsActivity reorders, and that the sort screen shows the saved choice when it is opened again.
 */
package com.garvevel.activity.goods;

import static com.garvevel.activity.goods.GoodsTestKit.click;
import static com.garvevel.activity.goods.GoodsTestKit.row;
import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static com.garvevel.activity.goods.GoodsTestKit.text;
import static com.garvevel.activity.goods.GoodsTestKit.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.garvevel.bianligou.R;
import com.garvevel.mkgoods.GoodsActivity;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.Db;

/** 商品排序方式: 按名称或按销量, 商品列表随之排序. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSortActivityTest {

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    @Test
    public void sortingBySalesReordersTheGoodsLists() {
        // 农夫山泉 sold far more than 可口可乐 (a finished order of 500 bottles)
        Map<String, Object> line = new LinkedHashMap<>();
        line.put("GoodId", 3);
        line.put("GoodsCount", 500);
        line.put("GoodsPrice", 2.0);
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("OrderId", 9999);
        // OrderState 4 is the state whose lines count as sold, as the reordering below shows.
        order.put("OrderState", 4);
        order.put("GoodsJson", new ArrayList<>(Arrays.asList(line)));
        Db.set("orders").add(order);
        // Before any change the list uses the default order, which puts 可口可乐 first despite the
        // sales.
        assertEquals(Arrays.asList("可口可乐330ml", "农夫山泉550ml"), drinks());

        GoodsSettingActivity setting = App.open(GoodsSettingActivity.class);
        setting.findViewById(R.id.lin_goods_sortSet).performClick();
        GoodsSortActivity[] opened = new GoodsSortActivity[1];
        // Opening the sort screen loads the saved setting from GetGoodsSort, which starts as by
        // name.
        sends("/api/Market/goods/GetGoodsSort", () -> opened[0] = App.next(setting, GoodsSortActivity.class));
        GoodsSortActivity sort = opened[0];
        CheckBox byName = sort.findViewById(R.id.box_name);
        CheckBox bySales = sort.findViewById(R.id.box_sales);
        assertTrue(byName.isChecked());

        // Checking by sales sends SetGoodsSort with sort "1", shows 设置成功 and unchecks by name,
        // since the two boxes act as one choice.
        click(bySales, "/api/Market/goods/SetGoodsSort");
        assertEquals("1", Db.last("/api/Market/goods/SetGoodsSort").p("sort"));
        assertEquals("设置成功", tip());
        assertFalse(byName.isChecked());
        assertEquals(Arrays.asList("农夫山泉550ml", "可口可乐330ml"), drinks());

        // 再次进入时显示保存的方式
        GoodsSortActivity[] again = new GoodsSortActivity[1];
        // When opened fresh, the screen reads the choice back from GetGoodsSort instead of keeping
        // its last state.
        sends("/api/Market/goods/GetGoodsSort", () -> again[0] = App.open(GoodsSortActivity.class));
        assertTrue(((CheckBox) again[0].findViewById(R.id.box_sales)).isChecked());
        assertFalse(((CheckBox) again[0].findViewById(R.id.box_name)).isChecked());
    }

    /** The goods of class 饮料 as the goods library lists them. */
    private static List<String> drinks() {
        GoodsActivity[] opened = new GoodsActivity[1];
        sends("/goods/list", () -> opened[0] = App.open(GoodsActivity.class));
        // Names are read row by row from the right_recyle list, and each row is laid out through
        // row before it is read.
        RecyclerView right = opened[0].findViewById(R.id.right_recyle);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < right.getAdapter().getItemCount(); i++) {
            out.add(text(row(right, i), R.id.tv_goods_name));
        }
        return out;
    }
}
