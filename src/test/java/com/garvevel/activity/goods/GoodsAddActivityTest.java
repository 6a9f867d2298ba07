/*
 * Drives GoodsAddActivity through its ways of filling in a new item: a scanned code the shop
 * lacks, and a typed code found in the barcode library. It also covers the form checks, the
 * server's refusals, and edit mode with its price-change check. Each step that sends a request is
 * wrapped in sends so the test waits for the answer. Db is then read for the recorded request
 * parameters and for the rows in goods and price_changes. Screens are opened one from another with
 * App.next, and results between them are handed over by hand.
 */
package com.garvevel.activity.goods;

import static com.garvevel.activity.goods.GoodsTestKit.row;
import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static com.garvevel.activity.goods.GoodsTestKit.text;
import static com.garvevel.activity.goods.GoodsTestKit.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garvevel.activity.goods.goodsclassify.GoodsClassifyManagerActivity;
import com.garvevel.activity.goods.goodstag.TagVerificationActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mkgoods.QRGoodsCodeActivity;
import com.garvevel.testing.App;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.Db;

/** 添加商品 (扫码未找到的条码、条码库、外部条码查询、拍照上传) 与编辑商品. */
@RunWith(RobolectricTestRunner.class)
public class GoodsAddActivityTest {

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(2);
        // Granted up front so that the camera scanner and the gallery picker used below do not
        // stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void addsAnUnknownScannedBarcodeWithClassAndPhoto() throws Exception {
        // 扫到本店没有的条码: 进入添加页, 外部条码查询填好名称、价格、说明和图片
        QRGoodsCodeActivity scanner = App.open(QRGoodsCodeActivity.class);
        // Scanning queries the barcode library first; the add screen opened next sends the scanned
        // code to /66-22, as the assertion below checks.
        sends("/api/Market/goods/QueryGoodsFromLibary", () -> scanner.onScanned("6920000000017"));
        // A one-element array is used because a lambda can only capture effectively final locals,
        // so the opened screen is written into a slot.
        GoodsAddActivity[] opened = new GoodsAddActivity[1];
        sends("/66-22", () -> opened[0] = App.next(scanner, GoodsAddActivity.class));
        GoodsAddActivity add = opened[0];
        assertEquals("6920000000017", Db.last("/66-22").p("code"));
        assertEquals("统一冰红茶 500ml", text(add, R.id.et_goods_name));
        assertEquals("3.50", text(add, R.id.et_origin_price));
        assertEquals("统一企业（中国）投资有限公司", text(add, R.id.et_goods_explain));

        // 选择分类: 零食
        add.findViewById(R.id.lin_goods_classify).performClick();
        // Peeked rather than consumed, so the same request intent can be handed back with the
        // picker's result below.
        Intent request = shadowOf(add).peekNextStartedActivityForResult().intent;
        GoodsClassifyManagerActivity[] picker = new GoodsClassifyManagerActivity[1];
        sends("/api/Market/goods/GetGoodsClassList", () -> picker[0] = App.next(add, GoodsClassifyManagerActivity.class));
        GoodsClassifyManagerActivity classes = picker[0];
        ((View) row(classes.findViewById(R.id.recy_goods_classify), 1).findViewById(R.id.tv_goods_classify).getParent()).performClick();
        // Robolectric does not pass one activity's result to another, so the picker's result code
        // and intent are delivered to the add screen by hand.
        shadowOf(add).receiveResult(request, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        assertEquals("零食", text(add, R.id.tv_goods_classify));

        // 拍照: 选一张照片, 压缩后上传
        RecyclerView images = add.findViewById(R.id.recy_imgs);
        // Tapping row 1 of the image list opens the gallery picker.
        row(images, 1).performClick();
        GalleryPickActivity gallery = App.next(add, GalleryPickActivity.class);
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        File shot = photo();
        // Returning the photo's file URI as the picked image starts the request to UploadImg.
        sends("/api/Market/goods/UploadImg",
                () -> shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot))));
        // Polls until the image list holds three items, which is when the uploaded photo has been
        // added to it.
        App.until(() -> images.getAdapter().getItemCount() == 3);
        assertNotNull(Db.last("/api/Market/goods/UploadImg").files.get("type"));

        save(add, "/api/Market/goods/AddGoods");
        Map<String, Object> added = Db.set("goods").get(Db.set("goods").size() - 1);
        assertEquals("统一冰红茶 500ml", added.get("goods_name"));
        assertEquals("6920000000017", added.get("goods_num"));
        assertEquals(2, added.get("goods_class_id"));
        assertEquals(3.5, added.get("origin_price"));
        // goods_img is comma-joined, with two entries; the second is the uploaded photo under the
        // upload server's image path.
        String[] imgs = String.valueOf(added.get("goods_img")).split(",");
        assertEquals(2, imgs.length);
        assertTrue(imgs[1].startsWith("https://api.shop.example/img/"));

        // 保存后打开新商品的详情
        GoodsDetailsNewActivity[] shown = new GoodsDetailsNewActivity[1];
        // After saving, the add screen opens the details of the new item, which loads them from
        // /goods/getgoodsdetail.
        sends("/goods/getgoodsdetail", () -> shown[0] = App.next(add, GoodsDetailsNewActivity.class));
        GoodsDetailsNewActivity detail = shown[0];
        assertEquals("统一冰红茶 500ml", text(detail, R.id.tv_goods_name));
        assertEquals("分类：零食", text(detail, R.id.tv_goods_classify));
    }

    @Test
    public void typedBarcodeFillsTheFormFromTheBarcodeLibrary() {
        GoodsAddActivity add = App.open(GoodsAddActivity.class);
        // Typing a code is enough to query the barcode library; a code found there fills the name
        // and the price and, unlike the scan path, sends nothing to /66-22.
        sends("/api/Market/goods/QueryGoodsFromLibary",
                () -> ((EditText) add.findViewById(R.id.et_goods_num)).setText("6901234567922"));
        assertEquals("康师傅红烧牛肉面", text(add, R.id.et_goods_name));
        assertEquals("4.50", text(add, R.id.et_origin_price));
        assertNull(Db.last("/66-22"));
        save(add, "/api/Market/goods/AddGoods");
        assertEquals("6901234567922", Db.last("/api/Market/goods/AddGoods").p("goodsnum"));
        assertEquals("康师傅红烧牛肉面", Db.set("goods").get(Db.set("goods").size() - 1).get("goods_name"));
    }

    @Test
    public void formChecksAndServerRefusalsAreShown() {
        GoodsAddActivity add = App.open(GoodsAddActivity.class);
        ((EditText) add.findViewById(R.id.et_goods_name)).setText("自制饭团");
        ((EditText) add.findViewById(R.id.et_origin_price)).setText("5");
        // There is no barcode yet, so the form is refused locally with a tip.
        save(add);
        assertEquals("请扫描或输入商品条码", tip());

        // A code unknown to the library goes to /66-22; the name and prices are typed again after
        // that answer is handled.
        sends("/66-22", () -> ((EditText) add.findViewById(R.id.et_goods_num)).setText("2000000000015"));
        ((EditText) add.findViewById(R.id.et_goods_name)).setText("自制饭团");
        ((EditText) add.findViewById(R.id.et_origin_price)).setText("5");
        ((EditText) add.findViewById(R.id.et_goods_price)).setText("6");
        // A promotional price of 6 over an original price of 5 is refused, and nothing reaches
        // AddGoods.
        save(add);
        assertEquals("促销价格不能大于原价", tip());
        assertNull(Db.last("/api/Market/goods/AddGoods"));
        // a price of only a dot (its digit wiped out) is not a number
        ((EditText) add.findViewById(R.id.et_goods_price)).setText("");
        ((EditText) add.findViewById(R.id.et_origin_price)).setText("5.");
        ((EditText) add.findViewById(R.id.et_origin_price)).getText().delete(0, 1);
        // The original price now holds only "." and the promotional one is empty, so the only
        // failure left to report is the unparsable number.
        save(add);
        assertEquals("输入有误", tip());
        assertNull(Db.last("/api/Market/goods/AddGoods"));
        ((EditText) add.findViewById(R.id.et_origin_price)).setText("5");

        // 本店已有的条码: 服务器拒绝
        int before = Db.set("goods").size();
        // 6901234567892 is already a goods item of this shop, so the lookup answers but the server
        // refuses AddGoods and the goods set keeps its size.
        sends("/api/Market/goods/QueryGoodsFromLibary",
                () -> ((EditText) add.findViewById(R.id.et_goods_num)).setText("6901234567892"));
        ((EditText) add.findViewById(R.id.et_goods_price)).setText("");
        save(add, "/api/Market/goods/AddGoods");
        assertEquals("此商品已添加", tip());
        assertEquals(before, Db.set("goods").size());
    }

    @Test
    public void editsAGoodsItem() {
        // Gives goods 2 a promotional price in Db so that the edit form shows one.
        GoodsTestKit.goods(2).put("goods_price", 5.50);
        GoodsAddActivity edit = openEdit(2);
        assertEquals("乐事薯片", text(edit, R.id.et_goods_name));
        assertEquals("6.50", text(edit, R.id.et_origin_price));
        assertEquals("5.50", text(edit, R.id.et_goods_price));
        assertEquals("零食", text(edit, R.id.tv_goods_classify));
        // 未改动就返回: 直接关闭, 不问是否放弃
        edit.onBackPressed();
        assertTrue(edit.isFinishing());

        edit = openEdit(2);
        ((EditText) edit.findViewById(R.id.et_goods_name)).setText("乐事薯片 原味");
        save(edit, "/api/Market/goods/UpdateGoods");
        // UpdateGoods carries the edited item's id as goodsid; because only the name changed, no
        // price_changes row is written.
        assertEquals("2", Db.last("/api/Market/goods/UpdateGoods").p("goodsid"));
        assertEquals("乐事薯片 原味", GoodsTestKit.goods(2).get("goods_name"));
        assertTrue(edit.isFinishing());
        assertTrue(Db.set("price_changes").isEmpty());
    }

    @Test
    public void aPriceChangeNeedsTheVerificationFirst() {
        GoodsAddActivity edit = openEdit(1);
        ((EditText) edit.findViewById(R.id.et_origin_price)).setText("3.50");
        ((EditText) edit.findViewById(R.id.et_goods_price)).setText("3.50");
        // Changing the price without the TagVerification flag shows a toast, starts
        // TagVerificationActivity and sends no UpdateGoods.
        save(edit);
        assertEquals("修改价格需要验证", GoodsTestKit.toast());
        assertEquals(TagVerificationActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        assertNull(Db.last("/api/Market/goods/UpdateGoods"));

        // With the TagVerification flag set, the same save is sent and the price change is
        // recorded.
        PreferenceStore.getInstance().setBoolean("TagVerification", true);
        save(edit, "/api/Market/goods/UpdateGoods");
        assertEquals(3.5, GoodsTestKit.goods(1).get("origin_price"));
        Map<String, Object> change = Db.set("price_changes").get(0);
        // The change row keeps the old price 3.0 next to the new 3.5.
        assertEquals(3.0, change.get("old_goods_price"));
        assertEquals(3.5, change.get("goods_price"));
    }

    // ---- helpers

    static GoodsAddActivity openEdit(int goodsId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsAddActivity.class);
        intent.putExtra("goodsId", goodsId);
        GoodsAddActivity[] edit = new GoodsAddActivity[1];
        // A goodsId extra makes the screen load the item from GetGoodsDetail, and the test waits
        // for that answer so the form is filled before it returns.
        sends("/api/Market/goods/GetGoodsDetail", () -> edit[0] = App.open(GoodsAddActivity.class, intent));
        return edit[0];
    }

    /** Taps 保存 where the form is refused before anything is sent. */
    static void save(GoodsAddActivity screen) {
        ((TitleBarView) screen.findViewById(R.id.tbtitle)).getChildAt(2).performClick();
        // Settles pending work so that the refusal tip is showing when the caller reads it.
        App.settle();
    }

    /** Taps 保存 and waits for the request to the path. */
    static void save(GoodsAddActivity screen, String path) {
        GoodsTestKit.titleRight(screen, R.id.tbtitle, path);
    }

    private static File photo() throws Exception {
        // An 80×60 JPEG written with ImageIO into the app's cache directory gives the gallery a
        // real file to return.
        BufferedImage img = new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB);
        img.setRGB(10, 10, 0xFF0000);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        ImageIO.write(img, "jpg", file);
        return file;
    }

}
