package com.garvevel.activity.mine.store;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the store and device job tests share: rows of lists, the tip under the title bar, dialog buttons. */
public final class StoreScreens {

    private StoreScreens() {
    }

    /** The view of one row of a list, laid out as the screen would. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
        }
        return holder.itemView;
    }

    public static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The text of the latest tip (ErrorTip) shown under a title bar, or null. */
    public static String tip() {
        App.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup == null || !(popup.getContentView() instanceof TextView)) {
            return null;
        }
        return ((TextView) popup.getContentView()).getText().toString();
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    public static String toast() {
        App.idle();
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    /** Clicks the right ("确定") button of the latest CommonDialog. */
    public static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            throw new AssertionError("no dialog");
        }
        dialog.findViewById(R.id.btn_dialog_right).performClick();
        App.idle();
    }

    /** How many requests to a path (case ignored) reached the stand-in since its reset. */
    public static int requests(String path) {
        return App.sent(path);
    }

    /** Does the action, waits until it sent a request to the path and the answers were handled. */
    public static void send(String path, Runnable action) {
        App.call(path, action);
    }

    /** The first row of a stand-in data set whose key reads as the value, or null. */
    public static java.util.Map<String, Object> find(String set, String key, Object value) {
        for (java.util.Map<String, Object> r : standin.Db.set(set)) {
            if (String.valueOf(r.get(key)).equals(String.valueOf(value))) {
                return r;
            }
        }
        return null;
    }

    /** Clicks the right-hand text of a TitleBarView (its third child; the bar's views have no ids). */
    public static void clickRight(View titleBar) {
        ((android.view.ViewGroup) titleBar).getChildAt(2).performClick();
    }

    /** The title of a TitleBarView (its second child). */
    public static String title(View titleBar) {
        return ((TextView) ((android.view.ViewGroup) titleBar).getChildAt(1)).getText().toString();
    }

    /** The text of a TextView inside a row. */
    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
