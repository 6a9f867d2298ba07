package com.garvevel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevel.AppConfig;
import com.garvevel.activity.home.CalendarActivity;
import com.garvevel.activity.home.DownLoadCenterActivity;
import com.garvevel.activity.home.SalesListActivity;
import com.garvevel.activity.home.SalesReportActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mk100.activity.home.MessageActivity;
import com.garvevel.testing.App;
import com.garvevel.ui.dialog.LoadingDialog;
import com.garvevel.ui.view.NoScrollViewPager;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.QRCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import standin.Db;

/** 老板/店长工作台与首页看板: 标签页、侧滑菜单、快捷方式、按日期看销售、导出Excel、消息提醒 (jobs B1, B2, B5, B7). */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * Replaced by every openWorkspace call. b1_workspaceTabsDrawerAndShortcuts opens the workspace
     * twice, so later assertions there see the second instance.
     */
    MainActivity main;
    HomeFragment home;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // where this run's external storage is, as the app works it out when it starts
        AppConfig.excelExportDir = Environment.getExternalStorageDirectory().getPath() + "/TxMk100App/Excel/";
        // 引导页已看过
        PreferenceStore.getInstance().setBoolean("isFirstIn", true);
        // The export test writes its file below the external storage directory, and the scan
        // shortcut leads to QRCodeActivity, so both permission groups are granted before any
        // activity opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A null intent opens MainActivity with its default launch intent. Otherwise the given intent
     * is used, for example a launcher shortcut's. The loop keeps the last HomeFragment found, and
     * the assertion fails the test when there is none.
     */
    void openWorkspace(Intent intent) {
        // the dashboard loads its report, then the store/delivery statistics
        call(STATS, () -> main = intent == null ? App.open(MainActivity.class) : App.open(MainActivity.class, intent));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                home = (HomeFragment) f;
            }
        }
        assertNotNull(home);
    }

    /**
     * Counts calendar days back from now in the default time zone and locale. A negative value
     * gives a future day: day(-1, ...) is tomorrow. day(6, ...) is the first day of a seven-day
     * range that ends today.
     */
    static String day(int daysAgo, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** Total of the finished orders in the last daysBack days (0 = today), read from the stand-in's orders. */
    static double finishedTotal(int daysBack) {
        double total = 0;
        for (Map<String, Object> o : Db.set("orders")) {
            String time = String.valueOf(o.get("AddTime"));
            // OrderState "4" is a finished order. The date test is a string comparison against the
            // bare cutoff date, so an AddTime that starts with that date, such as "…-05 10:20"
            // against "…-05", counts. There is no upper bound, so later days are included too.
            if ("4".equals(String.valueOf(o.get("OrderState"))) && time.compareTo(day(daysBack, "yyyy-MM-dd")) >= 0) {
                total += ((Number) o.get("TotalAmount")).doubleValue();
            }
        }
        return total;
    }

    static final String COUNT = "/api/Market/Order/GetUnConfirmedO2OCount";
    static final String STATS = "/api/Market/Index/GetSalesStatistics";

    /**
     * Scans Db.REQUESTS while holding Db.class's monitor, so the scan does not overlap other code
     * that locks the same class. Paths match without regard to case.
     */
    static int sent(String path) {
        synchronized (Db.class) {
            int n = 0;
            for (standin.StandInServer.Req r : Db.REQUESTS) {
                if (r.path.equalsIgnoreCase(path)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Runs the action and waits until it has reached the stand-in at path and the answers were handled. */
    static void call(String path, Runnable action) {
        // The count is taken before the action runs. Requests sent earlier cannot end the wait,
        // but one sent by the action itself, even synchronously, does.
        int before = sent(path);
        action.run();
        App.until(() -> sent(path) > before);
        App.settle();
    }

    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        // Returns null when no toast was shown. Otherwise it reads the message from the toast's
        // custom view (tv_toast_msg), not from the plain toast text.
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    static String tip() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Returns null when no popup has been shown. A shown popup must have a TextView as its
        // whole content view, or the cast fails.
        return p == null ? null : ((TextView) p.getContentView()).getText().toString();
    }

    @Test
    public void b1_workspaceTabsDrawerAndShortcuts() {
        openWorkspace(null);
        NoScrollViewPager pager = main.findViewById(R.id.viewPager);
        // There are four pages: the goods tab moves the pager to 2, the mine tab to 3 and the
        // order tab to 1.
        assertEquals(4, pager.getAdapter().getCount());
        // the CBO check of the bound mobile passed: no logout dialog
        assertEquals(Db.OWNER_MOBILE, Db.last("/api/Market/Account/IsMobileCbo").p("mobile"));
        // Neither the latest dialog nor any loading dialog is left showing once the workspace has
        // loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d instanceof LoadingDialog && d.isShowing());
        }
        assertEquals("便利购示范店", ((TextView) main.findViewById(R.id.tv_brandName)).getText().toString());

        main.findViewById(R.id.rb_tab_goods).performClick();
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.rb_tab_mine).performClick();
        assertEquals(3, pager.getCurrentItem());

        // the order tab shows how many delivery orders wait for confirmation
        call(COUNT, () -> main.findViewById(R.id.rela_order).performClick());
        assertEquals(1, pager.getCurrentItem());
        TextView badge = main.findViewById(R.id.tv_order_msg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // drawer → download centre
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        main.findViewById(R.id.tv_menu).performClick();
        // the drawer slides in frame by frame
        App.until(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
        main.findViewById(R.id.tv_menu_download).performClick();
        assertEquals(DownLoadCenterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // launcher shortcuts: 扫一扫 and 添加商品, both back into the workspace
        List<ShortcutInfo> shortcuts = main.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        assertEquals(2, shortcuts.size());
        // The shortcut order is not fixed, so the scan shortcut is picked by its id "id1".
        ShortcutInfo scanShortcut = shortcuts.get(0).getId().equals("id1") ? shortcuts.get(0) : shortcuts.get(1);
        assertEquals("扫一扫", scanShortcut.getLongLabel().toString());
        Intent scan = scanShortcut.getIntent();
        assertTrue(scan.getBooleanExtra("isScan", false));
        // Reopening the workspace with the shortcut's intent (isScan true) starts QRCodeActivity.
        openWorkspace(scan);
        assertEquals(QRCodeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void b1_orderBadgeFollowsTheOrders() {
        openWorkspace(null);
        // the waiting order is confirmed elsewhere: the badge goes away on the next refresh
        for (Map<String, Object> o : Db.set("orders")) {
            if ("1".equals(String.valueOf(o.get("OrderState")))) {
                o.put("OrderState", 3);
            }
        }
        call(COUNT, () -> main.findViewById(R.id.rela_order).performClick());
        assertEquals(View.GONE, main.findViewById(R.id.tv_order_msg).getVisibility());
    }

    @Test
    public void b2_dashboardForTodayAndAPickedRange() {
        openWorkspace(null);
        String today = day(0, "yyyy.MM.dd");
        // The dashboard's first load covers today only, sent as a dotted date.
        assertEquals(today, Db.last("/api/Market/Index/GetIndexReportData").p("startTime"));
        assertEquals(String.format("%.2f", finishedTotal(0)), home.tvAllMoney.getText().toString());
        assertEquals("2", home.tvOrderCount.getText().toString());
        // gross profit: sales less the purchase price of what was sold (2 cola, 2 crisps, 2 water today)
        assertEquals("7.60", home.tvInComeAverage.getText().toString());
        // store and delivery figures of today: one finished in-store order of 12.50, one delivery order of 10.50
        assertEquals("12.50", home.tvStoreSalesPrice.getText().toString());
        assertEquals("10.50", home.tvWeiSalesPrice.getText().toString());
        assertEquals(2, home.classPieEntries.size());
        assertNotNull(home.pieChart.getData());

        // 近7天
        TabLayout tabs = home.tabLayout;
        // There are five range tabs. Tab 2 runs from day(6) to today, so it gives seven
        // order-count entries. Tab 4 opens the calendar for a custom range.
        assertEquals(5, tabs.getTabCount());
        call(STATS, () -> tabs.getTabAt(2).select());
        assertEquals(day(6, "yyyy.MM.dd"), Db.last("/api/Market/Index/GetIndexReportData").p("startTime"));
        assertEquals(String.format("%.2f", finishedTotal(6)), home.tvAllMoney.getText().toString());
        assertEquals(7, home.orderCountEntries.size());

        // 自定义: the calendar picks 5 days ago .. today
        call(STATS, () -> tabs.getTabAt(4).select());
        // Selecting tab 4 starts CalendarActivity for a result. The same intent is later given to
        // receiveResult so the dashboard accepts the answer.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CalendarActivity.class.getName(), pick.getComponent().getClassName());
        CalendarActivity calendar = App.open(CalendarActivity.class, pick);
        pickDay(calendar, 5);
        pickDay(calendar, 0);
        calendar.findViewById(R.id.btn_calendar_confirm).performClick();
        assertTrue(calendar.isFinishing());
        // The OK result carries the picked range, and the dashboard reloads for it. From day(5)
        // through today gives six order-count entries.
        call(STATS, () -> shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent()));
        // The range label joins the two dotted dates with "-".
        assertEquals(day(5, "yyyy.MM.dd") + "-" + today, home.tvTime.getText().toString());
        assertEquals(day(5, "yyyy.MM.dd"), Db.last("/api/Market/Index/GetIndexReportData").p("startTime"));
        assertEquals(String.format("%.2f", finishedTotal(5)), home.tvAllMoney.getText().toString());
        assertEquals(6, home.orderCountEntries.size());
    }

    /** Clicks the day daysAgo in the calendar, turning to its month first. */
    static void pickDay(CalendarActivity calendar, int daysAgo) {
        TextView month = calendar.findViewById(R.id.tv_calendar_month);
        String want = day(daysAgo, "yyyy年MM月");
        while (!want.equals(month.getText().toString())) {
            calendar.findViewById(want.compareTo(month.getText().toString()) < 0 ? R.id.btn_calendar_prev : R.id.btn_calendar_next)
                    .performClick();
        }
        LinearLayout days = calendar.findViewById(R.id.ll_calendar_days);
        days.findViewWithTag(day(daysAgo, "yyyy.MM.dd")).performClick();
    }

    @Test
    public void b2_calendarRefusesAnEmptyPickAndFutureDays() {
        // Opened without extras, so nothing is picked yet.
        CalendarActivity calendar = App.open(CalendarActivity.class);
        calendar.findViewById(R.id.btn_calendar_confirm).performClick();
        assertFalse(calendar.isFinishing());
        // Confirming an empty pick shows the 请选择日期 toast and keeps the calendar open.
        assertEquals("请选择日期", toast());
        // a sales range can't end in the future: tomorrow is not clickable
        calendar.findViewById(R.id.btn_calendar_next).performClick();
        calendar.findViewById(R.id.btn_calendar_prev).performClick();
        View tomorrow = ((LinearLayout) calendar.findViewById(R.id.ll_calendar_days)).findViewWithTag(day(-1, "yyyy.MM.dd"));
        if (tomorrow != null) {
            assertFalse(tomorrow.hasOnClickListeners());
        }
        // one clicked day is a range of that day
        pickDay(calendar, 3);
        calendar.findViewById(R.id.btn_calendar_confirm).performClick();
        Intent result = shadowOf(calendar).getResultIntent();
        assertEquals(day(3, "yyyy.MM.dd"), result.getStringExtra("startDate"));
        assertEquals(day(3, "yyyy.MM.dd"), result.getStringExtra("endDate"));
    }

    @Test
    public void b2_dashboardLeadsToRankingAndReport() {
        openWorkspace(null);
        // The details link opens SalesListActivity for today's start time. The sales link passes
        // the shown total as goodsMoney to SalesReportActivity.
        home.llShowDetails.performClick();
        Intent rank = shadowOf(main).getNextStartedActivity();
        assertEquals(SalesListActivity.class.getName(), rank.getComponent().getClassName());
        assertEquals(day(0, "yyyy.MM.dd"), rank.getStringExtra("startTime"));
        home.tvShowSales.performClick();
        Intent report = shadowOf(main).getNextStartedActivity();
        assertEquals(SalesReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(home.tvAllMoney.getText().toString(), report.getStringExtra("goodsMoney"));
    }

    @Test
    public void b5_exportOrderAndSalesStatistics() throws Exception {
        openWorkspace(null);
        // The seven-day range is selected first, so the export is asked from day(6).
        call(STATS, () -> home.tabLayout.getTabAt(2).select());
        call("/api/Market/Order/DownloadOrderAndSalesExcel", () -> home.tvDownLoad.performClick());
        assertEquals(day(6, "yyyy.MM.dd"), Db.last("/api/Market/Order/DownloadOrderAndSalesExcel").p("start_time"));
        // The file lives under the export folder, then the brand id, named 商品销售统计 plus start-end
        // and .xls. A one-day range uses only that day, as checked at the end of this test.
        File file = new File(AppConfig.excelExportDir + Db.BRAND_ID + "/商品销售统计" + day(6, "yyyy.MM.dd") + "-"
                + day(0, "yyyy.MM.dd") + ".xls");
        assertTrue(file.getPath(), file.exists());
        String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        // The content is an XML spreadsheet read as UTF-8, so it is checked for markup and names
        // as plain text.
        assertTrue(content.contains("<Workbook"));
        assertTrue(content.contains("可口可乐330ml"));
        // Each order's number appears in the export exactly when its AddTime is on or after
        // day(6). Unlike finishedTotal, this does not depend on order state.
        for (Map<String, Object> o : Db.set("orders")) {
            boolean inRange = String.valueOf(o.get("AddTime")).compareTo(day(6, "yyyy-MM-dd")) >= 0;
            assertEquals(String.valueOf(o.get("OrderNum")), inRange, content.contains(String.valueOf(o.get("OrderNum"))));
        }
        // the sales sheet: cola sold 6 × 3.00 in these 7 days
        assertTrue(content.contains("可口可乐330ml</Data></Cell><Cell><Data ss:Type=\"String\">6901234567892</Data></Cell>"
                + "<Cell><Data ss:Type=\"String\">饮料</Data></Cell><Cell><Data ss:Type=\"Number\">6</Data></Cell>"
                + "<Cell><Data ss:Type=\"Number\">18.0</Data>"));
        // The success message comes as a popup, read through tip().
        assertEquals("下载成功", tip());

        // a one-day range is named after that day alone
        call(STATS, () -> home.tabLayout.getTabAt(0).select());
        call("/api/Market/Order/DownloadOrderAndSalesExcel", () -> home.tvDownLoad.performClick());
        assertTrue(new File(AppConfig.excelExportDir + Db.BRAND_ID + "/商品销售统计" + day(0, "yyyy.MM.dd") + ".xls").exists());
    }

    @Test
    public void b7_unreadMessagesBadge() {
        openWorkspace(null);
        // The badge shows while unread messages exist. Opening the messages marks every one read
        // in Db and hides the badge.
        assertEquals(View.VISIBLE, home.msgView.getVisibility());
        call("/api/Market/Device/SetMsgIsRead", () -> home.ivMsgInfo.performClick());
        assertEquals(MessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, home.msgView.getVisibility());
        for (Map<String, Object> m : Db.set("messages")) {
            assertEquals("1", String.valueOf(m.get("is_read")));
        }
        // read messages: no badge next time
        openWorkspace(null);
        assertEquals(View.GONE, home.msgView.getVisibility());
    }
}
