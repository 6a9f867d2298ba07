/*
 * Exercises the RFID tag screens end to end under Robolectric. The tests cover browsing and
 * filtering the tag list, looking a scanned code up, showing details, registering an unknown code,
 * binding a tag to goods and a batch through the barcode scanner or the goods picker, and
 * unbinding after the SMS check. Every step that must reach the server is wrapped in sends with
 * the path it should hit. The test then reads the recorded request parameters and the rfid_tags
 * rows from Db. Screens are opened only through the local open and next helpers, which remember
 * them in OPENED so that tearDown can take them off the default EventBus.
 */
package com.garvevel.activity.goods.goodstag;

import static com.garvevel.activity.goods.GoodsTestKit.click;
import static com.garvevel.activity.goods.GoodsTestKit.pick;
import static com.garvevel.activity.goods.GoodsTestKit.row;
import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static com.garvevel.activity.goods.GoodsTestKit.text;
import static com.garvevel.activity.goods.GoodsTestKit.tip;
import static com.garvevel.activity.goods.GoodsTestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvevel.activity.goods.bean.ShowGoodsList;
import com.garvevel.activity.goods.bean.ShowGoodsWithBatch;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mkgoods.QRGoodsCodeActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.QRCodeActivity;
import com.garvevel.zxing.ScanGoodsQRActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.github.xudaojie.qrcodelib.CaptureActivity;
import standin.Db;

/** 标签管理: F1 标签列表, F2 扫码识别标签, F3 标签详情, F4 添加标签, F5 绑定商品和批次, F6 解绑, F9 选择批次(备用页). */
@RunWith(RobolectricTestRunner.class)
public class TagJobsTest {

    /**
     * These are the request paths as Db records them. BIND and UNBIND sit under different prefixes
     * from the four market RFID paths, and each test checks the path it expects.
     */
    static final String LIST = "/api/Market/RFID/GetRFIDList";
    static final String DETAIL = "/api/Market/RFID/GetRFIDDetail";
    static final String VALIDATE = "/api/Market/RFID/ValidateRFID";
    static final String ADD = "/api/Market/RFID/AddRFID";
    static final String BIND = "/epc/tagbindgoodsandbatch";
    static final String UNBIND = "/v1/epc.api/unbind";
    /** The codes of the seeded tag groups: 1 bound to 可口可乐330ml, 2 unbound, 3 used up. */
    static final String BOUND = "E2801170000002011A2B3C01";
    /**
     * The code of seeded group 3. Validating it must end in a report, not in a screen.
     */
    static final String USED_UP = "E2801170000002011A2B3C03";

    @Before
    public void setUp() throws Exception {
        App.standIn();
        // Most tests act as account 0; f2 switches to account 2 to use the clerk's scanner.
        App.login(0);
        // Granted up front, so the scanner screens find the camera permission already held when
        // they open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Screens opened here; EventBus is shared by the tests of a sandbox, so they stop listening afterwards. */
    static final List<Activity> OPENED = new ArrayList<>();

    @After
    public void tearDown() {
        // The isRegistered check skips screens that never registered or have already unregistered
        // themselves.
        for (Activity a : OPENED) {
            if (EventBus.getDefault().isRegistered(a)) {
                EventBus.getDefault().unregister(a);
            }
        }
        // OPENED is static and lives as long as the sandbox, so it is emptied to keep the next
        // test from unregistering screens twice.
        OPENED.clear();
    }

    /**
     * Opens with a caller-built intent, so extras such as a scan result or a tag id reach
     * onCreate, and records the screen.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T a = App.open(cls, intent);
        OPENED.add(a);
        return a;
    }

    /**
     * Builds a plain explicit intent for screens that need no extras.
     */
    static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /**
     * Takes the screen that from has just started, through App.next, and records it like any
     * other.
     */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        T a = App.next(from, cls);
        OPENED.add(a);
        return a;
    }

    /**
     * With a null code, withCode matches on id alone.
     */
    static Map<String, Object> tag(int id) {
        return withCode(null, id);
    }

    /** The tag rows with this code (or, with no code, this id). */
    static Map<String, Object> withCode(String code, int id) {
        for (Map<String, Object> t : Db.set("rfid_tags")) {
            // With a code the id argument is ignored and only the rfid column is compared. Without
            // one, ids are compared as strings, so the stored id's numeric type does not matter.
            // The first match is returned, or null.
            if (code == null ? String.valueOf(id).equals(String.valueOf(t.get("id"))) : code.equals(t.get("rfid"))) {
                return t;
            }
        }
        return null;
    }

    /** The rows of the tag list: group number, then the goods text. */
    static List<String> rows(TagListActivity screen) {
        RecyclerView tags = screen.findViewById(R.id.recy_second);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tags.getAdapter().getItemCount(); i++) {
            View r = row(tags, i);
            // Each entry joins the two texts with a space, for example "10010001 已绑定商品：可口可乐330ml".
            out.add(text(r, R.id.tv_tag_name) + " " + text(r, R.id.tv_tag_goods));
        }
        return out;
    }

    /**
     * Opens details the way the tag list does, with a tagId and the type TagListActivity. The open
     * must request GetRFIDDetail.
     */
    static TagDetailsActivity details(int tagId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailsActivity.class);
        intent.putExtra("tagId", tagId);
        intent.putExtra("type", "TagListActivity");
        TagDetailsActivity[] screen = new TagDetailsActivity[1];
        sends(DETAIL, () -> screen[0] = open(TagDetailsActivity.class, intent));
        return screen[0];
    }

    static QRCodeActivity scan(Intent open, String code) {
        // CaptureActivity.EXTRA_SCAN_RESULT is the extra the QR library uses for a scan result.
        // Opening QRCodeActivity with it must validate the code at once. The caller's intent is
        // changed in place.
        open.putExtra(CaptureActivity.EXTRA_SCAN_RESULT, code);
        QRCodeActivity[] scanner = new QRCodeActivity[1];
        sends(VALIDATE, () -> scanner[0] = open(QRCodeActivity.class, open));
        return scanner[0];
    }

    /**
     * A bare scanner intent for scans that do not start from a list screen.
     */
    static Intent scanner() {
        return new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class);
    }

    @Test
    public void f1_browseTagsByUseState() {
        MainActivity main = open(MainActivity.class);
        App.settle();
        // The tag manager entry sits on the goods tab, so that tab is selected first.
        main.findViewById(R.id.rb_tab_goods).performClick();
        main.findViewById(R.id.lin_tag_manager).performClick();
        TagListActivity[] opened = new TagListActivity[1];
        sends(LIST, () -> opened[0] = next(main, TagListActivity.class));
        TagListActivity list = opened[0];
        // The first load sends an empty use value and lists every seeded group.
        assertEquals("", Db.last(LIST).p("use"));
        assertEquals("红色标签(2)", text(list, R.id.tv_goods_count));
        assertEquals(List.of("10010001 已绑定商品：可口可乐330ml", "10010002 绑定商品", "10010003 绑定商品"), rows(list));

        // 未使用: the tags bound to no goods
        list.findViewById(R.id.lin_select_tag).performClick();
        // pick chooses the filter entry by index. Index 1, 未使用, sends use=1 and leaves only the
        // two groups without goods.
        sends(LIST, () -> pick(1));
        assertEquals("1", Db.last(LIST).p("use"));
        assertEquals("未使用", text(list, R.id.tv_tag_type));
        assertEquals(List.of("10010002 绑定商品", "10010003 绑定商品"), rows(list));

        // 已使用: the bound ones, with their goods' price
        list.findViewById(R.id.lin_select_tag).performClick();
        // Index 2, 已使用, keeps only group 1, the one bound to goods.
        sends(LIST, () -> pick(2));
        assertEquals(List.of("10010001 已绑定商品：可口可乐330ml"), rows(list));
        // The bound goods' price 3.0 is shown with two decimals as "￥3.00".
        assertEquals("￥3.00", text(row(list.findViewById(R.id.recy_second), 0), R.id.tv_tag_price));

        // a row opens that tag's details
        row(list.findViewById(R.id.recy_second), 0).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(TagDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The tag id defaults to 0 when missing, so 1 shows that the row passed its own group id.
        assertEquals(1, next.getIntExtra("tagId", 0));
    }

    @Test
    public void f2_scanATagOpensItsDetails() {
        TagListActivity list = open(TagListActivity.class);
        App.settle();
        list.findViewById(R.id.iv_scan).performClick();
        // The scan icon starts the scanner. That same intent is reused below, so any extras the
        // list put in it are carried on.
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), open.getComponent().getClassName());

        // A known, bound code leads to its details by tag id, and the scanner closes itself.
        QRCodeActivity scanner = scan(open, BOUND);
        assertEquals(BOUND, Db.last(VALIDATE).p("rfid"));
        Intent details = shadowOf(scanner).getNextStartedActivity();
        assertEquals(TagDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("tagId", 0));
        assertTrue(scanner.isFinishing());

        // the clerk's scanner looks tags up the same way
        App.login(2);
        // QRGoodsCodeActivity gets the code through onScanned instead of an intent extra, but must
        // send the same validation.
        QRGoodsCodeActivity clerk = open(QRGoodsCodeActivity.class);
        sends(VALIDATE, () -> clerk.onScanned(BOUND));
        assertEquals(1, shadowOf(clerk).getNextStartedActivity().getIntExtra("tagId", 0));
    }

    @Test
    public void f2_unknownAndUsedUpCodes() {
        // an unknown code goes to adding it
        QRCodeActivity scanner = scan(scanner(), "E28011700000020199999999");
        // An unknown code opens TagDetailsActivity with the raw code as tagCode instead of a tag
        // id.
        Intent add = shadowOf(scanner).getNextStartedActivity();
        assertEquals(TagDetailsActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("E28011700000020199999999", add.getStringExtra("tagCode"));

        // a used-up tag is only reported
        scanner = scan(scanner(), USED_UP);
        // For a used-up code nothing is started; a dialog shows the code and the reason on two
        // lines.
        assertNull(shadowOf(scanner).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(USED_UP + "\n标签已用完", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
    }

    @Test
    public void f3_detailsShowTheBoundGoodsBatchAndState() {
        TagDetailsActivity screen = details(1);
        assertEquals("1", Db.last(DETAIL).p("id"));
        assertEquals("10010001", text(screen, R.id.tv_tag));
        assertEquals("01", text(screen, R.id.tv_tag_class));
        assertEquals("可口可乐330ml", text(screen, R.id.tv_goods_name));
        assertEquals("￥3.00", text(screen, R.id.tv_goods_price));
        // The shown counts add up: 88 left plus 12 used gives 100 in all.
        assertEquals("88", text(screen, R.id.tv_tag_surplus));
        assertEquals("12", text(screen, R.id.tv_tag_used));
        assertEquals("100", text(screen, R.id.tv_tag_all));
        // The batch id is read from the tag row rather than written out, so the check follows
        // whatever batch the seed data assigns.
        Object batch = tag(1).get("batch_id");
        assertEquals("批号：" + batch, text(screen, R.id.tv_batch_num));
        assertEquals("长期有效", text(screen, R.id.tv_batch_overTime));
        // A bound tag shows the binding block and hides both the unbound prompt and the used-up
        // notice.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rela_binding).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lin_no_binding).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rela_no_used).getVisibility());

        // a used-up tag says so and offers no binding
        screen = details(3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rela_no_used).getVisibility());
        // On a used-up tag the unbound area refuses with a tip and starts no goods scanner.
        screen.findViewById(R.id.lin_no_binding).performClick();
        App.idle();
        assertEquals("标签已用完", tip());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void f4_registerANewTag() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TagDetailsActivity.class);
        intent.putExtra("tagCode", "E2801170000002019999AA01");
        // These are the extras the scanner sends for an unknown code: the raw code and the type
        // QRCodeActivity.
        intent.putExtra("type", "QRCodeActivity");
        TagDetailsActivity[] opened = new TagDetailsActivity[1];
        // Opening with an unregistered code creates its rfid_tags row, and the detail request then
        // carries that new row's id.
        sends(DETAIL, () -> opened[0] = open(TagDetailsActivity.class, intent));
        TagDetailsActivity screen = opened[0];
        Map<String, Object> added = withCode("E2801170000002019999AA01", 0);
        assertEquals(String.valueOf(added.get("id")), Db.last(DETAIL).p("id"));
        assertEquals("添加标签", text(screen, R.id.tv_title));
        // The shown tag number is "1001" followed by the new row's id.
        assertEquals("1001" + added.get("id"), text(screen, R.id.tv_tag));
        assertEquals("100", text(screen, R.id.tv_tag_surplus));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_no_binding).getVisibility());

        // now the scanner knows it, and the list shows it among the unused ones
        QRCodeActivity scanner = scan(scanner(), "E2801170000002019999AA01");
        // assertEquals compares the stored id object with a boxed int, so it passes only when the
        // row's id is held as an Integer.
        assertEquals(added.get("id"), shadowOf(scanner).getNextStartedActivity().getIntExtra("tagId", 0));
        TagListActivity list = open(TagListActivity.class);
        App.settle();
        assertTrue(rows(list).contains("1001" + added.get("id") + " 绑定商品"));

        // the same code again is refused
        sends(ADD, () -> open(TagDetailsActivity.class, intent));
        assertEquals("该标签已添加", tip());
        assertEquals(4, Db.set("rfid_tags").size());
    }

    @Test
    public void f5_bindATagToScannedGoodsAndItsBatch() {
        TagDetailsActivity screen = details(2);
        screen.findViewById(R.id.lin_no_binding).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScanGoodsQRActivity.class.getName(), open.getComponent().getClassName());
        // The type extra TagBindingGoods tells the goods scanner that its result belongs to a tag
        // binding.
        assertEquals("TagBindingGoods", open.getStringExtra("type"));

        // the scanner finds 乐事薯片 by its barcode and opens its batches
        open.putExtra(CaptureActivity.EXTRA_SCAN_RESULT, "6901234567908");
        ScanGoodsQRActivity[] scanner = new ScanGoodsQRActivity[1];
        // The scanned barcode is looked up in the goods library first; the batch screen follows
        // from that answer.
        sends("/api/Market/goods/QueryGoodsFromLibary", () -> scanner[0] = open(ScanGoodsQRActivity.class, open));
        BatchListActivity[] opened = new BatchListActivity[1];
        // Batches for scanned goods come from /wms/batch, keyed by the goods' gs1 number.
        sends("/wms/batch", () -> opened[0] = next(scanner[0], BatchListActivity.class));
        BatchListActivity batches = opened[0];
        assertEquals("乐事薯片", text(batches, R.id.tv_goods_name_batch));
        assertEquals("6901234567908", Db.last("/wms/batch").p("gs1_num"));
        // 薯片 are kept by batch: both batches are offered, the first one checked; the user takes the other
        RecyclerView batchList = batches.findViewById(R.id.recyclerView);
        assertEquals(2, batchList.getAdapter().getItemCount());
        // Tapping row 1 checks it and unchecks row 0, so only one batch is chosen at a time.
        row(batchList, 1).findViewById(R.id.rootView).performClick();
        assertTrue(((CheckBox) row(batchList, 1).findViewById(R.id.box_check)).isChecked());
        assertFalse(((CheckBox) row(batchList, 0).findViewById(R.id.box_check)).isChecked());
        // The batch id is taken from the row text by dropping the "批号：" prefix, for example "批号：X"
        // gives "X".
        String batchId = text(row(batchList, 1), R.id.tv_batch_name).substring("批号：".length());

        // binding goes back to the tag screen, which binds and shows the goods
        sends(BIND, () -> batches.findViewById(R.id.btn_bind).performClick());
        // Binding closes both the batch list and the goods scanner, so control returns to the tag
        // screen, which sends the bind request.
        assertTrue(batches.isFinishing());
        assertTrue(scanner[0].isFinishing());
        // The bind request carries tag id 2, goods id 2 and the batch picked above.
        assertEquals("2", Db.last(BIND).p("id"));
        assertEquals("2", Db.last(BIND).p("goods_id"));
        assertEquals(batchId, Db.last(BIND).p("batch_id"));
        // good_id is stored as an Integer, so the check compares against the int 2.
        assertEquals(2, tag(2).get("good_id"));
        assertEquals("绑定成功", tip());
        assertEquals("乐事薯片", text(screen, R.id.tv_goods_name));
        // The price of the newly bound goods, 6.5, is shown as "￥6.50".
        assertEquals("￥6.50", text(screen, R.id.tv_goods_price));
        assertEquals("批号：" + batchId, text(screen, R.id.tv_batch_num));

        // the details read back now show the binding, and the goods is among the recently bound
        screen = details(2);
        // A fresh detail load shows the same goods and batch, so the binding was saved and not
        // only drawn on screen.
        assertEquals("乐事薯片", text(screen, R.id.tv_goods_name));
        assertEquals("批号：" + batchId, text(screen, R.id.tv_batch_num));
    }

    @Test
    public void f5_bindThroughTheGoodsPicker() {
        TagDetailsActivity screen = details(2);
        screen.findViewById(R.id.lin_no_binding).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        // Opened without a scan result, so the scanner waits and the test takes the picker button
        // instead.
        ScanGoodsQRActivity scanner = open(ScanGoodsQRActivity.class, open);
        scanner.findViewById(R.id.btn_bindinggoods).performClick();
        SelectGoodsActivity[] opened = new SelectGoodsActivity[1];
        // The picker loads its goods from /goods/list as it opens.
        sends("/goods/list", () -> opened[0] = next(scanner, SelectGoodsActivity.class));
        SelectGoodsActivity select = opened[0];

        // all goods of the first class (饮料), by name
        select.findViewById(R.id.rb_goods_all).performClick();
        RecyclerView goods = select.findViewById(R.id.right_recyle);
        // The first class, 饮料, holds two goods.
        assertEquals(2, goods.getAdapter().getItemCount());
        row(goods, 1).performClick();
        BatchListActivity[] batches = new BatchListActivity[1];
        // Goods chosen from the picker load their batches from /wms/batch/default, not the
        // /wms/batch path the barcode route uses.
        sends("/wms/batch/default", () -> batches[0] = next(select, BatchListActivity.class));
        assertEquals("农夫山泉550ml", text(batches[0], R.id.tv_goods_name_batch));

        sends(BIND, () -> batches[0].findViewById(R.id.btn_bind).performClick());
        // Row 1 of 饮料 is goods 3, 农夫山泉550ml, and the tag now points to it.
        assertEquals(3, tag(2).get("good_id"));
        // The picker closes after binding too, and the tag screen updates.
        assertTrue(select.isFinishing());
        assertEquals("农夫山泉550ml", text(screen, R.id.tv_goods_name));

        // a goods row's 下架 button works at the first tap
        sends("/api/Market/goods/GoodsUnShelveById", () -> row(goods, 0).findViewById(R.id.btn_goods_up_and_down).performClick());
        // The unshelve request names goods 1, the goods in row 0.
        assertEquals("1", Db.last("/api/Market/goods/GoodsUnShelveById").p("goodsId"));
    }

    @Test
    public void f6_unbindAfterTheSmsCheck() {
        TagDetailsActivity screen = details(1);
        // not re-verified yet: the SMS check (A8) comes first
        screen.findViewById(R.id.tv_cancel_binding).performClick();
        // Without the TagVerification preference the unbind tap goes to TagVerificationActivity
        // and sends no unbind request.
        assertEquals(TagVerificationActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertNull(Db.last(UNBIND));

        // Setting the flag by hand stands for a passed SMS check, so the next tap asks for
        // confirmation instead.
        PreferenceStore.getInstance().setBoolean("TagVerification", true);
        screen.findViewById(R.id.tv_cancel_binding).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("解绑前请确认设备已停止使用", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Only the dialog's right button sends the unbind request.
        click(dialog.findViewById(R.id.btn_dialog_right), UNBIND);
        assertEquals("1", Db.last(UNBIND).p("id"));
        // Unbinding sets good_id to 0, which the list's 已使用 filter then leaves out.
        assertEquals(0, tag(1).get("good_id"));
        assertEquals("解绑成功", tip());
        // The goods name falls back to its prompt, and the bind area shows again.
        assertEquals("请选择此标签绑定的商品", text(screen, R.id.tv_goods_name));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_no_binding).getVisibility());

        // the list now has no bound tag; unbinding again is refused
        TagListActivity list = open(TagListActivity.class);
        App.settle();
        list.findViewById(R.id.lin_select_tag).performClick();
        sends(LIST, () -> pick(2));
        assertTrue(rows(list).isEmpty());
        // With no rows the count line shows "暂无数据" instead of a count.
        assertEquals("暂无数据", text(list, R.id.tv_goods_count));
        screen.findViewById(R.id.tv_cancel_binding).performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right), UNBIND);
        // The second unbind is still sent; the refusal comes back as a toast, not the tip used for
        // successes.
        assertEquals("该标签未绑定商品", toast());
    }

    /** What BatchNewListActivity posts. */
    public static class Chosen {
        /**
         * The last ShowGoodsWithBatch received; it stays null until one is posted while the object
         * is registered.
         */
        ShowGoodsWithBatch event;

        /**
         * EventBus's default thread mode delivers on the posting thread during post, so the field
         * is already set when the bind click returns.
         */
        @Subscribe
        public void onEvent(ShowGoodsWithBatch e) {
            event = e;
        }
    }

    @Test
    public void f9_pickABatchOnTheAlternateScreen() {
        // The goods is built in code rather than read from Db; its gs1 number is what the
        // default-batch request must carry.
        ShowGoodsList.DataBean goods = new ShowGoodsList.DataBean(false);
        goods.setGoods_id(1);
        goods.setGoods_name("可口可乐330ml");
        goods.setGoods_num("6901234567892");
        goods.setGs1_num(6901234567892L);
        goods.setGoods_price(3.0);
        goods.setGoods_img("");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BatchNewListActivity.class);
        intent.putExtra("goods", goods);
        BatchNewListActivity[] opened = new BatchNewListActivity[1];
        sends("/wms/batch/default", () -> opened[0] = open(BatchNewListActivity.class, intent));
        BatchNewListActivity screen = opened[0];
        assertEquals("6901234567892", Db.last("/wms/batch/default").p("gs1_num"));
        Chosen chosen = new Chosen();
        // Registered before any click, so the event posted when the screen finishes is caught.
        EventBus.getDefault().register(chosen);
        try {
            // nothing is preselected here
            screen.findViewById(R.id.btn_bind).performClick();
            App.idle();
            // With no batch checked, bind only shows a tip and the screen stays open.
            assertEquals("请选择批次", tip());
            assertFalse(screen.isFinishing());

            RecyclerView list = screen.findViewById(R.id.recyclerView);
            // Checking row 0 and binding finishes the screen and posts the goods together with
            // that batch.
            row(list, 0).findViewById(R.id.rootView).performClick();
            screen.findViewById(R.id.btn_bind).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(1, chosen.event.getGoods().getGoods_id());
            // Row 0's batch is the one seeded for tag group 1.
            assertEquals(String.valueOf(tag(1).get("batch_id")), chosen.event.getmBatch().getBatch_id());
        } finally {
            // Unregistered in finally, so a failed assertion does not leave the listener on the
            // shared bus for later tests.
            EventBus.getDefault().unregister(chosen);
        }
    }
}
