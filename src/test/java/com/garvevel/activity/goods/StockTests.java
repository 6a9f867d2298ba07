package com.garvevel.activity.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.garvevel.ui.view.TitleBarView;
import com.lvfq.pickerview.lib.WheelView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import standin.Db;

/** What the stock-in, supplier and inventory job tests share. */
public final class StockTests {

    private StockTests() {
    }

    /** Waits until a request to the path has reached the stand-in, then until every answer was handled. */
    public static void sent(String path) {
        App.until(() -> Db.last(path) != null);
        App.settle();
    }

    /**
     * The result a screen set, copied through a Parcel as the system hands it to the caller (screens clear
     * the objects they put in it when they are destroyed).
     */
    public static Intent result(Activity screen) {
        Parcel p = Parcel.obtain();
        shadowOf(screen).getResultIntent().writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** The right-hand button of a title bar (its third child). */
    public static void clickRight(TitleBarView titleBar) {
        titleBar.getChildAt(2).performClick();
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : ((TextView) t.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    /** The text of the latest ErrorTip (a popup holding one TextView). */
    public static String tip() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.getContentView() instanceof TextView ? ((TextView) p.getContentView()).getText().toString() : null;
    }

    /** Clicks "确定" of the date picker dialog now showing (it picks the day on its wheels: today). */
    public static void pickToday() {
        pickDay(0);
    }

    /** Turns the wheels of the date picker dialog now showing to today plus the given days, and clicks "确定". */
    public static void pickDay(int days) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        ((WheelView) root.findViewWithTag("year")).setCurrentItem(c.get(Calendar.YEAR) - 1990);
        ((WheelView) root.findViewWithTag("month")).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) root.findViewWithTag("day")).setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
        root.findViewWithTag("btnSubmit").performClick();
        App.idle();
    }

    /** yyyy-MM-dd of today plus the given days. */
    public static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /**
     * Forgets the last click of the app's double-click guard (ClickUtils, up to 10 s): it keeps its time in a
     * static field across tests while the test clock starts again with each test.
     */
    public static void forgetLastClick() {
        try {
            java.lang.reflect.Field f = com.garvevel.utils.ClickUtils.class.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A goods row of the stand-in by id. */
    public static Map<String, Object> goods(int id) {
        for (Map<String, Object> g : Db.set("goods")) {
            if (String.valueOf(id).equals(String.valueOf(g.get("goods_id")))) {
                return g;
            }
        }
        return null;
    }

    /** A number field of a stand-in row as long. */
    public static long num(Map<String, Object> row, String key) {
        return new java.math.BigDecimal(String.valueOf(row.get(key))).longValue();
    }

    /** The sum of a goods item's inventory rows. */
    public static long stock(Map<String, Object> goods) {
        long sum = 0;
        for (Map<String, Object> inv : Db.set("inventory")) {
            if (String.valueOf(inv.get("gs1_num")).equals(String.valueOf(goods.get("gs1_num")))) {
                sum += num(inv, "inventory_keep");
            }
        }
        return sum;
    }

    /** The first view under root whose text is the given one, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
