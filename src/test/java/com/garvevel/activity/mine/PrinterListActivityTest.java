package com.garvevel.activity.mine;

import static com.garvevel.activity.mine.store.StoreScreens.clickRight;
import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static com.garvevel.activity.mine.store.StoreScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garvevel.activity.mine.store.StoreScreens;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.Db;

/** H14 云打印机: list, add with the code the printer prints, edit the remark, delete; printing an order on one. */
@RunWith(RobolectricTestRunner.class)
public class PrinterListActivityTest {

    PrinterListActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // The screen is assigned inside the action, so the field is set once the list request has
        // been sent.
        send("/api/Market/Printer/GetPrinterList", () -> activity = App.open(PrinterListActivity.class));
        list = activity.findViewById(R.id.recyclerView);
    }

    /**
     * The text is set directly on the EditText, without focus or key events.
     */
    void type(PrinterAddActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Hands the add/edit screen's result back to the list, which reloads. */
    void back(Intent started, PrinterAddActivity screen) {
        assertTrue(screen.isFinishing());
        // Only the result code is passed back, with null data, and the action pairs the reload
        // with the GetPrinterList path.
        send("/api/Market/Printer/GetPrinterList", () -> shadowOf(activity).receiveResult(started, shadowOf(screen).getResultCode(), null));
    }

    @Test
    public void addsAPrinterWithTheCodeItPrints() {
        assertEquals("收银台打印机", text(row(list, 0), R.id.tv_printerRemark));
        clickRight(activity.findViewById(R.id.titleBar));
        // The Intent is peeked rather than taken, so it stays queued for App.next, and back can
        // later match the result to this request.
        Intent started = shadowOf(activity).peekNextStartedActivity();
        PrinterAddActivity add = App.next(activity, PrinterAddActivity.class);

        type(add, R.id.et_printer_num, "918500002");
        type(add, R.id.et_printer_remark, "后厨打印机");
        add.findViewById(R.id.btn_submit).performClick();
        // Submitting before a code has been asked for is refused with a tip.
        assertEquals("请获取验证码", tip());

        send("/api/Market/Printer/PrintValidateCode", () -> add.findViewById(R.id.btn_printer_verification_code).performClick());
        assertEquals("获取验证码成功", tip());
        // The code recorded in printer_verifies for serial 918500002 stands for the one the
        // printer prints.
        String printed = (String) find("printer_verifies", "sn", "918500002").get("code");

        // This picks whichever of "0000" and "1111" differs from the printed code, so rejection is
        // certain; for example, a printed "0000" leads to typing "1111".
        type(add, R.id.et_verification_code, printed.equals("0000") ? "1111" : "0000");
        send("/api/Market/Printer/AddPrinter", () -> add.findViewById(R.id.btn_submit).performClick());
        assertEquals("验证码错误", tip());

        type(add, R.id.et_verification_code, printed);
        send("/api/Market/Printer/AddPrinter", () -> add.findViewById(R.id.btn_submit).performClick());
        assertEquals("操作成功", toast());
        back(started, add);
        // After the reload the list holds the seeded printer at 0 and the new one at 1.
        assertEquals(2, count(list));
        assertEquals("后厨打印机", text(row(list, 1), R.id.tv_printerRemark));

        // the same printer cannot be asked for a code twice
        clickRight(activity.findViewById(R.id.titleBar));
        PrinterAddActivity again = App.next(activity, PrinterAddActivity.class);
        type(again, R.id.et_printer_num, "918500002");
        send("/api/Market/Printer/PrintValidateCode", () -> again.findViewById(R.id.btn_printer_verification_code).performClick());
        // The serial is now among the printers, so asking again is answered with this tip.
        assertEquals("该打印机已添加", tip());
    }

    @Test
    public void editsTheRemarkAndDeletesThePrinter() {
        row(list, 0).findViewById(R.id.lin_item).performClick();
        Intent started = shadowOf(activity).peekNextStartedActivity();
        PrinterAddActivity edit = App.next(activity, PrinterAddActivity.class);
        // Opening a row fills the serial of the seeded printer into the form.
        assertEquals("918500001", ((EditText) edit.findViewById(R.id.et_printer_num)).getText().toString());
        type(edit, R.id.et_printer_remark, "前台打印机");
        send("/api/Market/Printer/EditPrinter", () -> edit.findViewById(R.id.btn_submit).performClick());
        back(started, edit);
        assertEquals("前台打印机", text(row(list, 0), R.id.tv_printerRemark));

        send("/api/Market/Printer/DeletePrinter", () -> row(list, 0).findViewById(R.id.tv_delete).performClick());
        assertEquals("删除成功", tip());
        // Deleting the single seeded printer empties both the table and the list.
        assertEquals(0, Db.set("printers").size());
        assertEquals(0, count(list));
    }

    @Test
    public void printsAnOrderOnTheChosenPrinter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrinterListActivity.class);
        // With an order id, tapping a row prints that order instead of opening the edit screen.
        intent.putExtra("orderid", "30001");
        PrinterListActivity[] screen = new PrinterListActivity[1];
        send("/api/Market/Printer/GetPrinterList", () -> screen[0] = App.open(PrinterListActivity.class, intent));
        row(screen[0].findViewById(R.id.recyclerView), 0).findViewById(R.id.lin_item).performClick();
        // The confirmation sends PrintOrder, and the recorded job carries the order and row 0's
        // serial.
        send("/api/Market/Printer/PrintOrder", StoreScreens::confirm);
        Map<String, Object> job = Db.set("print_jobs").get(0);
        assertEquals("30001", job.get("order_id"));
        assertEquals("918500001", job.get("printer_sn"));
        assertTrue(screen[0].isFinishing());
    }
}
