/*
 * Checks the store's QR code screens: the shop code with saving to the gallery, a door's opening
 * code, and the registration code fetched for the store. Each test opens the details screen for
 * store 1 in setUp and goes on from one of its controls. The scan helper reads the shown code back
 * with ZXing, so the tests compare the encoded text and not the bitmap.
 */
package com.garvevel.activity.mine.store;

import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

import standin.Db;

/** H5 门店二维码: 商城码, 注册二维码, 开门码; 保存到相册. */
@RunWith(RobolectricTestRunner.class)
public class StoreQRPicShowActivityTest {

    StoreDetailsActivity details;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // The write-storage permission lets the download button save the picture without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class);
        intent.putExtra("store", StoreDetailsActivityTest.store(1, "中山路店"));
        send("/api/Market/Printer/GetPrinterList", () -> details = App.open(StoreDetailsActivity.class, intent));
    }

    /** What the QR code on the screen says. */
    static String scan(StoreQRPicShowActivity screen) throws Exception {
        // The image view must hold a BitmapDrawable; its pixels are copied row by row into one
        // ARGB int array, with the stride equal to the width.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrCodeImg)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // The HybridBinarizer turns luminance into black and white before QRCodeReader decodes it;
        // decode throws if no code is found, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void showsAndSavesTheShopCode() throws Exception {
        details.codeLayout.performClick();
        StoreQRPicShowActivity screen = App.next(details, StoreQRPicShowActivity.class);
        assertEquals("https://wxapp.shop.example/vmall/index.html?brandid=1001", scan(screen));

        // the host has no media store: the picture is the first insert and its bytes land here
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The output stream is registered for the media row with id 1, the URI the first insert
        // gets, so the saved bytes are captured in saved.
        shadowOf(screen.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), saved);
        screen.findViewById(R.id.btn_downLoad).performClick();
        App.idle();
        assertEquals("下载二维码成功!", StoreScreens.toast());
        assertTrue(saved.size() > 0);
    }

    @Test
    public void showsADoorsOpeningCode() throws Exception {
        // the doors of the store (1号门禁 id 2, 2号门禁 id 3) have one opening code each
        assertEquals(2, StoreScreens.count(details.findViewById(R.id.rel_code)));
        row(details.findViewById(R.id.rel_code), 0).findViewById(R.id.lin_btn).performClick();
        StoreQRPicShowActivity screen = App.next(details, StoreQRPicShowActivity.class);
        assertEquals("1号开门码", StoreScreens.title(screen.titleBar));
        // The door's code encodes a URL with the door's numbers in the p parameter.
        assertEquals("https://wxapp.storeapp.example/o/?p=1001,1,2&o=1", scan(screen));
    }

    @Test
    public void fetchesTheRegistrationCodeOfTheStore() {
        details.findViewById(R.id.ll_register_code).performClick();
        Intent next = shadowOf(details).getNextStartedActivity();
        // The registration screen requests the code when it opens, so opening it runs inside send
        // for GetSceneQrCode.
        send("/api/Market/Account/GetSceneQrCode", () -> App.open(StoreQRPicShowActivity.class, next));
        assertEquals("1", Db.last("/api/Market/Account/GetSceneQrCode").p("storeid"));
        // The request names store 1 and a user id that is not empty, the user from App.login.
        assertTrue(Db.last("/api/Market/Account/GetSceneQrCode").p("userid").length() > 0);
    }
}
