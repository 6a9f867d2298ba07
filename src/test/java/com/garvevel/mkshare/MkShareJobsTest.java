package com.garvevel.mkshare;

import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.Map;

import standin.Db;

/** 推广员: one's promoter QR code (O1), saved to the gallery (O2). */
@RunWith(RobolectricTestRunner.class)
public class MkShareJobsTest {

    static final String CODE = "/api/Market/EmployeeFace/GetPromoterQrCode";

    /**
     * A test mutates this row, such as its `is_admin` value, before calling `open`, so the server
     * answer already reflects the change.
     */
    private Map<String, Object> promoter;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(4);
        // Fetched by list position, so the test depends on the seed order of `employees`.
        promoter = Db.set("employees").get(3); // 钱推广, is_admin 4
    }

    private static MkShareActivity open() {
        // A one-element array, because the lambda may only capture effectively final locals yet
        // must hand back the opened activity.
        MkShareActivity[] screen = new MkShareActivity[1];
        send(CODE, () -> screen[0] = App.open(MkShareActivity.class));
        return screen[0];
    }

    /** What the QR image on the screen reads as. */
    private static String scan(ImageView image) throws Exception {
        // Assumes the image view holds a `BitmapDrawable`; any other drawable throws
        // `ClassCastException`.
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // One ARGB int per pixel, read row by row with a stride equal to the width.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // `HybridBinarizer` thresholds the luminance locally. `decode` throws when no QR code is
        // found, which fails the test through `throws Exception`.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void o1_o2_thePromoterCodeShownAndSavedToTheGallery() throws Exception {
        MkShareActivity screen = open();
        // The request names the logged-in employee, 4.
        assertEquals("4", Db.last(CODE).p("employeeid"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.download_lin).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.error_tv).getVisibility());
        // the code is the brand's share link naming this promoter
        assertEquals("https://api.shop.example/share/promoter?brandid=" + Db.BRAND_ID + "&promoter=" + promoter.get("md5_id"),
                scan(screen.findViewById(R.id.iv_qrCodeImg)));

        // 保存图片: the storage permission is asked first; once granted the picture goes to the gallery
        Application app = RuntimeEnvironment.getApplication();
        screen.findViewById(R.id.btn_downLoad).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Granting alone does not answer the pending request, so the activity's callback is
        // invoked directly next, with request code 3 and a granted result.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("下载二维码成功!", toast());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
        // The last insert went to the external images collection, and the last broadcast below
        // asks the media scanner to pick the file up.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
    }

    @Test
    public void noLongerAPromoterTheRefusalShowsInsteadOfTheCode() {
        // Set before opening, so the code request is answered for a non-promoter.
        promoter.put("is_admin", 2);
        MkShareActivity screen = open();
        assertEquals(View.GONE, screen.findViewById(R.id.download_lin).getVisibility());
        // The button is `INVISIBLE` rather than `GONE`, so it still takes layout space.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.btn_downLoad).getVisibility());
        assertEquals("您还不是推广员", ((TextView) screen.findViewById(R.id.error_tv)).getText().toString());
    }
}
