/*
 * Drives the supply-mall entry and address screens under Robolectric by clicking real views, then
 * checks both what the screens show and what reached the backend set up by App.standIn. Sent
 * requests are read back through Db.last(path).p(name), and stored rows through Mall.row,
 * Mall.mine and Db.set. The entry tests cover signing in from the goods tab, adding a first
 * address, a stale session and the wholesale-app button. The address tests cover add, edit,
 * default, delete and the form's field checks. fillAndPickArea is shared by the add flows and
 * needs an AddressAddActivity that is already open.
 */
package com.garvevel.mksupplier.address;

import static com.garvevel.mksupplier.Mall.call;
import static com.garvevel.mksupplier.Mall.rows;
import static com.garvevel.mksupplier.Mall.sent;
import static com.garvevel.mksupplier.Mall.text;
import static com.garvevel.mksupplier.Mall.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.fragment.GoodsFragment;
import com.garvevel.mksupplier.Mall;
import com.garvevel.mksupplier.SupplierMainActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.Db;

/** 进货商城: M1 进入商城（登录、选收货地址）, M13 管理收货地址. */
@RunWith(RobolectricTestRunner.class)
public class MallEntryTest {

    /**
     * Endpoint paths are the keys for Db.last, so the request checks below read the most recent
     * call made to each one.
     */
    static final String LOGIN = "/supply/passport/login";
    static final String LIST = "/supply/Address/GetList";
    static final String EDIT = "/supply/Address/EditAddress";

    /**
     * Runs before every test in this order: App.standIn first, then App.login(0), then the
     * isFirstIn preference. The mall sign-in is left to each test, which is why the later tests
     * call Mall.signedIn themselves.
     */
    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        PreferenceStore.getInstance().setBoolean("isFirstIn", true);
    }

    @Test
    public void m1_signInFromTheGoodsTabAndChooseAnAddress() {
        // The goods tab is found by scanning the attached fragments after App.settle. If it is
        // never attached, goods stays null and assertNotNull fails the test before any click can
        // throw.
        MainActivity main = App.open(MainActivity.class);
        App.settle();
        GoodsFragment goods = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsFragment) {
                goods = (GoodsFragment) f;
            }
        }
        assertNotNull(goods);
        // 未登录过商城：先确认
        goods.getView().findViewById(R.id.lin_supplier).performClick();
        // The dialog's right button must lead to a started SelectAddressActivity. That same intent
        // is reused below, so the address screen opens with exactly what the app sent.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectAddressActivity.class.getName(), intent.getComponent().getClassName());

        SelectAddressActivity select = App.open(SelectAddressActivity.class, intent);
        // Once the list request is seen, the login request is checked as well. It must carry the
        // brand id as userid with user_type "1", the returned user id and token must land in
        // PreferenceStore, and that same token must be the one sent with GetList.
        sent(LIST);
        assertEquals(String.valueOf(Db.BRAND_ID), Db.last(LOGIN).p("userid"));
        assertEquals("1", Db.last(LOGIN).p("user_type"));
        Map<String, Object> user = Db.set("supply_users").get(0);
        PreferenceStore store = PreferenceStore.getInstance();
        assertEquals(String.valueOf(user.get("user_id")), store.getZhuanUserId());
        assertEquals(user.get("token"), store.getZhuanToken());
        assertTrue(store.isZhuanLogin());
        assertEquals(store.getZhuanToken(), Db.last(LIST).p("token"));

        // The user has exactly one address. Clicking it must store Mall.GUANGZHOU as the region,
        // start SupplierMainActivity and finish the selection screen.
        List<View> rows = rows((RecyclerView) select.findViewById(R.id.recyclerView));
        assertEquals(1, rows.size());
        assertEquals("李店长", text(rows.get(0), R.id.tv_supplier_address_name));
        rows.get(0).performClick();
        assertEquals(Mall.GUANGZHOU, store.getRegionCode());
        assertEquals(SupplierMainActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        assertTrue(select.isFinishing());
    }

    @Test
    public void m1_aNewBrandAddsItsFirstAddressFromTheEmptyList() {
        // Brand 1002 and its shop name are set here. The list load must create a supply_users row
        // for it whose nick_name comes from brandName, and that user has no addresses yet.
        PreferenceStore.getInstance().setBrandId("1002");
        PreferenceStore.getInstance().setString("brandName", "新开的店");
        SelectAddressActivity select = App.open(SelectAddressActivity.class);
        sent(LIST);
        // 新品牌开通了商城用户，还没有地址：显示“去添加”
        Map<String, Object> user = Mall.row("supply_users", "brand_id", "1002");
        assertEquals("新开的店", user.get("nick_name"));
        assertEquals(String.valueOf(user.get("user_id")), PreferenceStore.getInstance().getZhuanUserId());
        assertEquals(0, rows((RecyclerView) select.findViewById(R.id.recyclerView)).size());

        // With the list empty, the empty-state button is labelled with the qutianjia string, and
        // pressing it opens the address form.
        View add = select.findViewById(R.id.btn_empty_reload);
        assertEquals(select.getString(R.string.qutianjia), ((android.widget.Button) add).getText().toString());
        add.performClick();
        // The request intent is peeked rather than taken before App.next, because receiveResult
        // below needs that same intent to route the form's result back to this screen.
        Intent opened = shadowOf(select).peekNextStartedActivityForResult().intent;
        AddressAddActivity form = App.next(select, AddressAddActivity.class);
        // 从这里添加不显示“设为默认”，第一个地址自动成为默认地址
        assertEquals(View.GONE, form.findViewById(R.id.layout_default).getVisibility());
        fillAndPickArea(form, "王店长", "13900000009", "解放路8号");
        call(EDIT, () -> form.findViewById(R.id.btn_save_address).performClick());
        // The request carries is_main "false", yet the stored address ends up IsMain true, so the
        // default does not come from the flag. The stored Area is the four picked names joined
        // together.
        assertEquals("false", Db.last(EDIT).p("is_main"));
        assertEquals(101, shadowOf(form).getResultCode());
        Map<String, Object> address = Mall.mine("supply_addresses").get(0);
        assertEquals(true, address.get("IsMain"));
        assertEquals("广东省广州市天河区石牌街道", address.get("Area"));

        // Handing result code 101 back to the selection screen brings a fresh GetList. Clicking
        // the one new row then stores 440106001 as the region instead of Mall.GUANGZHOU.
        call(LIST, () -> shadowOf(select).receiveResult(opened, 101, null));
        List<View> rows = rows((RecyclerView) select.findViewById(R.id.recyclerView));
        assertEquals(1, rows.size());
        rows.get(0).performClick();
        assertEquals("440106001", PreferenceStore.getInstance().getRegionCode());
    }

    @Test
    public void m1_anExpiredMallSessionIsRefused() {
        // The user is signed in, then the stored token is replaced. GetList therefore goes out
        // with a token that no longer matches, and the screen must show the expired-session tip.
        Mall.signedIn(Mall.GUANGZHOU);
        PreferenceStore.getInstance().setZhuanToken("stale");
        App.open(SelectAddressActivity.class);
        sent(LIST);
        assertEquals("登录已失效，请重新进入", tip());
    }

    @Test
    public void m1_offersToInstallTheWholesaleAppOrOpensIt() {
        Mall.signedIn(Mall.GUANGZHOU);
        SelectAddressActivity select = App.open(SelectAddressActivity.class);
        sent(LIST);
        select.findViewById(R.id.btn_goAlibaba).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertEquals("market://details?id=com.alibaba.wireless.lstretailer", shadowOf(select).getNextStartedActivity().getDataString());

        // Installing the package is only half the setup. The resolve info matches an ACTION_MAIN,
        // CATEGORY_LAUNCHER intent limited to that package, so a lookup of its launcher activity
        // finds one, and the second click starts that package.
        android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
        installed.packageName = "com.alibaba.wireless.lstretailer";
        shadowOf(select.getPackageManager()).installPackage(installed);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(installed.packageName);
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = installed.packageName;
        info.activityInfo.name = "MainActivity";
        shadowOf(select.getPackageManager()).addResolveInfoForIntent(launch, info);
        select.findViewById(R.id.btn_goAlibaba).performClick();
        assertEquals(installed.packageName, shadowOf(select).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void m13_addEditDeleteAndSetTheDefaultAddress() {
        // The user starts with one address, 70001. The list keeps the existing address as row 0
        // and puts the new one after it.
        Mall.signedIn(Mall.GUANGZHOU);
        MyAddressListActivity list = App.open(MyAddressListActivity.class);
        sent(LIST);
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        assertEquals(1, rows(recycler).size());

        // 新增一个地址并设为默认
        list.findViewById(R.id.btn_add_address).performClick();
        Intent addIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddressAddActivity add = App.next(list, AddressAddActivity.class);
        assertEquals(View.VISIBLE, add.findViewById(R.id.layout_default).getVisibility());
        fillAndPickArea(add, "赵配送", "13700000003", "天河路100号");
        ((android.widget.CheckBox) add.findViewById(R.id.box_isDefault)).setChecked(true);
        // A new address is sent with address_id "0". After the result comes back, the new row
        // shows yisheweimoren and row 0 shows sheweimoren, because checking the box moved the
        // default off address 70001.
        call(EDIT, () -> add.findViewById(R.id.btn_save_address).performClick());
        assertEquals("0", Db.last(EDIT).p("address_id"));
        call(LIST, () -> shadowOf(list).receiveResult(addIntent, 101, null));
        List<View> rows = rows(recycler);
        assertEquals(2, rows.size());
        assertEquals(list.getString(R.string.yisheweimoren), text(rows.get(1), R.id.box_isDefault_address));
        assertEquals(list.getString(R.string.sheweimoren), text(rows.get(0), R.id.box_isDefault_address));
        Map<String, Object> seeded = Mall.row("supply_addresses", "AddressId", "70001");
        assertEquals(false, seeded.get("IsMain"));

        // 把原来的地址设回默认
        call("/supply/Address/EditAddressIsMain", () -> rows.get(0).findViewById(R.id.box_isDefault_address).performClick());
        // EditAddressIsMain sets address 70001 back to IsMain true. The label is then read from a
        // fresh rows() call rather than the list captured earlier.
        assertEquals(true, seeded.get("IsMain"));
        assertEquals(list.getString(R.string.yisheweimoren), text(rows(recycler).get(0), R.id.box_isDefault_address));

        // 修改新地址的门牌号
        rows(recycler).get(1).findViewById(R.id.layout_address_edit).performClick();
        // The edit form opens filled from the row. Saving sends that row's AddressId, and the
        // address count stays at 2, which shows the save updated the address rather than adding
        // one.
        Intent editIntent = shadowOf(list).peekNextStartedActivityForResult().intent;
        AddressAddActivity edit = App.next(list, AddressAddActivity.class);
        assertEquals("赵配送", ((EditText) edit.findViewById(R.id.et_address_add_name)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_address_add_detail)).setText("天河路200号");
        call(EDIT, () -> edit.findViewById(R.id.btn_save_address).performClick());
        Map<String, Object> added = Mall.mine("supply_addresses").get(1);
        assertEquals(String.valueOf(added.get("AddressId")), Db.last(EDIT).p("address_id"));
        assertEquals("天河路200号", added.get("Address"));
        assertEquals(2, Mall.mine("supply_addresses").size());
        call(LIST, () -> shadowOf(list).receiveResult(editIntent, 101, null));

        // 删除它（先确认）
        rows(recycler).get(1).findViewById(R.id.layout_address_delete).performClick();
        // Delete only runs after the confirm dialog. The stored row is flagged IsDel, not removed,
        // and the list drops to one row.
        call("/supply/Address/DelteAddress",
                () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick());
        assertEquals(true, added.get("IsDel"));
        assertEquals(1, rows(recycler).size());
    }

    @Test
    public void m13_theFormChecksItsFieldsInOrder() {
        // Each save click stops at the first missing or bad field, in a fixed order: name, phone,
        // phone format, then area. Seven digits fail the format check and eleven pass it. The area
        // is never picked, so no EditAddress request is recorded and Db.last returns null.
        Mall.signedIn(Mall.GUANGZHOU);
        AddressAddActivity form = App.open(AddressAddActivity.class);
        View save = form.findViewById(R.id.btn_save_address);
        save.performClick();
        assertEquals(form.getString(R.string.qingshehzishouhuoren), tip());
        ((EditText) form.findViewById(R.id.et_address_add_name)).setText("王店长");
        save.performClick();
        assertEquals(form.getString(R.string.qingshezhishoujihao), tip());
        ((EditText) form.findViewById(R.id.et_address_add_phone)).setText("1390000");
        save.performClick();
        assertEquals(form.getString(R.string.qingshuruzhengqueshoujihao), tip());
        ((EditText) form.findViewById(R.id.et_address_add_phone)).setText("13900000009");
        save.performClick();
        assertEquals(form.getString(R.string.qingxuanzequyu), tip());
        assertEquals(null, Db.last(EDIT));
    }

    /** Fills the form and picks 广东省 › 广州市 › 天河区 › 石牌街道 in the region picker. */
    static void fillAndPickArea(AddressAddActivity form, String name, String phone, String detail) {
        ((EditText) form.findViewById(R.id.et_address_add_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_address_add_phone)).setText(phone);
        ((EditText) form.findViewById(R.id.et_address_add_detail)).setText(detail);
        // Name, phone and detail are filled first, then the region picker is walked one level per
        // click. The request intent is peeked before App.next so the picker's result can be routed
        // back to the form.
        form.findViewById(R.id.tv_address_add_area).performClick();
        Intent pickIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        AreaListActivity picker = App.next(form, AreaListActivity.class);
        // The picker loads its top level on open. Each of the three clicks below loads the next
        // level, so the rows are re-read every time. The fourth pick is clicked without waiting
        // for a request, and it must end the picker with result 101 and a non-empty id.
        sent("/supply/Address/GetAreaListByParent");
        RecyclerView areas = picker.findViewById(R.id.recyclerView);
        for (String name2 : new String[]{"广东省", "广州市", "天河区"}) {
            View row = byText(rows(areas), name2);
            call("/supply/Address/GetAreaListByParent", row::performClick);
        }
        byText(rows(areas), "石牌街道").performClick();
        assertEquals(101, shadowOf(picker).getResultCode());
        assertFalse(shadowOf(picker).getResultIntent().getStringExtra("id").isEmpty());
        // The picker's result intent is passed to the form by hand, after which the form shows the
        // four names joined with no separator.
        shadowOf(form).receiveResult(pickIntent, 101, shadowOf(picker).getResultIntent());
        assertEquals("广东省广州市天河区石牌街道", text(form.getWindow().getDecorView(), R.id.tv_address_add_area));
    }

    /**
     * Returns the first row whose tv_area_name equals name exactly. With no match it throws
     * AssertionError naming the missing area, so a wrong picker level fails the test right here.
     */
    static View byText(List<View> rows, String name) {
        for (View row : rows) {
            if (name.equals(text(row, R.id.tv_area_name))) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }
}
