package com.garvevel.activity.mine.store.storevideo;

import static com.garvevel.activity.mine.store.StoreScreens.clickRight;
import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.requests;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.cameraList;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.rows;
import static com.garvevel.activity.mine.store.storevideo.VideoScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.garvevel.activity.mine.BindingStoreActivity;
import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.QRCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.Db;

/** L5 添加摄像头: scan its code or type serial and verify code, add it to the video cloud, bind it to a store. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraActivityTest {

    @Before
    public void setUp() throws Exception {
        VideoScreens.owner();
        VideoScreens.token();
    }

    /** The scanner as a store's screen opens it (H3 passes its store), typing instead of scanning. */
    static AddCameraActivity typeIn(StoreBean store) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EzScanActivity.class);
        intent.putExtra("store", store);
        intent.putExtra("type", "StoreDetails");
        EzScanActivity scanner = App.open(EzScanActivity.class, intent);
        scanner.findViewById(R.id.btn_add).performClick();
        return App.next(scanner, AddCameraActivity.class);
    }

    static void type(AddCameraActivity add, String serial, String code) {
        ((EditText) add.findViewById(R.id.et_series_number)).setText(serial);
        ((EditText) add.findViewById(R.id.et_verify_code)).setText(code);
    }

    static void submit(AddCameraActivity add) {
        send("/api/lapp/device/encrypt/off", () -> add.findViewById(R.id.btn_add).performClick());
    }

    static StoreBean store2() {
        StoreBean store = VideoScreens.store1();
        store.setStore_id(2);
        store.setStore_name("解放路店");
        return store;
    }

    @Test
    public void l5_scansACameraAndBindsItToTheChosenStore() {
        EZCameraListActivity list = cameraList();
        clickRight(list.findViewById(R.id.tbtitle));
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(EzScanActivity.class.getName(), scan.getComponent().getClassName());
        // the label's QR code: a line, the serial, the verify code, the model
        scan.putExtra(EzScanActivity.EXTRA_SCAN_RESULT, "http://smart.ys7.com/q\r\nC80000002\r\nQWERTY\r\nCS-C6CN");
        EzScanActivity scanner = App.open(EzScanActivity.class, scan);
        Intent addIntent = shadowOf(scanner).peekNextStartedActivity();
        AddCameraActivity add = App.next(scanner, AddCameraActivity.class);
        // the camera is looked up at once; adding is offered once it is found
        App.until(() -> add.addButton.isEnabled());
        assertEquals("C80000002", Db.last("/api/lapp/device/search").p("deviceSerial"));
        assertEquals("C80000002", ((android.widget.TextView) add.findViewById(R.id.tv_series_number)).getText().toString());

        // no store known yet: the store is picked first
        submit(add);
        BindingStoreActivity[] pick = new BindingStoreActivity[1];
        Intent pickIntent = shadowOf(add).peekNextStartedActivity();
        send("/api/Market/Account/GetStoreList", () -> pick[0] = App.next(add, BindingStoreActivity.class));
        RecyclerView stores = pick[0].findViewById(R.id.recyclerView);
        row(stores, 0).performClick();
        pick[0].findViewById(R.id.btn_confirm).performClick();
        assertTrue(pick[0].isFinishing());
        send("/api/Market/Device/BindDevice", () -> shadowOf(add).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick[0]).getResultIntent()));

        // added to the cloud account with its verify code, bound to store 1 as a camera
        assertEquals("QWERTY", Db.last("/api/lapp/device/add").p("validateCode"));
        assertEquals("10001", find("ys7_devices", "deviceSerial", "C80000002").get("account"));
        // its encryption was turned off with the video cloud's token
        assertEquals(0, find("ys7_devices", "deviceSerial", "C80000002").get("isEncrypt"));
        Map<String, Object> bound = find("devices", "device_info", "C80000002");
        assertEquals(1, bound.get("store_id"));
        assertEquals(1, bound.get("device_type"));
        assertEquals("添加成功", toast());
        assertEquals("QWERTY", PreferenceStore.getInstance().getString("C80000002"));
        assertTrue(add.isFinishing());

        // back through the scanner to the list, which now shows it
        shadowOf(scanner).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue(scanner.isFinishing());
        shadowOf(list).receiveResult(scan, shadowOf(scanner).getResultCode(), null);
        App.until(() -> count(rows(list)) == 3);
        App.settle();
        assertEquals("C6CN(C80000002)", text(row(rows(list), 2), R.id.tv_name));
    }

    @Test
    public void l5_aCameraCodeScannedOnTheMainScanner() {
        // B8: the main scanner hands a ys7 code to the same add screen, which looks the camera up at once
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class);
        intent.putExtra(EzScanActivity.EXTRA_SCAN_RESULT, "ys7\r\nC80000002\r\nQWERTY\r\nCS-C6CN");
        QRCodeActivity scanner = App.open(QRCodeActivity.class, intent);
        AddCameraActivity add = App.next(scanner, AddCameraActivity.class);
        App.until(() -> add.addButton.isEnabled());
        assertEquals("C80000002", Db.last("/api/lapp/device/search").p("deviceSerial"));
    }

    @Test
    public void l5_typesSerialAndCodeForAStore() {
        AddCameraActivity add = typeIn(VideoScreens.store1());
        // the fields are checked before anything is added
        submit(add);
        assertEquals("请输入序列号", toast());
        type(add, "C80000002", "");
        submit(add);
        assertEquals("请输入验证码", toast());
        assertNull(Db.last("/api/lapp/device/search"));

        // a wrong code is refused by the cloud
        type(add, "C80000002", "QWERTX");
        submit(add);
        App.until(() -> requests("/api/lapp/device/add") == 1);
        App.settle();
        assertEquals("添加摄像头失败 验证码错误", toast());
        assertEquals("", find("ys7_devices", "deviceSerial", "C80000002").get("account"));
        // the encryption is turned off for the serial just typed
        assertEquals("C80000002", Db.last("/api/lapp/device/encrypt/off").p("deviceSerial"));

        type(add, "C80000002", "QWERTY");
        submit(add);
        App.until(() -> find("devices", "device_info", "C80000002") != null);
        App.settle();
        assertEquals(1, find("devices", "device_info", "C80000002").get("store_id"));
        assertEquals("10001", find("ys7_devices", "deviceSerial", "C80000002").get("account"));
        assertEquals("添加成功", toast());
        assertEquals(0, find("ys7_devices", "deviceSerial", "C80000002").get("isEncrypt"));
    }

    @Test
    public void l5_refusals() {
        AddCameraActivity add = typeIn(VideoScreens.store1());
        // already on this account, on someone else's, unknown
        type(add, "C80000001", "ABCDEF");
        submit(add);
        App.until(() -> requests("/api/lapp/device/search") == 1);
        App.settle();
        assertEquals("设备已被添加", toast());
        type(add, "C80000003", "ZXCVBN");
        submit(add);
        App.until(() -> requests("/api/lapp/device/search") == 2);
        App.settle();
        assertEquals("添加失败", toast());
        type(add, "C80000009", "ABCDEF");
        submit(add);
        App.until(() -> requests("/api/lapp/device/search") == 3);
        App.settle();
        assertEquals("添加失败，设备不存在", toast());
        assertEquals(0, requests("/api/lapp/device/add"));

        // a store still under review cannot take it: the camera is taken off the cloud account again
        AddCameraActivity review = typeIn(store2());
        type(review, "C80000002", "QWERTY");
        submit(review);
        App.until(() -> requests("/api/lapp/device/delete") == 1);
        App.settle();
        assertEquals("门店正在审核中", toast());
        assertNull(find("devices", "device_info", "C80000002"));
        assertEquals("", find("ys7_devices", "deviceSerial", "C80000002").get("account"));
        assertFalse(review.isFinishing());
    }
}
