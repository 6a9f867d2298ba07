package com.garvevel.mksupplier;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Db;

/** What the supplier-mall tests share: the mall session M1 leaves, waiting for requests, rows of the stand-in. */
public final class Mall {

    /** 广东省广州市越秀区北京街道: the region of the seeded default address. */
    public static final String GUANGZHOU = "440104001";
    /** 浙江省杭州市西湖区北山街道: only the second merchant delivers there. */
    public static final String HANGZHOU = "330106001";

    private Mall() {
    }

    /** The saved mall session that entering the mall (M1) leaves: the brand's supply user, an address's region. */
    public static void signedIn(String regionCode) {
        Map<String, Object> user = Db.set("supply_users").get(0);
        PreferenceStore store = PreferenceStore.getInstance();
        store.setZhuanUserId(String.valueOf(user.get("user_id")));
        store.setZhuanToken(String.valueOf(user.get("token")));
        store.setIsZhuanLogin(true);
        store.setRegionCode(regionCode);
        store.setShopCartCount(0);
    }

    /** How many requests reached the stand-in at a path (case ignored). */
    public static int count(String path) {
        return App.sent(path);
    }

    /** Runs the action, waits until it reached the stand-in at path and the answers were handled. */
    public static void call(String path, Runnable action) {
        App.call(path, action);
    }

    /** Waits until the path was requested (at least once since the last reset) and the answers were handled. */
    public static void sent(String path) {
        App.until(() -> Db.last(path) != null);
        App.settle();
    }

    /** The text of the latest ErrorTip (a popup holding one TextView; it shows once the main looper runs). */
    public static String tip() {
        App.idle();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.getContentView() instanceof TextView ? ((TextView) p.getContentView()).getText().toString() : null;
    }

    /** The latest popup window's content (add-to-cart and pay-type popups). */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Lays a recycler view out (so its rows exist) and returns its rows. */
    public static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The supply user's rows of a set. */
    public static List<Map<String, Object>> mine(String set) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String me = PreferenceStore.getInstance().getZhuanUserId();
        for (Map<String, Object> r : Db.set(set)) {
            if (me.equals(String.valueOf(r.get("UserId")))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** A row of a set whose key equals the value (compared as text). */
    public static Map<String, Object> row(String set, String key, Object value) {
        for (Map<String, Object> r : Db.set(set)) {
            if (String.valueOf(value).equals(String.valueOf(r.get(key)))) {
                return r;
            }
        }
        return null;
    }

    /** A number field of a row as long. */
    public static long num(Map<String, Object> row, String key) {
        return new java.math.BigDecimal(String.valueOf(row.get(key))).longValue();
    }
}
