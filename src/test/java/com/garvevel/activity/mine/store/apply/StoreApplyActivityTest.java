/*
 * Drives the store application screen under Robolectric, starting each time from a logged-in store
 * list. openList fills the shared stores and list fields, and both openApplication and the title
 * bar's right button start StoreApplyActivity from that list. Each check reads the screen fields,
 * the live backend rows that find returns, and the parameters of the last request to a path
 * through Db.last. openList has to run before openApplication, which clicks into list and takes
 * the next activity started from stores.
 */
package com.garvevel.activity.mine.store.apply;

import static com.garvevel.activity.mine.store.StoreScreens.count;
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

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garvevel.activity.mine.store.StoreListActivity;
import com.garvevel.activity.mine.store.StoreScreens;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Db;

/** H15 门店申请: correct an application under review or refused, or apply for a new store. */
@RunWith(RobolectricTestRunner.class)
public class StoreApplyActivityTest {

    /**
     * Both stay null until openList runs, and the tests keep reading them after a submit to see
     * the list reload.
     */
    StoreListActivity stores;
    RecyclerView list;

    /**
     * Runs before every test, so each one starts logged in.
     */
    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    void openList() {
        // The screen is opened inside send so that the GetStoreList request it fires on creation
        // is done before the next line reads the recycler view.
        send("/api/Market/Account/GetStoreList", () -> stores = App.open(StoreListActivity.class));
        list = stores.findViewById(R.id.recyclerView);
    }

    /** Opens the application of the store on the given row of the store list. */
    StoreApplyActivity openApplication(int position) {
        // Positions count from 0, so openApplication(1) opens the second row, which the first test
        // checks by expecting store_id "2".
        row(list, position).findViewById(R.id.lin_item).performClick();
        // A one-element array lets the lambda given to send hand back the activity, since a lambda
        // can only capture effectively final locals.
        StoreApplyActivity[] apply = new StoreApplyActivity[1];
        // The activity is taken inside send so its details request finishes before any field is
        // read.
        send("/api/Market/Store/GetStoreCheckDetails", () -> apply[0] = App.next(stores, StoreApplyActivity.class));
        return apply[0];
    }

    /**
     * Works for EditText too, since it extends TextView, and returns a plain String for
     * assertEquals.
     */
    static String field(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The text is set directly with no key events; the screen reads the fields only on submit.
     */
    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    @Test
    public void correctsAnApplicationUnderReview() {
        openList();
        StoreApplyActivity apply = openApplication(1);
        // p reads one parameter of the recorded request, here the store id that the clicked row
        // asked about.
        assertEquals("2", Db.last("/api/Market/Store/GetStoreCheckDetails").p("store_id"));
        assertEquals("审核中", field(apply, R.id.tv_check_state));
        assertEquals("020-80000002", field(apply, R.id.et_store_phone));
        assertEquals("广东省广州市越秀区", field(apply, R.id.tv_store_area));

        type(apply, R.id.et_store_name, "解放路新店");
        // The submit waits on GetStoreList rather than the update, because the last check needs
        // the list to have reloaded.
        send("/api/Market/Account/GetStoreList", () -> apply.findViewById(R.id.btn_submit).performClick());
        assertEquals("提交成功", toast());
        assertTrue(apply.isFinishing());
        // find returns the backend's row map itself, so the changed name shows without another
        // request.
        Map<String, Object> store = find("stores", "store_id", 2);
        assertEquals("解放路新店", store.get("store_name"));
        // the list reloads when the application is sent
        assertEquals("解放路新店", text(row(list, 1), R.id.tv_store_Name));
    }

    @Test
    public void aRefusedApplicationShowsWhyAndGoesBackToReview() {
        // The row is changed before openList so that the list and details load it as refused
        // (is_check 2) with this remark.
        Map<String, Object> store = find("stores", "store_id", 2);
        store.put("is_check", 2);
        store.put("check_remark", "门店照片不清晰");
        openList();
        StoreApplyActivity apply = openApplication(1);
        // The refused prefix and check_remark are joined with a full-width colon.
        assertEquals("审核未通过：门店照片不清晰", field(apply, R.id.tv_check_state));

        type(apply, R.id.et_store_phone, "");
        apply.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入联系电话", tip());
        // No UpdateStore request was recorded at all, so the empty phone is caught before anything
        // is sent.
        assertNull(Db.last("/api/Market/Store/UpdateStore"));

        type(apply, R.id.et_store_phone, "020-80000099");
        send("/api/Market/Store/UpdateStore", () -> apply.findViewById(R.id.btn_submit).performClick());
        // Resubmitting sets is_check back to 0 and clears the remark, which is what returns the
        // application to review.
        assertEquals(0, store.get("is_check"));
        assertEquals("", store.get("check_remark"));
        assertEquals("020-80000099", store.get("phone"));
    }

    @Test
    public void appliesForANewStore() {
        openList();
        // The title bar's right action opens an empty application for a new store.
        StoreScreens.clickRight(stores.findViewById(R.id.tbtitle));
        StoreApplyActivity apply = App.next(stores, StoreApplyActivity.class);
        type(apply, R.id.et_store_name, "三里屯店");
        type(apply, R.id.et_store_address, "三里屯路19号");
        type(apply, R.id.et_store_phone, "010-60000001");
        apply.findViewById(R.id.btn_submit).performClick();
        // Name, address and phone are filled, so only the missing area stops this submit.
        assertEquals("请选择店铺地区", tip());

        apply.findViewById(R.id.tv_store_area).performClick();
        // The picker intent is kept so that receiveResult can later deliver its result to apply.
        Intent started = shadowOf(apply).peekNextStartedActivity();
        SelectAreaActivity[] picker = new SelectAreaActivity[1];
        send("/api/Market/Store/GetArea", () -> picker[0] = App.next(apply, SelectAreaActivity.class));
        // Pages 0, 1 and 2 are province, city and county; their names are joined in order into the
        // area field.
        pick(picker[0], 0, "北京市");
        pick(picker[0], 1, "北京市");
        pick(picker[0], 2, "朝阳区");
        // Robolectric does not pass results back by itself, so the picker's result intent is
        // delivered to apply by hand as RESULT_OK.
        shadowOf(apply).receiveResult(started, Activity.RESULT_OK, shadowOf(picker[0]).getResultIntent());
        assertEquals("北京市北京市朝阳区", field(apply, R.id.tv_store_area));

        send("/api/Market/Account/GetStoreList", () -> apply.findViewById(R.id.btn_submit).performClick());
        // The new store is found by name because its store_id is given out by the backend.
        Map<String, Object> store = find("stores", "store_name", "三里屯店");
        assertEquals(0, store.get("is_check"));
        // county keeps only the last level picked, not the joined text.
        assertEquals("朝阳区", store.get("county"));
        // no point was picked on the map: the stand-in places the address (三里屯 116.4550, 39.9370)
        assertTrue(Math.abs(Double.parseDouble((String) store.get("bmapX")) - 116.455) < 0.003);
        // The new store shows in the reloaded list as a third row.
        assertEquals(3, count(list));
    }

    /** Picks the named area on one page of the area picker. */
    static void pick(SelectAreaActivity picker, int page, String name) {
        // Each page of the picker is a fragment, and page indexes the fragment manager's list.
        RecyclerView areas = picker.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.recy_area);
        // Rows of a page come from an asynchronous GetArea request, so this waits until there are
        // rows and the first row has a name.
        App.until(() -> areas.getAdapter().getItemCount() > 0 && text(row(areas, 0), R.id.tv_area).length() > 0);
        for (int i = 0; i < areas.getAdapter().getItemCount(); i++) {
            if (text(row(areas, i), R.id.tv_area).equals(name)) {
                // Clicks on pages 0 and 1 load the next level's areas, so they wait on GetArea; a
                // click on page 2 only selects.
                if (page < 2) {
                    send("/api/Market/Store/GetArea", row(areas, i)::performClick);
                } else {
                    row(areas, i).performClick();
                }
                return;
            }
        }
        // Reached only when no row's text equals the name exactly.
        throw new AssertionError("no area " + name);
    }
}
