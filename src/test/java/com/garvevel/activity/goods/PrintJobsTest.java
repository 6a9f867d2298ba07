package com.garvevel.activity.goods;

import static com.garvevel.activity.goods.GoodsTestKit.row;
import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static com.garvevel.activity.goods.GoodsTestKit.text;
import static com.garvevel.activity.goods.GoodsTestKit.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevel.activity.PrintModleActivity;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.StoreListActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.garvevel.ui.view.TitleBarView;
import com.lzy.okgo.OkGo;
import com.melbebex.www.jcapi.printer.PrinterManager;
import com.melbebex.www.jcapi.stub.FakeLabelPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import standin.Db;

/**
 * F7 商品价签打印 (蓝牙标签打印机, through the printer stand-in), F8 标签模板/打印设置 ([U] screens).
 * <p>
 * The labels are drawn for real (native graphics, as in PrinterManagerTest), so the dots the printer stand-in
 * receives are the label's. Robolectric runs native graphics in a sandbox of its own, which has its own copy of
 * the stand-in server; as the default sandbox's copy may already hold ports 443/80, this one listens on 18443/18080
 * and this sandbox's HTTP client is pointed there (host names, TLS and paths stay the app's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintJobsTest {

    static final String MAC = "00:11:22:33:44:55";
    static final String GOODS = "/goods/list";

    FakeLabelPrinter device;

    @Before
    public void setUp() throws Exception {
        System.setProperty("standin.http.port", "18080");
        System.setProperty("standin.https.port", "18443");
        try {
            App.standIn();
        } finally {
            System.clearProperty("standin.http.port");
            System.clearProperty("standin.https.port");
        }
        toStandInPorts();
        App.login(0);

        // a paired label printer, switched on: the stand-in on the socket the app will open (see FakeLabelPrinter)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice printer = adapter.getRemoteDevice(MAC);
        shadowOf(printer).setName("B11-标签机");
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        device = new FakeLabelPrinter(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        device.start();
        // the printer API is a singleton that keeps the first screen's callback: each test starts without one
        Field instance = PrinterManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        PrinterManager.getInstance(RuntimeEnvironment.getApplication(), null).close();
        device.stop();
    }

    /** Sends this sandbox's requests to its own stand-in (see the class comment). */
    static void toStandInPorts() throws Exception {
        OkGo okGo = OkGo.getInstance();
        OkHttpClient client = okGo.getOkHttpClient();
        for (Interceptor i : client.interceptors()) {
            if (i instanceof StandInPorts) {
                return;
            }
        }
        Field field = OkGo.class.getDeclaredField("okHttpClient");
        field.setAccessible(true);
        field.set(okGo, client.newBuilder().addInterceptor(new StandInPorts()).build());
    }

    static final class StandInPorts implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws java.io.IOException {
            HttpUrl url = chain.request().url();
            return chain.proceed(chain.request().newBuilder().url(url.newBuilder().port(url.isHttps() ? 18443 : 18080).build()).build());
        }
    }

    /** Ticks the goods at a position of the print screen's goods list. */
    static void tick(GoodPrintActivity screen, int position) {
        row(screen.findViewById(R.id.right_recyle), position).findViewById(R.id.box_check).performClick();
    }

    static String name(GoodPrintActivity screen, int position) {
        return text(row(screen.findViewById(R.id.right_recyle), position), R.id.tv_goods_name);
    }

    static void pickDevice(BlueToothListActivity list, int position) {
        ListView devices = list.findViewById(R.id.lv_bluetooth_devices);
        GoodsTestKit.layout(devices);
        devices.performItemClick(devices.getChildAt(position), position, position);
    }

    /** The label the print screen draws for a goods item, drawn here through the same printer API. */
    static void label(String name, double price, String priceShown, String barcode) {
        PrinterManager printer = PrinterManager.getInstance(RuntimeEnvironment.getApplication(), null);
        printer.startJob(1000, 30, 0, 2, 1);
        printer.startPage();
        printer.drawText(name, 11, 2.5, 10 + name.length() * 4, 5, 4, 0, 1f, 1, 0, 0, false, "");
        printer.drawText(priceShown, 43, 12, 10 + (price + "").length() * 8, 7, 8, 0, 1f, 4, 0, 0, false, "");
        printer.drawText("件", 9, 12, 13, 7, 3, 0, 1f, 4, 0, 0, false, "");
        printer.drawBarCode(barcode, 1, 8, 18.5, 10, 5, 3, 0, 0);
        printer.endPage();
        printer.commitJob(1);
        printer.endJob();
    }

    static void assertSamePage(FakeLabelPrinter.Page expected, FakeLabelPrinter.Page actual) {
        assertEquals(expected.getHeight(), actual.getHeight());
        for (int y = 0; y < expected.getHeight(); y++) {
            assertEquals("row " + y, expected.getRow(y), actual.getRow(y));
        }
    }

    @Test
    public void f7_printPriceLabelsOfTheChosenGoods() {
        // 商品 tab → 打印: with two stores, the store is picked first
        MainActivity main = App.open(MainActivity.class);
        App.settle();
        main.findViewById(R.id.rb_tab_goods).performClick();
        main.findViewById(R.id.lin_goods_print).performClick();
        StoreListActivity[] stores = new StoreListActivity[1];
        sends("/api/Market/Account/GetStoreList", () -> stores[0] = App.next(main, StoreListActivity.class));
        row(stores[0].findViewById(R.id.recyclerView), 0).findViewById(R.id.lin_item).performClick();

        // the paired printers, then the printer
        BlueToothListActivity printers = App.next(stores[0], BlueToothListActivity.class);
        ListView devices = printers.findViewById(R.id.lv_bluetooth_devices);
        assertEquals(1, devices.getAdapter().getCount());
        assertEquals("B11-标签机\n" + MAC, devices.getAdapter().getItem(0));
        pickDevice(printers, 0);
        Intent open = shadowOf(printers).getNextStartedActivity();
        assertEquals(MAC, open.getStringExtra("address"));
        assertEquals(1, ((StoreBean) open.getSerializableExtra("store")).getStore_id());
        GoodPrintActivity[] opened = new GoodPrintActivity[1];
        sends(GOODS, () -> opened[0] = App.open(GoodPrintActivity.class, open));
        GoodPrintActivity screen = opened[0];
        assertTrue(PrinterManager.getInstance(screen, null).isConnection());

        // 饮料: 可口可乐 and 农夫山泉; then 乐事薯片 from 零食 (the ticks stay across classes)
        assertEquals("可口可乐330ml", name(screen, 0));
        assertEquals("农夫山泉550ml", name(screen, 1));
        tick(screen, 1);
        tick(screen, 0);
        RecyclerView classes = screen.findViewById(R.id.left_recyle);
        sends(GOODS, () -> row(classes, 1).performClick());
        assertEquals("2", Db.last(GOODS).p("goods_class_id"));
        tick(screen, 0);
        assertEquals("3", text(screen, R.id.tv_goods_allCount));

        screen.findViewById(R.id.tv_commit).performClick();
        List<FakeLabelPrinter.Page> pages = device.getPages();
        assertEquals(3, pages.size());
        assertEquals(1, device.getJobsEnded());

        // each page is that goods item's label: its name, price and barcode as the screen draws them
        label("农夫山泉550ml", 2.0, "2.0", "6901234567915");
        label("可口可乐330ml", 3.0, "3.0", "6901234567892");
        label("乐事薯片", 6.5, "6.5", "6901234567908");
        List<FakeLabelPrinter.Page> all = device.getPages();
        for (int i = 0; i < 3; i++) {
            assertTrue(!pages.get(i).isBlank());
            assertSamePage(all.get(3 + i), pages.get(i));
        }
    }

    @Test
    public void f7_nothingChosenPrintsNothing_andThePrinterCanBeChanged() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodPrintActivity.class);
        intent.putExtra("address", MAC);
        GoodPrintActivity[] opened = new GoodPrintActivity[1];
        sends(GOODS, () -> opened[0] = App.open(GoodPrintActivity.class, intent));
        GoodPrintActivity screen = opened[0];
        screen.findViewById(R.id.tv_commit).performClick();
        assertEquals("请先选择您要打印的数据", toast());
        assertTrue(device.getPages().isEmpty());

        // the title button opens the printer list as settings; a picked printer comes back with code 201
        ((TitleBarView) screen.findViewById(R.id.title_bar)).getChildAt(2).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("setting", settings.getStringExtra("type"));
        BlueToothListActivity printers = App.open(BlueToothListActivity.class, settings);
        pickDevice(printers, 0);
        assertTrue(printers.isFinishing());
        assertEquals(201, shadowOf(printers).getResultCode());
        assertEquals(MAC, shadowOf(printers).getResultIntent().getStringExtra("address"));
    }

    @Test
    public void f7_bluetoothOffAsksToSwitchItOn() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        BlueToothListActivity printers = App.open(BlueToothListActivity.class);
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(printers).getNextStartedActivityForResult().intent.getAction());
        assertEquals(0, ((ListView) printers.findViewById(R.id.lv_bluetooth_devices)).getAdapter().getCount());
    }

    @Test
    public void f8_templateAndSettingsScreensOpenByIntent() {
        PrintModleActivity templates = App.open(PrintModleActivity.class);
        templates.findViewById(R.id.lin_modle1).performClick();
        assertTrue(templates.isFinishing());

        Activity label = App.open(PrintLabelActivity.class);
        assertEquals("标签打印", GoodsTestKit.find(label.findViewById(android.R.id.content), TextView.class).getText().toString());
        Activity setting = App.open(PrintSettingActivity.class);
        assertEquals("打印设置", GoodsTestKit.find(setting.findViewById(android.R.id.content), TextView.class).getText().toString());
    }
}
