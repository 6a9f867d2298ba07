/*
 * Exercises the delivery settings screen end to end: each test opens it, changes one setting
 * through its popup, then checks both the text the screen shows and the brand row held in the Db
 * tables. The `brand` map is looked up once in setUp and read again after each request, so the
 * assertions see whatever the requests wrote into that same row. Each change follows the same
 * order: click the row, let `popup()` fetch the newest popup window, edit it, then wrap the save
 * click in `send` with the endpoint it is expected to call.
 */
package com.garvevel.activity.store;

import static com.garvevel.activity.mine.store.StoreScreens.find;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static com.garvevel.activity.mine.store.StoreScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.lvfq.pickerview.lib.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.Db;

/** H12 配送平台: 配送方式, 配送费, 起送价, 配送时间, 满额包邮 (the brand's settings). */
@RunWith(RobolectricTestRunner.class)
public class DispatchActivityTest {

    /**
     * Set inside the `send` callback, so it holds the screen opened while the brand delivery info
     * request is in flight.
     */
    DispatchActivity activity;
    /**
     * The `brand_delivery` row for `Db.BRAND_ID`; the later assertions read this map, not a
     * reloaded copy.
     */
    Map<String, Object> brand;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // The opening is passed to `send` together with the info endpoint, so the first asserted
        // texts come from the loaded brand settings rather than layout defaults.
        send("/api/Market/Store/GetBrandDelieverInfo", () -> activity = App.open(DispatchActivity.class));
        brand = find("brand_delivery", "brand_id", Db.BRAND_ID);
    }

    /**
     * Reads any view as a `TextView` and returns its text as a `String`; an id of a view of
     * another type fails with a `ClassCastException`.
     */
    String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static View popup() {
        // Runs pending work first, so a popup opened by the click just before exists when the
        // latest one is fetched.
        App.idle();
        // Only the most recently shown popup is returned, so each step has to click its row again
        // and call this before it touches the new popup's views.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void showsAndChangesTheDeliverySettings() {
        // The five settings as loaded: mode, fee, starting price, hours and the free-delivery
        // amount, which reads "50.0" as a decimal.
        assertEquals("自提+自己配送", shown(R.id.tv_distribution_mode));
        assertEquals("5.00", shown(R.id.tv_distribution_price));
        assertEquals("20.00", shown(R.id.tv_Starting_price));
        assertEquals("09:00-21:00", shown(R.id.tv_distribution_time));
        assertEquals("50.0", shown(R.id.add_goods_et));

        // 配送方式: 自提 only
        activity.findViewById(R.id.lin_distribution_mode).performClick();
        // The mode list is the first child of the popup's content view.
        ListView modes = (ListView) ((ViewGroup) popup()).getChildAt(0);
        send("/api/Market/Store/SetStoreExpressType", () -> modes.performItemClick(null, 0, 0));
        // Row 0 stores the single code "1", and without the own-delivery mode the starting price
        // section is hidden.
        assertEquals("1", brand.get("deliveryType"));
        assertEquals(View.GONE, activity.findViewById(R.id.lin_mk_distribution).getVisibility());

        // 配送方式: 自己配送+自提 needs the 起送价 section again
        activity.findViewById(R.id.lin_distribution_mode).performClick();
        ListView again = (ListView) ((ViewGroup) popup()).getChildAt(0);
        // Row 2 stores the two codes "1,6", which shows the starting price section again.
        send("/api/Market/Store/SetStoreExpressType", () -> again.performItemClick(null, 2, 2));
        assertEquals("1,6", brand.get("deliveryType"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lin_mk_distribution).getVisibility());

        // 配送费
        activity.findViewById(R.id.lin_distribution_price).performClick();
        View fee = popup();
        ((EditText) fee.findViewById(R.id.et_store_setting)).setText("8");
        send("/api/Market/Store/SetMchPostage", () -> fee.findViewById(R.id.btn_save).performClick());
        assertEquals("修改成功", tip());
        // The typed "8" comes back as the number 8.0 in the row, not as text.
        assertEquals(8.0, brand.get("postage"));

        // 配送时间 10:00-20:30
        activity.findViewById(R.id.lin_distribution_time).performClick();
        View time = popup();
        ((WheelView) time.findViewById(R.id.wheelview_hour_start)).setCurrentItem(10);
        ((WheelView) time.findViewById(R.id.wheelview_minute_start)).setCurrentItem(0);
        ((WheelView) time.findViewById(R.id.wheelview_hour_end)).setCurrentItem(20);
        ((WheelView) time.findViewById(R.id.wheelview_minute_end)).setCurrentItem(3);
        send("/api/Market/Store/SetStoreDeliveryTime", () -> time.findViewById(R.id.save).performClick());
        assertEquals("10:00", brand.get("delivery_starttime"));
        assertEquals("20:30", brand.get("delivery_endtime"));
    }

    @Test
    public void switchesFreeDeliveryOffAndOnAgain() {
        // The checkbox in this popup toggles free delivery; the first click switches it off.
        activity.findViewById(R.id.lin_nosendpay).performClick();
        View off = popup();
        off.findViewById(R.id.pop_checkbtn).performClick();
        // Saving is wrapped in the info endpoint because the screen reloads the brand after the
        // off request, and the parameter sent as `postage_off` is then "0".
        send("/api/Market/Store/GetBrandDelieverInfo", () -> off.findViewById(R.id.btn_save).performClick());
        assertEquals("0", Db.last("/api/Market/Store/SetPostageOff").p("postage_off"));
        assertEquals("关闭", shown(R.id.add_goods_et));

        activity.findViewById(R.id.lin_nosendpay).performClick();
        View on = popup();
        on.findViewById(R.id.pop_checkbtn).performClick();
        ((EditText) on.findViewById(R.id.et_store_setting)).setText("0");
        on.findViewById(R.id.btn_save).performClick();
        // An amount of 0 is refused with a toast and nothing is saved.
        assertEquals(activity.getString(R.string.shurujinedayu0), toast());
        // the 0 wiped out of "0." leaves only the dot
        ((EditText) on.findViewById(R.id.et_store_setting)).getText().delete(0, 1);
        on.findViewById(R.id.btn_save).performClick();
        // A lone dot is refused with a different message from the zero case.
        assertEquals(activity.getString(R.string.shurujineyouwu), toast());
        ((EditText) on.findViewById(R.id.et_store_setting)).setText("88");
        // Only a positive number gets through; the reload then shows "88.0" and `postageOff` turns
        // to 1.
        send("/api/Market/Store/GetBrandDelieverInfo", () -> on.findViewById(R.id.btn_save).performClick());
        assertEquals("88.0", shown(R.id.add_goods_et));
        assertEquals(1, brand.get("postageOff"));
    }

    @Test
    public void anEmptyStartingPriceIsNotSent() {
        activity.findViewById(R.id.lin_mk_Starting_price).performClick();
        View price = popup();
        ((EditText) price.findViewById(R.id.et_store_setting)).setText("  ");
        price.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入起送价", tip());
        assertNull(Db.last("/api/Market/Store/SetStartingPrice"));

        activity.findViewById(R.id.lin_mk_Starting_price).performClick();
        View again = popup();
        ((EditText) again.findViewById(R.id.et_store_setting)).setText("25");
        send("/api/Market/Store/SetStartingPrice", () -> again.findViewById(R.id.btn_save).performClick());
        // A valid amount is stored as the number 25.0.
        assertEquals(25.0, brand.get("startingPrice"));
    }
}
