package com.garvevel.activity.store.promotion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the promotion tests share: popups, dialogs, tips and list rows of the screens. */
final class Screens {

    private Screens() {
    }

    /** The content of the popup window shown last. */
    static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window == null ? null : window.getContentView();
    }

    /** How many requests reached the given path. */
    static int sent(String path) {
        return com.garvevel.testing.App.sent(path);
    }

    /** Runs the action, waits until it sent one more request to the path, then until the answers are handled. */
    static void await(String path, Runnable action) {
        com.garvevel.testing.App.call(path, action);
    }

    /** Waits until a request reached the path (one a screen sends as it opens), then until the answers are handled. */
    static void await(String path) {
        com.garvevel.testing.App.until(() -> sent(path) > 0);
        com.garvevel.testing.App.settle();
    }

    /** Opens the screen the given one started, and waits until it sent its request to the path and the answers are handled. */
    static <T extends android.app.Activity> T next(android.app.Activity from, Class<T> cls, String path) {
        int before = sent(path);
        T screen = com.garvevel.testing.App.next(from, cls);
        com.garvevel.testing.App.until(() -> sent(path) > before);
        com.garvevel.testing.App.settle();
        return screen;
    }

    /**
     * Adds an ended promotion of the type whose remark the server holds as null: the stand-in then fails
     * (HTTP 500) on each new promotion of that type until it is removed again.
     */
    static java.util.Map<String, Object> endedWithoutRemark(int type) {
        java.util.Map<String, Object> p = new java.util.LinkedHashMap<>(PromotionListTest.promotion(type));
        p.put("id", 99009);
        p.put("closed", true);
        p.put("words", null);
        standin.Db.set("promotions").add(p);
        return p;
    }

    /** Whether the dialog shown last (a screen's loading) is still showing. */
    static boolean loading() {
        return ShadowDialog.getLatestDialog().isShowing();
    }

    /** The text of the ErrorTip shown last ("" when none). */
    static String tip() {
        com.garvevel.testing.App.idle();
        View v = popup();
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** The text of the toast shown last (the app's toasts carry their own view). */
    static String toast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView v = t.getView() == null ? null : t.getView().findViewById(com.garvevel.bianligou.R.id.tv_toast_msg);
        return v != null ? v.getText().toString() : org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Picks a row of the list in the popup shown last. */
    static void pick(int position) {
        AdapterView<?> list = find(popup(), AdapterView.class);
        list.performItemClick(list, position, position);
    }

    /** Hands what a screen started for a result set back to the screen that started it. */
    static void returnResult(android.app.Activity parent, android.content.Intent request, android.app.Activity child) {
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        com.garvevel.testing.App.idle();
    }

    /** The content of the dialog shown last. */
    static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d.getWindow().getDecorView();
    }

    /** Picks the day so many days from today in the date picker dialog shown last. */
    static void pickDay(int daysFromToday) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, daysFromToday);
        View root = dialog();
        ((com.lvfq.pickerview.lib.WheelView) root.findViewWithTag("year")).setCurrentItem(c.get(java.util.Calendar.YEAR) - 1990);
        ((com.lvfq.pickerview.lib.WheelView) root.findViewWithTag("month")).setCurrentItem(c.get(java.util.Calendar.MONTH));
        ((com.lvfq.pickerview.lib.WheelView) root.findViewWithTag("day")).setCurrentItem(c.get(java.util.Calendar.DAY_OF_MONTH) - 1);
        click(root, "确定");
    }

    /** The date so many days from today, as the screens show it. */
    static String day(int daysFromToday) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DAY_OF_MONTH, daysFromToday);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** Clicks the (first) view under root that shows the given text. */
    static void click(View root, String text) {
        View v = withText(root, text);
        if (v == null) {
            throw new AssertionError("no view shows " + text);
        }
        v.performClick();
    }

    /** Whether a view under root shows the given text. */
    static boolean shows(View root, String text) {
        return withText(root, text) != null;
    }

    /** Lays a list out and returns the view of one row. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static <T> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
