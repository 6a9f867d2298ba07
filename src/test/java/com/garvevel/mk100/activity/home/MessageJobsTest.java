/*
 * Exercises the message centre screen in Robolectric: each test logs in, then opens
 * MessageActivity inside App.call so that the list request to LIST is awaited before any
 * assertion. The first test checks the default messages, their newest-first order and the sticky
 * date header, then clears them through the confirm dialog. The second seeds 21 messages and walks
 * the pages of 20. The third opens from a push notification while logged out.
 * Db.last(path).p(name) reads a parameter of the latest request to that path, so it is only
 * checked after the matching call.
 */
package com.garvevel.mk100.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garvevel.bean.Message;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import standin.Db;

/** 消息中心: 设备故障与推送消息的列表、分页、清空，以及从推送通知打开 (job B7). */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * The list endpoint, used both to wait on and to count requests, so the paging check can
     * compare sent(LIST) before and after a load-more.
     */
    static final String LIST = "/api/Market/Device/GetPushMsgList";

    /**
     * Assigned inside the call lambdas, so it is only set once App.open has run within the awaited
     * request.
     */
    MessageActivity screen;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
    }

    /**
     * Count of requests made so far to path, read as a before/after counter.
     */
    static int sent(String path) {
        return App.sent(path);
    }

    static void call(String path, Runnable action) {
        App.call(path, action);
    }

    /**
     * Text of the latest PopupWindow, read on the assumption that its content view is a TextView;
     * null when no popup has been shown yet.
     */
    static String tip() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p == null ? null : ((TextView) p.getContentView()).getText().toString();
    }

    /** A message as the backend leaves it (a device fault or a push), unread. */
    static void addMessage(int i) {
        // Row i gets id 9000 + i and a send day of 1 + i % 28, so i = 0..20 gives days 01 to 21,
        // and is_read 0 marks it unread. The LinkedHashMap copy is needed because Map.of returns
        // an immutable map.
        Db.set("messages").add(new java.util.LinkedHashMap<>(Map.of("id", 9000 + i, "brand_id", Db.BRAND_ID, "msg_type", 1,
                "title", "设备故障" + i, "content", "门禁离线", "send_time", String.format("2025-12-%02d 08:00:00", 1 + i % 28),
                "is_read", 0)));
    }

    @Test
    public void b7_readAndClearMessages() {
        call(LIST, () -> screen = App.open(MessageActivity.class));
        // The first page is requested with index "0", so pages count from zero.
        assertEquals("0", Db.last(LIST).p("index"));
        // Four messages exist before any are seeded, and all of them fit on the first page.
        assertEquals(4, screen.messages.size());
        // newest first, and the sticky date shows the newest day
        Message newest = screen.messages.get(0);
        for (Message m : screen.messages) {
            // send_time is "yyyy-MM-dd HH:mm:ss" text, so string comparison follows time order.
            assertTrue(newest.getSend_time().compareTo(m.getSend_time()) >= 0);
        }
        // substring(0, 10) keeps only the date part, in yyyy-MM-dd form.
        assertEquals(newest.getSend_time().substring(0, 10), screen.stickyDateView.getText().toString());
        assertEquals(4, screen.recyclerView.getAdapter().getItemCount());

        // 清空 asks first, then empties the message centre
        screen.titleBar.getChildAt(2).performClick();
        // Title bar child 2 is the clear action, and its click shows a dialog that is read here as
        // the latest one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.shifouqingkongquanbuxiaoxi),
                ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Only the dialog's right button sends the clear request; afterwards both the screen's
        // list and the Db set must be empty and the popup must read 操作成功.
        call("/api/Market/Device/ClearBreakDownMsg", () -> dialog.findViewById(R.id.btn_dialog_right).performClick());
        assertEquals(0, screen.messages.size());
        assertEquals(0, Db.set("messages").size());
        assertEquals("操作成功", tip());

        // nothing left to clear
        screen.titleBar.getChildAt(2).performClick();
        // A second clear with nothing left sends no request; App.idle runs the looper so that the
        // popup is up before tip() reads ninhaimeiyoushuju.
        App.idle();
        assertEquals(screen.getString(R.string.ninhaimeiyoushuju), tip());
    }

    @Test
    public void b7_pagesOfTwentyAndOpenFromAPush() {
        // 21 seeded plus 4 existing messages make 25: one full page of 20 and a short page of 5.
        for (int i = 0; i < 21; i++) {
            addMessage(i);
        }
        // opened by a click on a push notification
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        // Message id 77 and a title make the intent look like one from a notification click.
        push.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 77L);
        push.putExtra(XGPushBaseReceiver.EXTRA_TITLE, "设备故障");
        call(LIST, () -> screen = App.open(MessageActivity.class, push));
        assertEquals(20, screen.messages.size());
        // Load-more asks for index "1" and appends its 5 rows to reach 20 + 5 = 25.
        call(LIST, () -> screen.refreshView.startLoadMore());
        assertEquals("1", Db.last(LIST).p("index"));
        assertEquals(25, screen.messages.size());
        // the last page was short: no further request
        int before = sent(LIST);
        // The short last page ends paging, so this load-more must send nothing; App.settle lets
        // any request go out before the count is compared.
        screen.refreshView.startLoadMore();
        App.settle();
        assertEquals(before, sent(LIST));
    }

    @Test
    public void b7_pushClickNeedsALogin() {
        // Marks the session logged out, so opening from a push finishes the screen and starts
        // LoginActivity; no call wrapper is used because no list request is expected.
        com.garvevel.utils.session.PreferenceStore.getInstance().setIsLogin(false);
        Intent push = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        push.putExtra(XGPushBaseReceiver.EXTRA_MSG_ID, 77L);
        screen = App.open(MessageActivity.class, push);
        assertTrue(screen.isFinishing());
        assertEquals("com.garvevel.account.login.LoginActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
