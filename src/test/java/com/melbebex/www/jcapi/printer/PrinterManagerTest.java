package com.melbebex.www.jcapi.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.melbebex.www.jcapi.image.BarcodeUtils;
import com.melbebex.www.jcapi.stub.FakeLabelPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 标签打印机 API (P8): 通过蓝牙打印机替身连接、设置并打印标签. Drawn pages are rendered for real
 * (native graphics), so the dots the printer receives are the label's; no stand-in server is used here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterManagerTest {

    private static final String MAC = "00:11:22:33:44:55";

    private final List<String> events = new ArrayList<>();
    private FakeLabelPrinter device;
    private PrinterManager printer;

    private final PrinterManager.PrinterCallback callback = new PrinterManager.PrinterCallback() {
        @Override
        public void onAbnormalResponse(int reasonId) {
            events.add("abnormal " + reasonId);
        }

        @Override
        public void disConnect() {
            events.add("disconnect");
        }

        @Override
        public void electricityChange(int elecQuantity) {
            events.add("battery " + elecQuantity);
        }

        @Override
        public void onConnectSuccess() {
            events.add("connected");
        }

        @Override
        public void onConnectFail() {
            events.add("failed");
        }
    };

    /** The printer stand-in on the socket the app will open (see FakeLabelPrinter), and a fresh manager. */
    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice remote = adapter.getRemoteDevice(MAC);
        shadowOf(remote).setBondState(BluetoothDevice.BOND_BONDED);
        BluetoothSocket socket = remote.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        device = new FakeLabelPrinter(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
        device.start();
        // The manager is a singleton; each test gets its own, bound to its callback.
        Field instance = PrinterManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        printer = PrinterManager.getInstance(app, callback);
    }

    @After
    public void tearDown() {
        // Also clears the connection flag the printer classes share.
        printer.close();
        device.stop();
    }

    /** As the label screen prints a goods label: open, start a job, draw name, price and barcode, commit, end. */
    @Test
    public void printsALabelOnThePrinter() {
        assertTrue(printer.openPrinterByAddress(MAC));
        assertTrue(events.contains("connected"));
        assertTrue(printer.isConnection());

        printer.startJob(1000, 30, 0, 2, 1);
        printer.startPage();
        printer.drawText("可口可乐330ml", 11, 2.5, 62, 5, 4, 0, 1f, 1, 0, 0, false, "");
        printer.drawText("3", 43, 12, 34, 7, 8, 0, 1f, 4, 0, 0, false, "");
        printer.drawBarCode("6901234567892", 1, 8, 18.5, 10, 5, 3, 0, 0);
        printer.endPage();
        assertTrue(printer.commitJob(1));
        assertTrue(printer.endJob());

        assertEquals(2, device.getLabelType());
        assertEquals(1, device.getDensity());
        assertEquals(1, device.getJobsEnded());
        assertEquals(1, device.getPages().size());
        FakeLabelPrinter.Page page = device.getPages().get(0);
        assertEquals(30 * 8, page.getHeight());
        // The name from 2.5 mm down (row 20), the barcode from 18.5 mm (row 148); white above and below.
        assertTrue(page.getRow(10).isEmpty());
        assertFalse(page.getRow(40).isEmpty());
        assertFalse(page.getRow(170).isEmpty());
        assertTrue(page.getRow(230).isEmpty());
    }

    /** An 8-digit UPC-E is checked against the check digit of the UPC-A code it stands for. */
    @Test
    public void upcECheckDigitsAreThoseOfTheExpandedCode() {
        assertEquals(0, BarcodeUtils.barcodeFormatCheck(22, "04252614"));
        assertEquals(1, BarcodeUtils.barcodeFormatCheck(22, "04252610"));
        assertEquals("04252614", BarcodeUtils.barcodeContentFormat(22, "04252614"));
        assertEquals("0000000", BarcodeUtils.barcodeContentFormat(22, ""));
    }

    /** Settings go to the printer and the getters read them back from it; close reports the disconnect. */
    @Test
    public void settingsAreKeptByThePrinter() {
        assertTrue(printer.openPrinterByAddress(MAC));
        assertTrue(printer.setPrintDensity(4));
        assertTrue(printer.setPrintSpeed(3));
        assertTrue(printer.setPrinterAutoShutdownTime(2));
        assertEquals(4, device.getDensity());
        assertEquals(4, printer.getPrintDensity());
        assertEquals(3, printer.getPrintSpeed());
        assertEquals(2, printer.getAutoShutDownTime());
        assertEquals(4, printer.getElectricity());

        printer.close();
        assertTrue(events.contains("disconnect"));
    }

    /** A printer out of paper refuses the job: nothing prints and the reason reaches the callback. */
    @Test
    public void anAbnormalPrinterRefusesTheJob() {
        assertTrue(printer.openPrinterByAddress(MAC));
        device.setAbnormal(1);
        printer.startJob(40, 30, 0, 1, 3);
        printer.startPage();
        printer.drawText("乐事薯片", 2, 2, 30, 6, 4, 0, 1f, 1, 0, 0, false, "");
        printer.endPage();

        assertFalse(printer.commitJob(1));
        assertTrue(events.contains("abnormal 1"));
        assertTrue(device.getPages().isEmpty());
    }

    /** A device that is not paired is not opened, and no callback comes. */
    @Test
    public void anUnpairedPrinterIsNotOpened() {
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(other).setBondState(BluetoothDevice.BOND_NONE);
        assertFalse(printer.openPrinterByAddress("00:11:22:33:44:66"));
        assertTrue(events.isEmpty());
    }
}
