/*
 * Opens the store list against the Db data sets and checks its two rows, which screen each row
 * opens, and deleting. An approved store opens its details only after the EZVIZ token request,
 * while a store under review opens its application. Deleting is refused locally for the approved
 * store and sent to the server for the one under review. setUp grants the phone-state permission
 * and opens the list inside send, so the rows are present when the tests start.
 */
package com.garvevel.activity.mine.store;

import static com.garvevel.activity.mine.store.StoreScreens.count;
import static com.garvevel.activity.mine.store.StoreScreens.row;
import static com.garvevel.activity.mine.store.StoreScreens.send;
import static com.garvevel.activity.mine.store.StoreScreens.text;
import static com.garvevel.activity.mine.store.StoreScreens.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.garvevel.activity.mine.bean.StoreBean;
import com.garvevel.activity.mine.store.apply.StoreApplyActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.Db;

/** H1 门店列表, H2 删除门店. */
@RunWith(RobolectricTestRunner.class)
public class StoreListActivityTest {

    StoreListActivity activity;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        send("/api/Market/Account/GetStoreList", () -> activity = App.open(StoreListActivity.class));
        // The field is read once; the deletion test counts the same list after it updates.
        list = activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void listsTheStoresAndOpensAnApprovedOne() {
        // Two stores are listed: row 0 is the approved 中山路店 and row 1 is 解放路店, which is under
        // review.
        assertEquals(2, count(list));
        assertEquals("中山路店", text(row(list, 0), R.id.tv_store_Name));
        // The address row joins province and city with a space, then adds a tab before the street.
        assertEquals("广东省 广州市\t解放路8号", text(row(list, 1), R.id.tv_store_address));

        // the EZVIZ token is fetched first, then the details open with the store
        send("/api/Market/Device/GetYSToken", () -> row(list, 0).findViewById(R.id.lin_item).performClick());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The details screen receives the whole StoreBean of row 0, store id 1.
        assertEquals(1, ((StoreBean) next.getSerializableExtra("store")).getStore_id());
    }

    @Test
    public void aStoreUnderReviewOpensItsApplication() {
        row(list, 1).findViewById(R.id.lin_item).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StoreApplyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("解放路店", ((StoreBean) next.getSerializableExtra("store")).getStore_name());
    }

    @Test
    public void deletesAStoreUnderReviewButNotAnApprovedOne() {
        // Deleting the approved store only shows a tip; no DeleteStore request is made.
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        assertEquals("该门店不可删除", tip());
        assertNull(Db.last("/api/Market/Store/DeleteStore"));

        send("/api/Market/Store/DeleteStore", () -> row(list, 1).findViewById(R.id.tv_delete).performClick());
        // The request names store 2 in its storeid parameter; after the answer, the row is gone
        // from both the data and the list, which drops from 2 rows to 1.
        assertEquals("2", Db.last("/api/Market/Store/DeleteStore").p("storeid"));
        assertNull(StoreScreens.find("stores", "store_id", 2));
        assertEquals(1, count(list));
    }
}
