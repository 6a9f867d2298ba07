/*
 * Checks the stock clerk's path from the launch screen into the goods workspace and on to each
 * goods screen. The test opens StartActivity, advances the main looper by two seconds, and then
 * fetches the started GoodsMainActivity while waiting for the version check request. After the
 * drawer header name is checked, assertOpens clicks each entry and checks which activity it
 * started. CAMERA is granted before the two scan entries, both of which must open
 * QRGoodsCodeActivity.
 */
package com.garvevel.mkgoods;

import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.TextView;

import com.garvevel.activity.StartActivity;
import com.garvevel.activity.goods.GoodsAddActivity;
import com.garvevel.activity.goods.goodsclassify.GoodsClassifyAddActivity;
import com.garvevel.activity.goods.goodsclassify.GoodsClassifyManagerActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.Db;

/** 理货员工作台: 登录后进入, 各入口打开对应页面. */
@RunWith(RobolectricTestRunner.class)
public class GoodsMainActivityTest {

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(2);
    }

    @Test
    public void clerkWorkspaceOpensFromTheStartAndLeadsToTheGoodsScreens() {
        StartActivity start = App.open(StartActivity.class);
        // idleFor runs the tasks posted up to two seconds ahead, so the start screen's delayed
        // step happens without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A one-element array lets the lambda hand back the activity it fetched.
        GoodsMainActivity[] opened = new GoodsMainActivity[1];
        sends("/api/Market/Account/CheckAppVersion", () -> opened[0] = App.next(start, GoodsMainActivity.class));
        GoodsMainActivity main = opened[0];
        // The version check goes out with apptype "1".
        assertEquals("1", Db.last("/api/Market/Account/CheckAppVersion").p("apptype"));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("王理货", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_user_name)).getText().toString());

        assertOpens(main, R.id.lin_goods_manager, GoodsActivity.class);
        assertOpens(main, R.id.tv_add_goods, GoodsAddActivity.class);
        assertOpens(main, R.id.lin_goods_catgory, GoodsClassifyManagerActivity.class);
        assertOpens(main, R.id.tv_add_category, GoodsClassifyAddActivity.class);
        // The grant is made on the application shadow, before the first entry that opens the
        // scanner.
        shadowOf(main.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        assertOpens(main, R.id.lin_scan, QRGoodsCodeActivity.class);
        // 添加标签: a new tag is added by scanning it
        assertOpens(main, R.id.tv_add_tags, QRGoodsCodeActivity.class);
    }

    /**
     * The helper clicks the view, idles the looper and takes the next started intent.
     * getNextStartedActivity removes that intent, so each call sees only what its own click
     * started. The simple name labels the failure when nothing was started.
     */
    private static void assertOpens(Activity from, int viewId, Class<?> screen) {
        from.findViewById(viewId).performClick();
        App.idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }
}
