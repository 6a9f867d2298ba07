/*
 * Opens the settings screen for store 1 from the details screen and changes its phone, its
 * business hours, and its area and map point. Every change is written through a popup or a picker
 * screen, sent to the server, and then checked both on the screen and in the live Db row for the
 * store. The area is picked level by level, each level fetching the next, and the map step goes
 * through geocoding, suggestions and nearby places before the final address is saved.
 */
package com.garvevel.activity.mine.store;

import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static com.garvevel.activity.mine.store.StoreScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.activity.mine.store.apply.MapActivity;
import com.garvevel.activity.mine.store.apply.MapSearchActivity;
import com.garvevel.activity.mine.store.apply.SelectAreaActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.lvfq.pickerview.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.Db;

/** H4 门店设置: 联系方式, 营业时间, 所在地区, 地图选点 (through the Baidu map stand-ins). */
@RunWith(RobolectricTestRunner.class)
public class StoreSettingActivityTest {

    StoreSettingActivity activity;
    Map<String, Object> store;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // The fine-location permission lets the map screen open without asking; no position is
        // available here, so the map centres on the chosen district.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StoreDetailsActivity.class);
        intent.putExtra("store", StoreDetailsActivityTest.store(1, "中山路店"));
        StoreDetailsActivity[] details = new StoreDetailsActivity[1];
        send("/api/Market/Printer/GetPrinterList", () -> details[0] = App.open(StoreDetailsActivity.class, intent));
        // The settings screen is started by the details screen's settings layout, carrying the
        // settings it read.
        details[0].storeSettingLayout.performClick();
        activity = App.next(details[0], StoreSettingActivity.class);
        // store is the Db row itself, not a copy taken here, so later assertions see the values
        // the server side wrote.
        store = find("stores", "store_id", 1);
    }

    /**
     * Idles the main looper so a popup opened by the last click is shown, then returns the view of
     * the latest popup.
     */
    static View popup() {
        App.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    @Test
    public void changesThePhone() {
        assertEquals("020-80000001", activity.phoneText.getText().toString());
        activity.phoneLayout.performClick();
        View popup = popup();
        // the popup itself refuses an empty box; blanks reach the screen, which refuses them
        ((EditText) popup.findViewById(R.id.et_store_setting)).setText("");
        popup.findViewById(R.id.btn_save).performClick();
        // An empty box is refused by the popup itself, with the toast of string
        // qingshurupeisongfei.
        assertEquals(activity.getString(R.string.qingshurupeisongfei), toast());
        ((EditText) popup.findViewById(R.id.et_store_setting)).setText("   ");
        popup.findViewById(R.id.btn_save).performClick();
        // Three spaces pass the popup's check, but the screen refuses them with a tip and sends no
        // SetStoreLinkTel request.
        assertEquals("请输入联系方式", tip());
        assertNull(Db.last("/api/Market/Store/SetStoreLinkTel"));

        // The popup is opened again for the accepted number.
        activity.phoneLayout.performClick();
        View again = popup();
        ((EditText) again.findViewById(R.id.et_store_setting)).setText("020-88886666");
        send("/api/Market/Store/SetStoreLinkTel", () -> again.findViewById(R.id.btn_save).performClick());
        assertEquals("修改成功", tip());
        assertEquals("020-88886666", store.get("phone"));
    }

    @Test
    public void changesTheBusinessHours() {
        assertEquals("08:00-22:00", activity.businessTimeText.getText().toString());
        activity.businessTimeLayout.performClick();
        View popup = popup();
        ((WheelView) popup.findViewById(R.id.wheelview_hour_start)).setCurrentItem(22);
        ((WheelView) popup.findViewById(R.id.wheelview_hour_end)).setCurrentItem(9);
        // A start hour of 22 and an end hour of 9 are refused with a toast, and no request is
        // sent.
        popup.findViewById(R.id.save).performClick();
        assertEquals("开始时间不能大于结束时间", toast());

        ((WheelView) popup.findViewById(R.id.wheelview_hour_start)).setCurrentItem(9);
        ((WheelView) popup.findViewById(R.id.wheelview_minute_start)).setCurrentItem(3);
        ((WheelView) popup.findViewById(R.id.wheelview_hour_end)).setCurrentItem(21);
        ((WheelView) popup.findViewById(R.id.wheelview_minute_end)).setCurrentItem(0);
        // With start hour 9, minute index 3, end hour 21 and minute 0, the save sends
        // SetStoreOpenCloseTime.
        send("/api/Market/Store/SetStoreOpenCloseTime", () -> popup.findViewById(R.id.save).performClick());
        // Minute index 3 comes out as 30. The screen shows the hour without padding, "9:30", while
        // the store row holds "09:30".
        assertEquals("9:30-21:00", activity.businessTimeText.getText().toString());
        assertEquals("09:30", store.get("open_time"));
        assertEquals("21:00", store.get("close_time"));
    }

    /** Picks the named area on the current page of the area picker. */
    static void pick(SelectAreaActivity picker, int page, String name) {
        // The picker keeps one fragment per level; page is the index of the province, city or
        // district fragment.
        List<Fragment> pages = picker.getSupportFragmentManager().getFragments();
        RecyclerView list = pages.get(page).getView().findViewById(R.id.recy_area);
        // The rows of a level arrive from a request, so the helper waits for the list to fill
        // before looking for the name.
        App.until(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            if (text(row, R.id.tv_area).equals(name)) {
                // Choosing on pages 0 and 1 fetches the next level through GetArea; page 2 is the
                // district, where a choice sends no request and finishes the picker.
                if (page < 2) {
                    send("/api/Market/Store/GetArea", row::performClick);
                } else {
                    row.performClick();
                }
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    @Test
    public void movesTheStoreToAnotherAreaAndATypedAddress() {
        activity.findViewById(R.id.lin_store_area).performClick();
        // peek leaves the intent queued for App.next; the same intent is later passed back with
        // the picker's result.
        Intent areaIntent = shadowOf(activity).peekNextStartedActivity();
        SelectAreaActivity[] picker = new SelectAreaActivity[1];
        send("/api/Market/Store/GetArea", () -> picker[0] = App.next(activity, SelectAreaActivity.class));
        // The first area request uses parentId 10001.
        assertEquals("10001", Db.last("/api/Market/Store/GetArea").p("parentId"));
        pick(picker[0], 0, "广东省");
        pick(picker[0], 1, "深圳市");
        pick(picker[0], 2, "南山区");
        assertTrue(picker[0].isFinishing());
        // The picker's result, delivered back to the settings screen, is sent at once as
        // EditStoreAddress.
        send("/api/Market/Store/EditStoreAddress", () -> shadowOf(activity).receiveResult(areaIntent, Activity.RESULT_OK,
                shadowOf(picker[0]).getResultIntent()));
        assertEquals("广东省深圳市南山区", ((TextView) activity.findViewById(R.id.tv_store_area)).getText().toString());
        assertEquals("深圳市", store.get("city"));
        // The store row now holds the chosen district's id, 440305, which is sent again as area2
        // when the map address is saved.
        assertEquals(440305, store.get("countyId"));

        // the map centres on the chosen district (no GPS fix here), then a typed address is searched
        activity.findViewById(R.id.lin_detaiils_address).performClick();
        Intent mapIntent = shadowOf(activity).peekNextStartedActivity();
        MapActivity[] map = new MapActivity[1];
        // The map screen opens with a reverse-geocoding request; with no GPS fix, the geocoding
        // request searches for the district name.
        send("/reverse_geocoding/v3/", () -> map[0] = App.next(activity, MapActivity.class));
        assertEquals("南山区", Db.last("/geocoding/v3/").p("address"));
        map[0].findViewById(R.id.tv_search).performClick();
        Intent searchIntent = shadowOf(map[0]).peekNextStartedActivity();
        MapSearchActivity search = App.next(map[0], MapSearchActivity.class);
        // Typing into the search box sends the suggestion request, and its first row is shown
        // below.
        send("/place/v2/suggestion", () -> ((EditText) search.findViewById(R.id.ams_et)).setText("科技园18号"));
        RecyclerView suggestions = search.findViewById(R.id.ams_rv);
        assertEquals("深圳市南山区科技园18号", text(row(suggestions, 0), R.id.im_bigtv));
        row(suggestions, 0).performClick();
        // Returning the picked suggestion to the map triggers a new reverse geocoding around the
        // found point.
        send("/reverse_geocoding/v3/", () -> shadowOf(map[0]).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent()));
        // first row: the address of the point found for the typed text, then the places around it
        RecyclerView pois = map[0].findViewById(R.id.am_rv);
        assertEquals("广东省深圳市南山区科技园", text(row(pois, 0), R.id.im_bigtv));
        assertEquals("科技园", text(row(pois, 1), R.id.im_bigtv));

        // Confirming on the map returns the chosen address and point to the settings screen, which
        // saves them.
        map[0].findViewById(R.id.tv_confirm).performClick();
        send("/api/Market/Store/EditStoreAddress", () -> shadowOf(activity).receiveResult(mapIntent, Activity.RESULT_OK,
                shadowOf(map[0]).getResultIntent()));
        assertEquals("广东省深圳市南山区科技园", store.get("address"));
        // bmapX holds the longitude and bmapY the latitude, both stored as strings.
        double lng = Double.parseDouble((String) store.get("bmapX"));
        double lat = Double.parseDouble((String) store.get("bmapY"));
        // near 科技园 (113.9500, 22.5400), moved by the house number
        assertTrue(Math.abs(lng - 113.95) < 0.003 && Math.abs(lat - 22.54) < 0.003);
        assertTrue(lng != 113.95 || lat != 22.54);
        assertEquals("440305", Db.last("/api/Market/Store/EditStoreAddress").p("area2"));
    }
}
