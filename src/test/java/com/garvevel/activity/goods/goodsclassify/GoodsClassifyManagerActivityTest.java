/*
 * Drives the goods class screen under Robolectric and checks both what it shows and what reaches
 * Db. Each test starts from a GoodsClassifyManagerActivity whose opening must request
 * GetGoodsClassList. The test then adds, renames, deletes or drags a class, and checks the
 * recorded request parameters and the goods_classes rows. The helpers read the list row by row
 * through its adapter (names), open a row's swipe menu and tap an item (menu), and find a class
 * row by id (classRow). The assertions assume the seeded classes 饮料 (id 1) and 零食 (id 2), listed
 * in that order.
 */
package com.garvevel.activity.goods.goodsclassify;

import static com.garvevel.activity.goods.GoodsTestKit.click;
import static com.garvevel.activity.goods.GoodsTestKit.layout;
import static com.garvevel.activity.goods.GoodsTestKit.row;
import static com.garvevel.activity.goods.GoodsTestKit.sends;
import static com.garvevel.activity.goods.GoodsTestKit.text;
import static com.garvevel.activity.goods.GoodsTestKit.tip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.garvevel.activity.goods.GoodsTestKit;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.Db;

/** 商品分类: 添加, 改名, 删除, 拖动排序. */
@RunWith(RobolectricTestRunner.class)
public class GoodsClassifyManagerActivityTest {

    /**
     * The screen under test. dragsAClassToANewPlace replaces it with a reopened instance, and
     * every helper reads its list from whichever instance is held here.
     */
    GoodsClassifyManagerActivity manager;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(2);
        GoodsClassifyManagerActivity[] opened = new GoodsClassifyManagerActivity[1];
        // sends makes opening the screen fail the test unless the class list is requested. The
        // one-element array carries the activity out of the lambda, because a captured local must
        // be effectively final.
        sends("/api/Market/goods/GetGoodsClassList", () -> opened[0] = App.open(GoodsClassifyManagerActivity.class));
        manager = opened[0];
    }

    @Test
    public void addsAClass() {
        manager.findViewById(R.id.fab_add_goods_classify).performClick();
        // Peeked before App.next takes the add screen, so the same request intent can be paired
        // with that screen's result further down.
        Intent request = shadowOf(manager).peekNextStartedActivityForResult().intent;
        GoodsClassifyAddActivity add = App.next(manager, GoodsClassifyAddActivity.class);
        ((EditText) add.findViewById(R.id.et_classify_name)).setText(" 日用品 ");
        // The name was typed with surrounding spaces, and the next check expects the request to
        // carry it trimmed: " 日用品 " becomes "日用品".
        click(add.findViewById(R.id.btn_save), "/api/Market/goods/AddOrUpdateGoodsClass");
        assertEquals("日用品", Db.last("/api/Market/goods/AddOrUpdateGoodsClass").p("classname"));
        assertTrue(add.isFinishing());
        // The add screen's result is handed to the manager by hand, as the framework would when
        // the add screen finishes; the manager then reloads, hence the expected GetGoodsClassList.
        sends("/api/Market/goods/GetGoodsClassList",
                () -> shadowOf(manager).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent()));
        // The new class is appended after the two seeded ones.
        assertEquals(Arrays.asList("饮料", "零食", "日用品"), names());
        assertEquals("添加成功", tip());
    }

    @Test
    public void anEmptyOrTakenClassNameIsRefused() {
        // Opened on its own, without the manager, because only the validation of the add screen is
        // checked here.
        GoodsClassifyAddActivity add = App.open(GoodsClassifyAddActivity.class);
        add.findViewById(R.id.btn_save).performClick();
        // With an empty name no request is made, so settle only lets the tip appear.
        App.settle();
        assertEquals("请输入分类名称", tip());
        assertNull(Db.last("/api/Market/goods/AddOrUpdateGoodsClass"));

        ((EditText) add.findViewById(R.id.et_classify_name)).setText("饮料");
        click(add.findViewById(R.id.btn_save), "/api/Market/goods/AddOrUpdateGoodsClass");
        assertEquals("分类名称已存在", tip());
        // The duplicate name still produces a request, so the answer refuses it; the table keeps
        // its two seeded rows.
        assertEquals(2, Db.set("goods_classes").size());
    }

    @Test
    public void renamesAClassFromItsSwipeMenu() {
        // Row 1 is 零食 (id 2), and menu item 0 opens the rename popup.
        menu(1, 0); // 零食 → 编辑
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_goods_classify)).setText("休闲零食");
        click(popup.findViewById(R.id.btn_save), "/api/Market/goods/AddOrUpdateGoodsClass");
        // The list reloads asynchronously after the save, so the test polls until the new name
        // shows.
        App.until(() -> names().contains("休闲零食"));
        // Sending id 2 makes the save an update of the existing class rather than a new one.
        assertEquals("2", Db.last("/api/Market/goods/AddOrUpdateGoodsClass").p("goodsclassid"));
        assertEquals("休闲零食", classRow(2).get("class_name"));
    }

    @Test
    public void deletesOnlyAClassWithoutGoods() {
        // 饮料 still holds goods, so the delete answer refuses it and nothing is removed.
        menu(0, 1); // 饮料 → 删除: still holds goods
        App.settle();
        assertEquals("该分类下还有商品，不能删除", tip());
        assertEquals(2, Db.set("goods_classes").size());

        // Moving goods 2 into class 1 leaves class 2 without goods, which lets the second delete
        // succeed.
        GoodsTestKit.goods(2).put("goods_class_id", 1);
        menu(1, 1); // 零食 (now empty) → 删除
        // Polls until the reloaded list has shrunk to the single remaining class.
        App.until(() -> names().size() == 1);
        assertEquals("2", Db.last("/api/Market/goods/DeleteGoodsClass").p("classid"));
        assertNull(classRow(2));
        assertEquals(Arrays.asList("饮料"), names());
    }

    @Test
    public void dragsAClassToANewPlace() {
        SwipeMenuRecyclerView list = manager.findViewById(R.id.recy_goods_classify);
        // The view holders only exist after the list is laid out; before that
        // findViewHolderForAdapterPosition returns null.
        layout(list);
        // the library's drag helper reports each step of a drag to the screen's OnItemMoveListener
        sends("/api/Market/goods/SetGoodsClassSort", () -> manager.moveListener.onItemMove(
                list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0)));
        // Moving row 1 onto row 0 sends the new id order, 2 then 1. The stored sort of class 2
        // becomes 0, its new index.
        assertEquals("2,1", Db.last("/api/Market/goods/SetGoodsClassSort").p("classIds"));
        assertEquals(0, classRow(2).get("sort"));

        // A fresh screen reloads from Db, so the new order is shown to persist, not only to be
        // held in the adapter.
        GoodsClassifyManagerActivity[] again = new GoodsClassifyManagerActivity[1];
        sends("/api/Market/goods/GetGoodsClassList", () -> again[0] = App.open(GoodsClassifyManagerActivity.class));
        manager = again[0];
        assertEquals(Arrays.asList("零食", "饮料"), names());
    }

    /** Opens the right swipe menu of a row and taps one of its items (0 编辑, 1 删除). */
    private void menu(int position, int item) {
        SwipeMenuRecyclerView list = manager.findViewById(R.id.recy_goods_classify);
        layout(list);
        // In a SwipeMenuRecyclerView each row's itemView is the SwipeMenuLayout that owns its
        // menus.
        SwipeMenuLayout swipe = (SwipeMenuLayout) list.findViewHolderForAdapterPosition(position).itemView;
        // The open is animated through a scroller. Idling the main looper for 500 ms lets the
        // animation time pass, and computeScroll applies the scroller's position, so
        // isRightMenuOpen can report true.
        list.smoothOpenRightMenu(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        swipe.computeScroll();
        assertTrue(swipe.isRightMenuOpen());
        List<SwipeMenuView> menus = new ArrayList<>();
        // A row may hold a left and a right SwipeMenuView. The last one found in child order is
        // taken as the right menu.
        collect(swipe, menus);
        SwipeMenuView right = menus.get(menus.size() - 1);
        // Item index 0 is 编辑 and 1 is 删除; these are the indexes the tests pass in.
        right.getChildAt(item).performClick();
        // Runs the work posted by the menu click, such as the popup or the delete request, before
        // the caller checks results.
        App.idle();
    }

    /**
     * A depth-first walk that collects SwipeMenuView descendants in child order. It stops at each
     * SwipeMenuView and does not look inside it.
     */
    private static void collect(View v, List<SwipeMenuView> out) {
        if (v instanceof SwipeMenuView) {
            out.add((SwipeMenuView) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Reads the shown class name at each adapter position, so the result follows the adapter's
     * order and count rather than the Db order.
     */
    private List<String> names() {
        SwipeMenuRecyclerView list = manager.findViewById(R.id.recy_goods_classify);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            out.add(text(row(list, i), R.id.tv_goods_classify));
        }
        return out;
    }

    /**
     * Ids are compared as strings, so an Integer, Long or String goods_class_id all match. The
     * method returns null when no row has the id, which the delete test checks.
     */
    private static Map<String, Object> classRow(int id) {
        for (Map<String, Object> c : Db.set("goods_classes")) {
            if (String.valueOf(c.get("goods_class_id")).equals(String.valueOf(id))) {
                return c;
            }
        }
        return null;
    }
}
