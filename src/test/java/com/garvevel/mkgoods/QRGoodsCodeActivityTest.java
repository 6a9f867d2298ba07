/*
 * Covers finding goods by barcode, both from a scan and from the typed-input screen. Each lookup
 * sends QueryGoodsFromLibary with the code as goodsnum. A code in the store's goods opens
 * GoodsDetailsNewActivity with its goodsId, while a code found only in the barcode library opens
 * GoodsAddActivity with the code as customCode. The input screen is opened anew for each case, so
 * getNextStartedActivity reads only the intent of that lookup.
 */
package com.garvevel.mkgoods;

import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.GoodsBarcodeInputActivity;
import com.garvevel.activity.goods.GoodsDetailsNewActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Db;

/** 扫码或输入条码查找商品: 本店已有的打开详情, 没有的去添加. */
@RunWith(RobolectricTestRunner.class)
public class QRGoodsCodeActivityTest {

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(2);
    }

    @Test
    public void aScannedBarcodeOfTheStoreOpensItsDetails() {
        QRGoodsCodeActivity scanner = App.open(QRGoodsCodeActivity.class);
        // onScanned receives the decoded code directly, and the test waits for the lookup that it
        // sends.
        sends("/api/Market/goods/QueryGoodsFromLibary", () -> scanner.onScanned("6901234567915"));
        assertEquals("6901234567915", Db.last("/api/Market/goods/QueryGoodsFromLibary").p("goodsnum"));
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(GoodsDetailsNewActivity.class.getName(), next.getComponent().getClassName());
        // Barcode 6901234567915 belongs to goods 3 of the store.
        assertEquals(3, next.getIntExtra("goodsId", 0));
    }

    @Test
    public void aTypedBarcodeFindsTheGoodsOrLeadsToAdding() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsBarcodeInputActivity.class);
        // The same intent with qrcode true is used for all three opens of the input screen.
        intent.putExtra("qrcode", true);
        GoodsBarcodeInputActivity input = App.open(GoodsBarcodeInputActivity.class, intent);
        type(input, "6901234567908");
        Intent next = shadowOf(input).getNextStartedActivity();
        assertEquals(GoodsDetailsNewActivity.class.getName(), next.getComponent().getClassName());
        // 6901234567908 maps to goods 2 of the store.
        assertEquals(2, next.getIntExtra("goodsId", 0));

        // 条码库里有、本店还没有的商品: 去添加
        input = App.open(GoodsBarcodeInputActivity.class, intent);
        type(input, "6901234567922");
        next = shadowOf(input).getNextStartedActivity();
        assertEquals(GoodsAddActivity.class.getName(), next.getComponent().getClassName());
        // The unknown code is carried into the add screen so it can be filled in there.
        assertEquals("6901234567922", next.getStringExtra("customCode"));

        // 超过 14 位的不查
        int before = com.garvevel.activity.goods.GoodsTestKit.count("/api/Market/goods/QueryGoodsFromLibary");
        input = App.open(GoodsBarcodeInputActivity.class, intent);
        ((EditText) input.findViewById(R.id.edit_inputCode)).setText("123456789012345");
        input.findViewById(R.id.btn_confirm).performClick();
        // settle lets any request go out before the count is compared.
        App.settle();
        assertEquals(before, com.garvevel.activity.goods.GoodsTestKit.count("/api/Market/goods/QueryGoodsFromLibary"));
        assertNull(shadowOf(input).getNextStartedActivity());
    }

    /**
     * Types the code and clicks confirm, waiting for the lookup request it sends.
     */
    private static void type(GoodsBarcodeInputActivity input, String code) {
        ((EditText) input.findViewById(R.id.edit_inputCode)).setText(code);
        sends("/api/Market/goods/QueryGoodsFromLibary", () -> input.findViewById(R.id.btn_confirm).performClick());
    }
}
