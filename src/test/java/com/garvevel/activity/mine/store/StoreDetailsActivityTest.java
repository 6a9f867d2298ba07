/*
 * Drives the store details screen under Robolectric against the Db data sets. It checks the device
 * lists by kind, the settings the screen reads and hands on to the settings screen, binding a
 * device from a scanned code, changing a door's type and unbinding. Each test starts from setUp,
 * which logs in, grants the camera permission and opens the screen for store 1 inside send, so the
 * tests begin with the screen's answers handled. The static store helper builds the StoreBean that
 * the other store tests also pass as the "store" extra.
 */
package com.garvevel.activity.mine.store;

import static com.garvevel.activity.mine.store.StoreScreens.confirm;
import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.bean.StoreSeeting;
import com.garvevel.activity.mine.store.storevideo.EzScanActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.Db;

/** H3 门店详情和设备, H6 扫码绑定设备, H8 修改门禁类型, H9 在详情里解绑. */
@RunWith(RobolectricTestRunner.class)
public class StoreDetailsActivityTest {

    StoreDetailsActivity activity;

    /**
     * Builds the StoreBean the details screen reads from its "store" extra: id and name come from
     * the caller, the brand from Db.BRAND_ID, and is_check is set to 1. StoreQRPicShowActivityTest
     * and StoreSettingActivityTest reuse it.
     */
    public static StoreBean store(int id, String name) {
        StoreBean store = new StoreBean();
        store.setStore_id(id);
        store.setStore_name(name);
        store.setBrand_id(Db.BRAND_ID);
        store.setIs_check(1);
        return store;
    }

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // The camera permission is granted before the screen opens; bindsAScannedDevice starts
        // EzScanActivity from this screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class);
        intent.putExtra("store", store(1, "中山路店"));
        // The open runs inside send, which returns only after GetPrinterList was requested and
        // answered, so every test sees filled lists.
        send("/api/Market/Printer/GetPrinterList", () -> activity = App.open(StoreDetailsActivity.class, intent));
    }

    RecyclerView list(View widget, int id) {
        return widget.findViewById(id);
    }

    @Test
    public void showsTheStoreItsSettingsAndItsDevicesByKind() {
        assertEquals("中山路店", activity.storeNameText.getText().toString());
        // The brandtoken parameter of the device-list request is split on '|'; its fourth field,
        // index 3, must be the store id 1.
        assertEquals("1", Db.last("/v1/device.api/getlist").p("brandtoken").split("\\|")[3]);
        RecyclerView smart = list(activity.accessControlListView1, R.id.recy_accesscontrol_list);
        // The first door list holds exactly one row, the second holds 2号门禁, and the third must
        // stay empty.
        assertEquals(1, count(smart));
        assertEquals("1号门禁", text(row(smart, 0), R.id.tv_name));
        assertEquals("2号门禁", text(row(list(activity.accessControlListView2, R.id.recy_accesscontrol_list), 0), R.id.tv_name));
        assertEquals(0, count(list(activity.accessControlListView3, R.id.recy_accesscontrol_list)));
        RecyclerView stations = list(activity.settlementListView, R.id.recy_settlement_list);
        assertEquals("1号结算台", text(row(stations, 0), R.id.tv_name));
        RecyclerView faces = list(activity.authenticationListView, R.id.recy_authentication_list);
        assertEquals("摄像头异常", text(row(faces, 0), R.id.tv_state));
        assertEquals("收银台打印机", text(row(list(activity.printerListView, R.id.recy_printer_list), 0), R.id.tv_printerRemark));
        assertEquals("020-80000001", activity.storeSetting.getData().get(0).getPhone());
        // the cameras, once the video stand-in has described each (after fetching the EZVIZ token)
        long cameras = Db.set("devices").stream().filter(d -> "1".equals(String.valueOf(d.get("device_type")))
                && "1".equals(String.valueOf(d.get("store_id")))).count();
        // The expected count comes from the Db devices with device_type 1 at store 1, so adding a
        // camera to the data changes the count, not this test.
        RecyclerView cameraList = list(activity.cameraListView, R.id.recy_video_list);
        // The camera rows arrive asynchronously, after the video layer has described each camera,
        // so the test polls instead of asserting at once.
        App.until(() -> count(cameraList) == cameras);
        assertEquals("收银台摄像头", text(row(cameraList, 0), R.id.tv_name));

        // 门店设置 opens with the store and the settings just read
        activity.storeSettingLayout.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreSettingActivity.class.getName(), next.getComponent().getClassName());
        // The settings handed on are the ones read at open: the first entry's open_time is
        // "08:00".
        assertEquals("08:00", ((StoreSeeting) next.getSerializableExtra("storeSeeting")).getData().get(0).getOpen_time());
    }

    @Test
    public void bindsAScannedDevice() {
        // The right-hand title text, the bar's third child, starts the scanner.
        StoreScreens.clickRight(activity.titleBar);
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(EzScanActivity.class.getName(), scan.getComponent().getClassName());
        // Going by the assertions below, this code binds a device of type 6 whose device_info is
        // D80000009.
        scan.putExtra(EzScanActivity.EXTRA_SCAN_RESULT, "DEVICE_6_D80000009");
        Activity scanner = App.open(EzScanActivity.class, scan);
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // The scanner's result intent is delivered back to the details screen as if the scanner
        // had returned, which leads to the bind confirmation dialog.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());

        send("/api/Market/Device/BindDevice", StoreScreens::confirm);
        assertEquals("绑定成功", tip());
        Map<String, Object> device = find("devices", "device_info", "D80000009");
        assertEquals(6, device.get("device_type"));
        // The new device is bound to store 1, the store the screen was opened for.
        assertEquals(1, device.get("store_id"));

        // the same code again is refused with the server's text
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // Delivering the same scan result a second time makes a second bind request, which the
        // server refuses.
        send("/api/Market/Device/BindDevice", StoreScreens::confirm);
        assertEquals("该设备已绑定本门店", tip());
    }

    @Test
    public void changesADoorsTypeAndUnbindsADevice() {
        // neither has a caller on the screen (nothing starts request 2000 or calls showUnBindDialog); they work when called
        send("/api/Market/Device/SetDoorType", () -> activity.presenter.updateDeviceCfg("3", activity.store, 7));
        assertEquals(7, find("devices", "id", 3).get("device_type"));
        // A successful change is followed by a GetStoreSettings request.
        assertNotNull(Db.last("/api/Market/Store/GetStoreSettings"));

        send("/api/Market/Device/SetDoorType", () -> activity.presenter.updateDeviceCfg("4", activity.store, 7));
        assertEquals("设备类型错误", tip());
        // After the refusal, device 4 keeps its type 4 in the data.
        assertEquals(4, find("devices", "id", 4).get("device_type"));

        activity.showUnBindDialog("D80000002");
        // showUnBindDialog only asks for confirmation; the UnbindDevice request goes out once the
        // dialog's right button is clicked.
        send("/api/Market/Device/UnbindDevice", StoreScreens::confirm);
        assertEquals("解绑成功", tip());
        // Unbinding removes the row from the devices set, so find returns null.
        assertNull(find("devices", "device_info", "D80000002"));
    }
}
