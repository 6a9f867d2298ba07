/*
 * Drives the sales-ranking, class sales-report and download-centre screens in Robolectric and
 * checks what they request and show. Each test opens a screen through an intent whose start and
 * end dates come from day(), so every date is relative to the run's own clock. Screen actions that
 * hit the network are run through call() with the path they are expected to reach, and the
 * assertions then read both the request parameters and the lists the activities keep. setUp must
 * run before each test because it logs in and fixes the export folder that the download-centre
 * test writes into.
 */
package com.garvevel.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.AppConfig;
import com.garvevel.bean.GoodsRankBean;
import com.garvevel.bean.SalesBean;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import standin.Db;

/** 热销排行、分类销售报表、下载中心 (jobs B3, B4, B6). */
@RunWith(RobolectricTestRunner.class)
public class HomeReportJobsTest {

    /**
     * Path of the ranking request; used both to run actions through call() and to read back the
     * parameters the ranking screen sent.
     */
    static final String RANK = "/api/Market/Index/GetGoodsRankList";
    /**
     * Path of the class sales-report request, used the same way for SalesReportActivity.
     */
    static final String REPORT = "/api/Market/Index/GetGoodsSalesReportData";

    /**
     * Runs before every test, so each one starts logged in as user 0 and with the export folder
     * fixed.
     */
    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // where this run's external storage is, as the app works it out when it starts
        AppConfig.excelExportDir = Environment.getExternalStorageDirectory().getPath() + "/TxMk100App/Excel/";
    }

    /**
     * Formats a date daysAgo days before now as yyyy.MM.dd. For example, day(0) is today and
     * day(6) is six days back, so the range day(6) to day(0) covers seven calendar days.
     */
    static String day(int daysAgo) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -daysAgo);
        return new SimpleDateFormat("yyyy.MM.dd").format(c.getTime());
    }

    /** The intent the home tab sends for a range of the last daysBack days. */
    static Intent range(Class<?> cls, int daysBack) {
        // The start is daysBack days before today and the end is today, so daysBack 0 gives today
        // only.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("startTime", day(daysBack));
        intent.putExtra("endTime", day(0));
        return intent;
    }

    /**
     * Returns App's count for requests to this path; tests compare counts before and after an
     * action.
     */
    static int sent(String path) {
        return App.sent(path);
    }

    /**
     * Hands App the path together with the action expected to cause a request to it.
     */
    static void call(String path, Runnable action) {
        App.call(path, action);
    }

    /**
     * Turns the ranking into "name count" strings, so a whole list, its order included, can be
     * checked in one assertEquals.
     */
    static List<String> names(List<GoodsRankBean> list) {
        List<String> out = new ArrayList<>();
        for (GoodsRankBean g : list) {
            out.add(g.getGoodsName() + " " + g.getGoodsCount());
        }
        return out;
    }

    /**
     * The popup most recently shown by any activity in the application; the sort and class menus
     * are read through it right after their radio button is clicked.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Set inside the lambdas passed to call(), so it has to be a field rather than a local
     * variable.
     */
    SalesListActivity rank;

    /**
     * Worked totals for the seven-day range: cola 2+4=6, water 2+5=7, crisps 1+1=2. The default
     * order lists cola first even though water sold more; only the volume sort at position 1 puts
     * water first.
     */
    @Test
    public void b3_hotSalesRanking() {
        // last 7 days: cola 2+4, crisps 1+1, water 2+5 in finished orders
        call(RANK, () -> rank = App.open(SalesListActivity.class, range(SalesListActivity.class, 6)));
        assertEquals(day(6), Db.last(RANK).p("starttime"));
        assertEquals(List.of("可口可乐330ml 6", "农夫山泉550ml 7", "乐事薯片 2"), names(rank.goodsList));
        RecyclerView list = rank.findViewById(R.id.recyclerView);
        assertEquals(3, list.getAdapter().getItemCount());

        // 按销量
        rank.moneyRadio.performClick();
        // The sort menu's list is taken from the popup that the money radio button just opened.
        ListView sort = popup().getContentView().findViewById(R.id.lv_popup);
        // Clicks position 1, the second entry, which the next assertion shows goes out as order=1
        // and reorders the list by count descending.
        call(RANK, () -> sort.performItemClick(sort, 1, 1));
        assertEquals("1", Db.last(RANK).p("order"));
        assertEquals(List.of("农夫山泉550ml 7", "可口可乐330ml 6", "乐事薯片 2"), names(rank.goodsList));

        // only the class 饮料
        call("/api/Market/goods/GetGoodsClassList", () -> rank.menuRadio.performClick());
        View classes = popup().getContentView();
        ListView classList = classes.findViewById(R.id.lv_popup);
        // Builds row 0 straight from the adapter, since a popup's ListView is never laid out in
        // the test.
        View first = classList.getAdapter().getView(0, null, classList);
        assertEquals("饮料", ((TextView) first.findViewById(R.id.box_popup_name)).getText().toString());
        first.findViewById(R.id.box_popup_name).performClick();
        // Ticking the class row only marks it; the filtered request is sent when the popup's
        // confirm button is pressed, with classid=1, which leaves the two drinks.
        call(RANK, () -> classes.findViewById(R.id.btn_confirm).performClick());
        assertEquals("1", Db.last(RANK).p("classid"));
        assertEquals(List.of("农夫山泉550ml 7", "可口可乐330ml 6"), names(rank.goodsList));

        // an item opens the goods detail
        list.measure(1000, 1000);
        // Without a measure and layout pass the RecyclerView has no child views and getChildAt(0)
        // would return null.
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent detail = shadowOf(rank).getNextStartedActivity();
        // After the class filter the first row is 农夫山泉550ml, so the detail screen receives that
        // row's goods id, 3.
        assertEquals(3, detail.getIntExtra("goodsId", 0));
    }

    @Test
    public void b3_rankingOfAnotherPeriodAndAnEmptyOne() {
        call(RANK, () -> rank = App.open(SalesListActivity.class, range(SalesListActivity.class, 0)));
        assertEquals(3, rank.goodsList.size());
        // the picked period: 40 days ago only (one finished in-store order: 6 cola, 1 crisps)
        rank.dateRadio.performClick();
        // The date radio button starts CalendarActivity for a result, and that same intent is used
        // below to hand back the chosen range.
        Intent pick = shadowOf(rank).getNextStartedActivityForResult().intent;
        assertEquals(CalendarActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putExtra("startDate", day(40)).putExtra("endDate", day(40));
        call(RANK, () -> shadowOf(rank).receiveResult(pick, Activity.RESULT_OK, picked));
        // The button shows the chosen start and end joined by "-", even when both are the same
        // day.
        assertEquals(day(40) + "-" + day(40), rank.dateRadio.getText().toString());
        assertEquals(List.of("可口可乐330ml 6", "乐事薯片 1"), names(rank.goodsList));

        // a period without sales lists nothing
        Intent none = new Intent().putExtra("startDate", day(39)).putExtra("endDate", day(30));
        // Days 39 to 30 back fall between the order 40 days ago and the orders of the last week,
        // so the adapter ends up with zero rows.
        call(RANK, () -> shadowOf(rank).receiveResult(pick, Activity.RESULT_OK, none));
        assertEquals(0, ((RecyclerView) rank.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Set inside call() lambdas, the same way as rank.
     */
    SalesReportActivity report;

    @Test
    public void b4_salesReportByClass() {
        Intent intent = range(SalesReportActivity.class, 6);
        // The 45.00 passed in equals the sum of the class totals below, 32.00 + 13.00.
        intent.putExtra("goodsMoney", "45.00");
        call(REPORT, () -> report = App.open(SalesReportActivity.class, intent));
        assertEquals(day(6), Db.last(REPORT).p("startTime"));
        // 饮料: cola 6 × 3.00 + water 7 × 2.00 = 32.00; 零食: crisps 2 × 6.50 = 13.00
        assertEquals("15", report.salesVolumeView.getText().toString());
        // The volume 15 is 6 cola + 7 water + 2 crisps, and 71.11% is 32.00 / 45.00 rounded to two
        // decimals.
        assertEquals("45.00", report.salesMoneyView.getText().toString());
        List<SalesBean.SalesReportDataBean> classes = report.salesReportList;
        assertEquals(2, classes.size());
        assertEquals("饮料", classes.get(0).getGoodsClassName());
        assertEquals(32.00, classes.get(0).getGoodsMoney(), 0.001);
        assertEquals("71.11%", classes.get(0).getPercentage());
        assertEquals("零食", classes.get(1).getGoodsClassName());
        assertEquals(13.00, classes.get(1).getGoodsMoney(), 0.001);
        // The pie has one slice per class, two here.
        assertEquals(2, report.pieChart.getData().getDataSet().getValues().size());
        assertEquals(3, report.rankingList.size());
        assertEquals("可口可乐330ml", report.rankingList.get(0).getGoodsName());

        // another period through the calendar: today only
        report.timeView.performClick();
        // The time view opens CalendarActivity for a result, just like the ranking screen's date
        // button.
        Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(CalendarActivity.class.getName(), pick.getComponent().getClassName());
        Intent picked = new Intent().putExtra("startDate", day(0)).putExtra("endDate", day(0));
        call(REPORT, () -> shadowOf(report).receiveResult(pick, Activity.RESULT_OK, picked));
        assertEquals(day(0), Db.last(REPORT).p("startTime"));
        assertEquals("6", report.salesVolumeView.getText().toString());
        assertEquals("23.00", report.salesMoneyView.getText().toString());
        // The pie's centre text repeats the total money with a ￥ prefix.
        assertEquals("￥23.00", report.pieChart.getCenterText().toString());
        assertEquals(2, report.salesReportList.size());
    }

    @Test
    public void b4_reportFollowsANewlyFinishedOrder() {
        Intent intent = range(SalesReportActivity.class, 0);
        call(REPORT, () -> report = App.open(SalesReportActivity.class, intent));
        assertEquals("6", report.salesVolumeView.getText().toString());
        // the delivery order waiting today is finished: its 1 cola and 2 water count from now on
        for (java.util.Map<String, Object> o : Db.set("orders")) {
            if ("1".equals(String.valueOf(o.get("OrderState")))) {
                o.put("OrderState", 4);
            }
        }
        // The screen is opened again rather than refreshed, so the new total comes from a fresh
        // report request: 6 + 1 cola + 2 water = 9.
        call(REPORT, () -> report = App.open(SalesReportActivity.class, intent));
        assertEquals("9", report.salesVolumeView.getText().toString());
    }

    @Test
    public void b6_downloadCentreOpensSharesAndDeletesFiles() throws Exception {
        // Exports are looked up under the export folder set in setUp plus a subfolder named after
        // the brand id.
        File dir = new File(AppConfig.excelExportDir + Db.BRAND_ID + "/");
        dir.mkdirs();
        File export = new File(dir, "商品销售统计" + day(0) + ".xls");
        // Only the file's presence and name matter to the list, so a tiny body is enough.
        Files.write(export.toPath(), "<Workbook/>".getBytes(StandardCharsets.UTF_8));

        DownLoadCenterActivity centre = App.open(DownLoadCenterActivity.class);
        RecyclerView list = centre.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        View row = list.getChildAt(0);
        assertEquals(export.getName(), ((TextView) row.findViewById(R.id.tv_file_name)).getText().toString());

        // open: the file viewer shows it
        row.performClick();
        // Tapping the row starts BrowserFileActivity with the file's full path in the filePath
        // extra.
        BrowserFileActivity viewer = App.next(centre, BrowserFileActivity.class);
        assertEquals(export.getPath(), viewer.getIntent().getStringExtra("filePath"));
        // The viewer's first child shows text that begins with the file name.
        assertTrue(((TextView) viewer.tbsReaderView.getChildAt(0)).getText().toString().startsWith(export.getName()));

        // share: a chooser with the file through the app's FileProvider
        row.findViewById(R.id.tv_file_share).performClick();
        // Sharing wraps an ACTION_SEND intent inside a chooser, and the file goes out as
        // EXTRA_STREAM.
        Intent chooser = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.garvevel.bianligou.fileprovider", uri.getAuthority());

        // delete
        row.findViewById(R.id.tv_file_delete).performClick();
        // Deleting removes the file from disk and also removes its row from the adapter.
        assertFalse(export.exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
