package com.garvevel.activity.goods;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.garvevel.ui.view.TitleBarView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.Db;

/** What the goods tests share: acting and waiting for the request it sends, reading the screens. */
public final class GoodsTestKit {

    private GoodsTestKit() {
    }

    /** Runs the action, waits until it has sent a request to the path and the answer was handled. */
    public static void sends(String path, Runnable action) {
        App.call(path, action);
    }

    /** Clicks the view and waits for the request it sends to the path. */
    public static void click(View view, String path) {
        sends(path, view::performClick);
    }

    /** Clicks the right-hand button of a screen's title bar and waits for the request to the path. */
    public static void titleRight(Activity screen, int titleBarId, String path) {
        click(((TitleBarView) screen.findViewById(titleBarId)).getChildAt(2), path);
    }

    public static String titleRightText(Activity screen, int titleBarId) {
        return ((TextView) ((TitleBarView) screen.findViewById(titleBarId)).getChildAt(2)).getText().toString();
    }

    public static int count(String path) {
        return App.sent(path);
    }

    public static Map<String, Object> goods(int id) {
        for (Map<String, Object> g : Db.set("goods")) {
            if (String.valueOf(g.get("goods_id")).equals(String.valueOf(id))) {
                return g;
            }
        }
        throw new AssertionError("no goods " + id);
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row at the position, after laying the list out on a tall screen. */
    public static View row(RecyclerView list, int position) {
        layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The text of the last ErrorTip shown. */
    public static String tip() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : ((TextView) popup.getContentView()).getText().toString();
    }

    /** The text of the last toast (plain or ToastUtils' own view). */
    public static String toast() {
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        return view != null && view.findViewById(R.id.tv_toast_msg) != null
                ? text(view, R.id.tv_toast_msg) : ShadowToast.getTextOfLatestToast();
    }

    /** Picks an option of the open ActionSheetDialog. */
    public static void pick(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = find(popup.getContentView(), ListView.class);
        layout(options);
        options.performItemClick(options.getChildAt(position), position, position);
        App.idle();
    }

    public static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
