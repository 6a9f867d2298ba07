/*
 * Reaches the search screen the way a clerk does, from the goods library's search bar. It checks
 * that a name or barcode keyword is sent as the search parameter of /goods/list, and that the
 * result rows show the matching item with its sales and price. A tapped row opens the item's
 * details with its goodsId. An empty keyword is refused with a tip before any request is sent.
 */
package com.garvevel.activity.goods;

import static com.garvevel.activity.goods.GoodsTestKit.click;
import static com.garvevel.activity.goods.GoodsTestKit.row;
import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static com.garvevel.activity.goods.GoodsTestKit.text;
import static com.garvevel.activity.goods.GoodsTestKit.tip;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garvevel.bianligou.R;
import com.garvevel.mkgoods.GoodsActivity;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Db;

/** 搜索商品: 按名称或条码. */
@RunWith(RobolectricTestRunner.class)
public class GoodsSearchActivityTest {

    GoodsSearchActivity search;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(2);
        GoodsActivity[] library = new GoodsActivity[1];
        // Opening the goods library sends /goods/list, and setUp waits for it before using the
        // search bar.
        sends("/goods/list", () -> library[0] = App.open(GoodsActivity.class));
        library[0].findViewById(R.id.lin_search).performClick();
        search = App.next(library[0], GoodsSearchActivity.class);
    }

    @Test
    public void findsGoodsByNameOrBarcode() {
        find("可乐");
        assertEquals("可乐", Db.last("/goods/list").p("search"));
        assertEquals(Arrays.asList("可口可乐330ml"), names());
        assertEquals("销量：12", text(row(list(), 0), R.id.tv_goods_sales));

        find("6901234567908");
        assertEquals(Arrays.asList("乐事薯片"), names());
        assertEquals("￥6.50", text(row(list(), 0), R.id.tv_goods_price));

        row(list(), 0).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(GoodsDetailsNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(2, detail.getIntExtra("goodsId", 0));
    }

    @Test
    public void anEmptyKeywordIsNotSearched() {
        // Counts the /goods/list requests before and after, which shows that the empty search
        // sends none.
        int before = GoodsTestKit.count("/goods/list");
        search.findViewById(R.id.tv_search).performClick();
        App.settle();
        assertEquals("请输入要搜索的内容", tip());
        assertEquals(before, GoodsTestKit.count("/goods/list"));
    }

    private void find(String keyword) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        // Waits for /goods/list so that the list holds the answer before it is read.
        click(search.findViewById(R.id.tv_search), "/goods/list");
    }

    private RecyclerView list() {
        return search.findViewById(R.id.recy_goods);
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        // Each call to row lays the list out 4000 pixels tall, so the few result rows are bound
        // before their names are read.
        for (int i = 0; i < list().getAdapter().getItemCount(); i++) {
            out.add(text(row(list(), i), R.id.tv_goods_name));
        }
        return out;
    }
}
