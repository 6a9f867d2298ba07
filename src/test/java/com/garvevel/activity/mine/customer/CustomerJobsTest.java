package com.garvevel.activity.mine.customer;

import static com.garvevel.activity.mine.Screens.call;
import static com.garvevel.activity.mine.Screens.clickRight;
import static com.garvevel.activity.mine.Screens.row;
import static com.garvevel.activity.mine.Screens.sent;
import static com.garvevel.activity.mine.Screens.text;
import static com.garvevel.activity.mine.Screens.tip;
import static com.garvevel.activity.mine.Screens.toast;
import static com.garvevel.activity.mine.Screens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.activity.store.storerecord.MemberInStoreListActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import standin.Db;

/** 会员: 列表、搜索、详情、备注/黑名单、会员等级设置、进出门记录 (jobs J1-J6). */
@RunWith(RobolectricTestRunner.class)
public class CustomerJobsTest {

    static final String LIST = "/api/Market/Customer/GetCustomerList";
    static final String DETAIL_ORDERS = "/api/Market/Customer/GetCustomerOrderList";

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    static Map<String, Object> customer(int id) {
        return where("customers", "user_id", id).get(0);
    }

    static CustomerListActivity openList() {
        final CustomerListActivity[] list = new CustomerListActivity[1];
        call(LIST, () -> list[0] = App.open(CustomerListActivity.class));
        return list[0];
    }

    /** Taps a row of the member list; the details load the member, then the member's orders. */
    static CustomerDetailsActivity openDetails(CustomerListActivity list, int position) {
        row((RecyclerView) list.findViewById(R.id.recyclerView), position).performClick();
        final CustomerDetailsActivity[] details = new CustomerDetailsActivity[1];
        call(DETAIL_ORDERS, () -> details[0] = App.next(list, CustomerDetailsActivity.class));
        return details[0];
    }

    @Test
    public void j1_browseMembersFromTheStoreTab() {
        MainActivity main = App.open(MainActivity.class);
        main.findViewById(R.id.rb_tab_mine).performClick();
        App.settle();
        // 会员数量 comes from GetAccountInfo, counted over the members
        App.until(() -> !text(main, R.id.tv_vip_count).isEmpty());
        assertEquals(String.valueOf(Db.set("customers").size()), text(main, R.id.tv_vip_count));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PreferenceStore.getInstance().setLong("expireTime", System.currentTimeMillis() + 3600000);
        main.findViewById(R.id.lin_vip_mag).performClick();
        final CustomerListActivity[] list = new CustomerListActivity[1];
        call(LIST, () -> list[0] = App.next(main, CustomerListActivity.class));

        RecyclerView rv = list[0].findViewById(R.id.recyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        View first = row(rv, 0);
        assertEquals("小明", text(first, R.id.tv_customer_name));
        assertEquals("13600000001", text(first, R.id.tv_customer_mobile));

        // with the camera token expired, it is fetched first and the members still open
        PreferenceStore.getInstance().setLong("expireTime", System.currentTimeMillis() - 1);
        call("/api/Market/Device/GetYSToken", () -> main.findViewById(R.id.lin_vip_mag).performClick());
        App.next(main, CustomerListActivity.class);
    }

    @Test
    public void j2_searchMembers() {
        CustomerListActivity list = openList();
        list.findViewById(R.id.lin_search).performClick();
        CustomerSearchActivity search = App.next(list, CustomerSearchActivity.class);
        RecyclerView rv = search.findViewById(R.id.recyclerView);
        EditText keyword = search.findViewById(R.id.et_search);

        // an empty keyword is refused on the screen, nothing is sent
        int before = sent(LIST);
        search.findViewById(R.id.tv_search).performClick();
        App.settle();
        assertEquals("请输入要搜索的内容", tip());
        assertEquals(before, sent(LIST));

        keyword.setText("13600000002");
        call(LIST, () -> search.findViewById(R.id.tv_search).performClick());
        assertEquals("13600000002", Db.last(LIST).p("search"));
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("小红", text(row(rv, 0), R.id.tv_customer_name));

        // no match: the list empties and says so
        keyword.setText("没有这个人");
        call(LIST, () -> search.findViewById(R.id.tv_search).performClick());
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("暂无数据", tip());
    }

    @Test
    public void j3_memberDetailsWithPointsBalanceAndOrders() {
        CustomerDetailsActivity details = openDetails(openList(), 0);
        assertEquals("小明", text(details, R.id.tv_customerName));
        assertEquals("120", text(details, R.id.tv_integralNum));
        assertEquals("58.50", text(details, R.id.tv_money));

        List<Map<String, Object>> orders = where("orders", "UserId", 20001);
        assertTrue("the orders set holds orders of 小明", orders.size() > 0);
        int counted = 0;
        for (Map<String, Object> o : orders) {
            if (!"-1".equals(String.valueOf(o.get("OrderState")))) {
                counted++;
            }
        }
        View panel = details.findViewById(R.id.customerBaseMsg);
        assertEquals("正常", text(panel, R.id.tv_No1_right));
        assertEquals(String.valueOf(counted), text(panel, R.id.tv_No4_right));
        RecyclerView rv = details.findViewById(R.id.recyclerView);
        assertEquals(Math.min(20, orders.size()), rv.getAdapter().getItemCount());
    }

    @Test
    public void j4_editRemarkAndBlacklist() {
        CustomerDetailsActivity details = openDetails(openList(), 1);
        clickRight(details, R.id.tbtitle);
        Intent toEdit = shadowOf(details).getNextStartedActivityForResult().intent;
        CustomerNameEditActivity edit = App.open(CustomerNameEditActivity.class, toEdit);
        EditText name = edit.findViewById(R.id.et_customerName);
        assertEquals("小红", name.getText().toString());

        // an empty name is refused on the screen
        name.setText(" ");
        clickRight(edit, R.id.titleBar);
        App.settle();
        assertEquals(edit.getString(R.string.qingxianshezhikehumingcheng), tip());
        assertEquals("", customer(20002).get("remark"));

        // blacklisting: the box sends level 0
        CheckBox black = edit.findViewById(R.id.box_isBlackList);
        assertFalse(black.isChecked());
        call("/api/Market/Customer/SetUserLevel", black::performClick);
        assertEquals(0, customer(20002).get("user_level"));
        assertEquals("设置成功", tip());

        name.setText("红姐");
        call("/api/Market/Customer/UpdateCustomerRemark", () -> clickRight(edit, R.id.titleBar));
        assertEquals("红姐", customer(20002).get("remark"));
        assertTrue(edit.isFinishing());
        assertEquals(101, shadowOf(edit).getResultCode());

        // back on the details, the remark and the blacklist show
        call(DETAIL_ORDERS, () -> shadowOf(details).receiveResult(toEdit, 101, null));
        assertEquals("红姐", text(details, R.id.tv_customerName));
        assertEquals("黑名单", text(details.findViewById(R.id.customerBaseMsg), R.id.tv_No1_right));
    }

    @Test
    public void j4_refusedLevelChangePutsTheBoxBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomerNameEditActivity.class)
                .putExtra("id", "20001").putExtra("name", "小明").putExtra("level", 1);
        CustomerNameEditActivity edit = App.open(CustomerNameEditActivity.class, intent);
        synchronized (Db.class) {
            Db.set("customers").remove(customer(20001));
        }
        CheckBox black = edit.findViewById(R.id.box_isBlackList);
        call("/api/Market/Customer/SetUserLevel", black::performClick);
        assertFalse(black.isChecked());
        assertEquals("设置失败", tip());
    }

    @Test
    public void j5_memberLevelsAndYearlyVipFee() {
        final CustomerSettingActivity[] opened = new CustomerSettingActivity[1];
        call("/v2/member.api/getrule", () -> opened[0] = App.open(CustomerSettingActivity.class));
        CustomerSettingActivity setting = opened[0];
        assertEquals("99 元/年", text(setting, R.id.tv_yearmoney));
        assertEquals("消费满额自动升级", text(setting, R.id.ed_content));
        RecyclerView levels = setting.findViewById(R.id.recycler_view);
        assertEquals(2, levels.getAdapter().getItemCount());

        // a third level, the yearly VIP switched on with a new fee, a new description, then save
        setting.findViewById(R.id.lin_add_discount).performClick();
        App.idle();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.ed_name)).setText("金卡会员");
        ((EditText) pop.findViewById(R.id.ed_lostnum)).setText("5000");
        ((EditText) pop.findViewById(R.id.ed_heighnum)).setText("9999");
        pop.findViewById(R.id.btn_commit).performClick();
        assertEquals(3, levels.getAdapter().getItemCount());
        setting.findViewById(R.id.che_vip).performClick();
        setting.findViewById(R.id.rel_yearmoney).performClick();
        App.idle();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.et_store_setting)).setText("199");
        pop.findViewById(R.id.btn_save).performClick();
        ((EditText) setting.findViewById(R.id.ed_content)).setText("年费会员享九五折");
        call("/v2/member.api/updaterule", () -> setting.findViewById(R.id.btn_save).performClick());
        assertEquals("成功", toast());
        assertTrue(setting.isFinishing());

        Map<String, Object> rule = Db.set("member_rules").get(0);
        assertEquals(true, rule.get("open_year_vip"));
        assertEquals("年费会员享九五折", rule.get("description"));
        List<?> levelRule = (List<?>) rule.get("level_rule");
        assertEquals(3, levelRule.size());
        assertEquals("金卡会员", ((Map<?, ?>) levelRule.get(2)).get("name"));
        assertEquals("3", ((Map<?, ?>) levelRule.get(2)).get("level"));
        assertEquals("199", ((Map<?, ?>) ((List<?>) rule.get("year_vip_rule")).get(0)).get("cost"));

        // opened again, the screen shows what was saved
        call("/v2/member.api/getrule", () -> opened[0] = App.open(CustomerSettingActivity.class));
        CustomerSettingActivity again = opened[0];
        assertTrue(((CheckBox) again.findViewById(R.id.che_vip)).isChecked());
        assertEquals("199 元/年", text(again, R.id.tv_yearmoney));
        assertEquals("年费会员享九五折", text(again, R.id.ed_content));
        assertEquals(3, ((RecyclerView) again.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void j5_levelsMustFollowOnEachOther() {
        List<?> levels = (List<?>) Db.set("member_rules").get(0).get("level_rule");
        ((Map<String, Object>) levels.get(1)).put("lower_limit", "1200");
        final CustomerSettingActivity[] opened = new CustomerSettingActivity[1];
        call("/v2/member.api/getrule", () -> opened[0] = App.open(CustomerSettingActivity.class));
        int before = sent("/v2/member.api/updaterule");
        opened[0].findViewById(R.id.btn_save).performClick();
        App.settle();
        assertEquals("您的会员级别阶梯错误，请按规定填写", toast());
        assertEquals(before, sent("/v2/member.api/updaterule"));
    }

    @Test
    public void j6_memberDoorEntriesAndExits() {
        // the door devices left their records in the stores' visit set
        assertTrue(where("store_visits", "user_id", 20001).size() > 0);
        CustomerDetailsActivity details = openDetails(openList(), 0);
        details.findViewById(R.id.lin_No6).performClick();
        final MemberInStoreListActivity[] log = new MemberInStoreListActivity[1];
        call("/api/market/store/GetUserInOutDoorLog", () -> log[0] = App.next(details, MemberInStoreListActivity.class));

        assertEquals("20001", Db.last("/api/market/store/GetUserInOutDoorLog").p("open_user"));
        assertEquals(text(details, R.id.tv_customerName), Db.last("/api/market/store/GetUserInOutDoorLog").p("user"));
        RecyclerView rv = log[0].findViewById(R.id.recyclerView);
        assertEquals(where("store_visits", "user_id", 20001).size(), rv.getAdapter().getItemCount());
    }
}
