/*
 * Drives the scanner activity with the scanned text put in the CaptureActivity.EXTRA_SCAN_RESULT
 * extra of its intent, then checks which screen it starts next and with what extras. A goods
 * barcode first sends a lookup to LOOKUP, and the tests wait for that call before reading the
 * started activity. Codes of the form DEVICE_<type>_<code> open a device screen without any
 * lookup. Texts that fit neither form leave the scanner open with a message dialog. setUp runs
 * before each test and logs in before any scan.
 */
package com.garvevel.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.GoodsDetailsNewActivity;
import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.PrinterAddActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.github.xudaojie.qrcodelib.CaptureActivity;
import standin.Db;

/** 工作台扫一扫: 扫到的内容按类型转到对应的页面 (job B8; the scanner stand-in takes the text from "scan_result"). */
@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {

    /**
     * Path of the goods lookup; Db.last(LOOKUP) stays null until such a request has been sent,
     * which the short-code case checks.
     */
    static final String LOOKUP = "/api/Market/goods/QueryGoodsFromLibary";

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        PreferenceStore.getInstance().setBoolean("isFirstIn", true);
        // The camera permission is granted up front, so the scanner can open without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** The scanner as the workspace's scan button opens it, pointed at a code that reads as text. */
    static QRCodeActivity scan(String text) {
        // Builds the intent directly with the text already set, instead of going through the
        // workspace button as the first test does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class);
        intent.putExtra(CaptureActivity.EXTRA_SCAN_RESULT, text);
        return App.open(QRCodeActivity.class, intent);
    }

    /**
     * Returns the class name of the next started activity, or null when none was started.
     * getNextStartedActivity also takes that intent off the queue, so each call sees only later
     * starts.
     */
    static String next(QRCodeActivity scanner) {
        Intent next = shadowOf(scanner).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void b8_scanAGoodsBarcodeFromTheWorkspace() {
        MainActivity main = App.open(MainActivity.class);
        App.settle();
        // The workspace scan icon must open the scanner activity.
        main.findViewById(R.id.iv_scan).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), open.getComponent().getClassName());

        // Reuses the intent the workspace sent and adds the barcode to it, so the scanner runs
        // exactly as it was opened.
        open.putExtra(CaptureActivity.EXTRA_SCAN_RESULT, "6901234567892");
        QRCodeActivity scanner = App.open(QRCodeActivity.class, open);
        // The lookup runs asynchronously: wait until the request is recorded, then settle so that
        // its answer is handled before the started activity is read.
        App.until(() -> Db.last(LOOKUP) != null);
        App.settle();
        assertEquals("6901234567892", Db.last(LOOKUP).p("goodsnum"));
        Intent detail = shadowOf(scanner).getNextStartedActivity();
        assertEquals(GoodsDetailsNewActivity.class.getName(), detail.getComponent().getClassName());
        // For this barcode the lookup must lead to goods id 1; 0 is the default that would mean
        // the extra is missing.
        assertEquals(1, detail.getIntExtra("goodsId", 0));
        // After handing off to the detail screen, the scanner closes itself.
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void b8_unknownBarcodeOffersToAddTheGoods() {
        QRCodeActivity scanner = scan("6901234567999");
        App.until(() -> Db.last(LOOKUP) != null);
        App.settle();
        Intent add = shadowOf(scanner).getNextStartedActivity();
        // A barcode the lookup does not know leads to the add-goods screen, with the scanned code
        // passed on as "scanCode".
        assertEquals(GoodsAddActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("6901234567999", add.getStringExtra("scanCode"));
    }

    @Test
    public void b8_devicePrinterAndBadCodes() {
        // a printer's code opens the printer screen, the scanner stays
        QRCodeActivity scanner = scan("DEVICE_p_PRN8801");
        Intent printer = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PrinterAddActivity.class.getName(), printer.getComponent().getClassName());
        assertEquals("PRN8801", printer.getStringExtra("device"));
        assertFalse(scanner.isFinishing());

        // a device of type 2 (door) goes to binding it to a store
        scanner = scan("DEVICE_2_AC0001");
        // For type 2 the scanner also passes the type as the int extra "type", and it then
        // finishes.
        Intent bind = shadowOf(scanner).getNextStartedActivity();
        assertEquals(BindingStoreActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals("AC0001", bind.getStringExtra("device"));
        assertEquals(2, bind.getIntExtra("type", 0));
        assertTrue(scanner.isFinishing());

        // too short for a barcode: nothing is looked up, the scanner says so
        scanner = scan("123456");
        assertEquals(null, next(scanner));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("123456\n请检查是否是正确的条码", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertEquals(null, Db.last(LOOKUP));

        // a device code without its own code is refused
        scanner = scan("DEVICE_2_");
        assertEquals(null, next(scanner));
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("扫描内容不对或者过期，请重新扫描", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
    }
}
