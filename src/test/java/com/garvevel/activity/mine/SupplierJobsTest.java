package com.garvevel.activity.mine;

import static com.garvevel.activity.goods.StockTests.clickRight;
import static com.garvevel.activity.goods.StockTests.sent;
import static com.garvevel.activity.goods.StockTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.Db;

/** 供应商: D4 浏览和删除, D5 新增和编辑. */
@RunWith(RobolectricTestRunner.class)
public class SupplierJobsTest {

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    @Test
    public void browsesAndDeletesSuppliers() {
        SupplierActivity screen = App.open(SupplierActivity.class);
        sent("/api/Market/goods/GetSupplierList");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());

        // 左滑出的“删除”菜单
        View row = list.getChildAt(0);
        ViewGroup menu = row.findViewById(screen.getResources().getIdentifier("swipe_right", "id", screen.getPackageName()));
        row.scrollTo(menu.getWidth(), 0);
        menu.getChildAt(0).performClick();
        sent("/api/Market/goods/DeleteSupplier");
        assertEquals("1", Db.last("/api/Market/goods/DeleteSupplier").p("supplier_id"));
        assertEquals(1, Db.set("suppliers").size());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void addsSupplier() {
        AddSupplierActivity screen = App.open(AddSupplierActivity.class);
        ((EditText) screen.findViewById(R.id.et_CompanyName)).setText("华南粮油公司");
        ((EditText) screen.findViewById(R.id.et_PeopleName)).setText("周经理");
        ((EditText) screen.findViewById(R.id.et_Phone)).setText("13500000009");
        clickRight(screen.findViewById(R.id.mTitle));
        sent("/api/Market/goods/AddSupplier");
        Map<String, Object> added = Db.set("suppliers").get(2);
        assertEquals("华南粮油公司", added.get("supplier_name"));
        assertEquals("周经理", added.get("supplier_linkman"));
        assertEquals("13500000009", added.get("supplier_tel"));
        assertEquals(100, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // 列表页重新加载后显示新增的供应商
        Db.REQUESTS.clear();
        SupplierActivity list = App.open(SupplierActivity.class);
        sent("/api/Market/goods/GetSupplierList");
        assertEquals(3, ((RecyclerView) list.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void editsSupplierFromList() {
        SupplierActivity list = App.open(SupplierActivity.class);
        sent("/api/Market/goods/GetSupplierList");
        View row = ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(1);
        int content = list.getResources().getIdentifier("swipe_content", "id", list.getPackageName());
        ((ViewGroup) row.findViewById(content)).getChildAt(0).performClick();
        AddSupplierActivity screen = App.next(list, AddSupplierActivity.class);
        EditText company = screen.findViewById(R.id.et_CompanyName);
        assertEquals("乐事食品专营", company.getText().toString());
        company.setText("乐事食品华南专营");
        ((EditText) screen.findViewById(R.id.et_Phone)).setText("020-88886666");
        clickRight(screen.findViewById(R.id.mTitle));
        sent("/api/Market/goods/UpdateSupplier");
        Map<String, Object> s = Db.set("suppliers").get(1);
        assertEquals("乐事食品华南专营", s.get("supplier_name"));
        assertEquals("020-88886666", s.get("supplier_tel"));
        assertEquals("刘经理", s.get("supplier_linkman"));
        assertEquals(100, shadowOf(screen).getResultCode());
    }

    @Test
    public void emptyCompanyNameIsRefusedOnTheScreen() {
        AddSupplierActivity screen = App.open(AddSupplierActivity.class);
        ((EditText) screen.findViewById(R.id.et_PeopleName)).setText("周经理");
        clickRight(screen.findViewById(R.id.mTitle));
        App.settle();
        assertEquals("公司名称不能为空", toast());
        assertNull(Db.last("/api/Market/goods/AddSupplier"));
        assertEquals(2, Db.set("suppliers").size());
    }
}
