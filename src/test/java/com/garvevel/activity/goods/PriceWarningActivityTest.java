/*
 * Checks the price-warning list. Two goods are repriced through the goods edit screen: one below
 * its average purchase price and one above it. The list screen must then show only the cheaper
 * one, with its price, average and gap formatted by NumberUtils, and its row must open the goods
 * details for that item.
 */
package com.garvevel.activity.goods;

import static com.garvevel.activity.goods.GoodsTestKit.row;
import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static com.garvevel.activity.goods.GoodsTestKit.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garvevel.bianligou.R;
import com.garvevel.library.utils.NumberUtils;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Db;

/** 改价预警: 改价后售价低于进货均价的商品. */
@RunWith(RobolectricTestRunner.class)
public class PriceWarningActivityTest {

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        PreferenceStore.getInstance().setBoolean("TagVerification", true);
    }

    @Test
    public void listsPriceChangesBelowThePurchasePrice() {
        double cost = Double.parseDouble(String.valueOf(GoodsTestKit.goods(1).get("InComeAverage")));
        reprice(1, "1.50");   // 可口可乐: below its purchase price
        reprice(3, "2.50");   // 农夫山泉: dearer, no warning
        // Each saved edit adds one price change, so both were recorded even though only one will
        // warn.
        assertEquals(2, Db.set("price_changes").size());

        // The lambda cannot assign a local, so the screen is passed out through a one-slot array
        // while sends waits for the list request.
        PriceWarningActivity[] opened = new PriceWarningActivity[1];
        sends("/v1/wms/goods.api/getpricewarning", () -> opened[0] = App.open(PriceWarningActivity.class));
        PriceWarningActivity screen = opened[0];
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = row(list, 0);
        assertEquals("可口可乐330ml", text(item, R.id.tv_name));
        assertEquals("销售价格：1.5", text(item, R.id.tv_sellingprice));
        assertEquals("进货均价：" + NumberUtils.formatNumber(cost), text(item, R.id.tv_purchaseprice));
        // The gap shown is the average price minus the new 1.5.
        assertEquals("销售价小于成本价格+" + NumberUtils.formatNumber(cost - 1.5) + "元", text(item, R.id.tv_price));

        item.performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailsNewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("goodsId", 0));
    }

    /** Changes a goods item's price through its edit screen. */
    private static void reprice(int goodsId, String price) {
        // Origin, selling and member price all get the same value, and the save waits for the
        // UpdateGoods request.
        GoodsAddActivity edit = GoodsAddActivityTest.openEdit(goodsId);
        ((EditText) edit.findViewById(R.id.et_origin_price)).setText(price);
        ((EditText) edit.findViewById(R.id.et_goods_price)).setText(price);
        ((EditText) edit.findViewById(R.id.et_goods_member_price)).setText(price);
        GoodsAddActivityTest.save(edit, "/api/Market/goods/UpdateGoods");
    }
}
