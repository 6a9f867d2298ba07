/*
 * Robolectric tests for the staff screens: listing employees from the main drawer, adding one with
 * a captured face, the checks made before saving, editing, and deleting an employee together with
 * their face record. setUp logs in, sets the face group to the brand id, marks the SMS
 * re-verification as done, and gives every employee row in Db a matching faces row. Tests then
 * drive screens through the openList, newEmployee and capture helpers. Each test asserts both what
 * the screen shows and what the shared Db tables hold after the requests.
 */
package com.garvevel.activity.mine.staffface;

import static com.garvevel.activity.mine.Screens.call;
import static com.garvevel.activity.mine.Screens.clickRight;
import static com.garvevel.activity.mine.Screens.row;
import static com.garvevel.activity.mine.Screens.sent;
import static com.garvevel.activity.mine.Screens.text;
import static com.garvevel.activity.mine.Screens.tip;
import static com.garvevel.activity.mine.Screens.toast;
import static com.garvevel.activity.mine.Screens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.baidufacelogin.FaceLivenessExpActivity;
import com.garvevel.activity.goods.goodstag.TagVerificationActivity;
import com.garvevel.activity.mine.courier.StoreListActivity;
import com.garvevel.activity.mine.Screens;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.Db;

/** 员工: 列表、添加(人脸)、编辑、删除 (jobs K4-K7). */
@RunWith(RobolectricTestRunner.class)
public class StaffJobsTest {

    /**
     * Endpoint the staff list requests when it opens and again when an edit result comes back to
     * it.
     */
    static final String LIST = "/api/Market/EmployeeFace/GetAllByBrand";

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(0);
        // what MyApplication does at start with the saved login: the brand's face group
        FaceApi.getInstance().setGroupId(String.valueOf(Db.BRAND_ID));
        // adding and deleting staff need the SMS re-verification of A8 first
        PreferenceStore.getInstance().setBoolean("TagVerification", true);
        // the staff's faces, as registered in the brand's face set when they were added (K5)
        synchronized (Db.class) {
            // Runs under the Db class lock because it reads and appends to the shared tables.
            for (Map<String, Object> e : Db.set("employees")) {
                // Only employees without a faces row get one, so rerunning this never adds a
                // second row for the same md5_id.
                if (where("faces", "user_id", e.get("md5_id")).isEmpty()) {
                    // user_id is the employee's md5_id and user_info their employee_id as text; k7
                    // looks faces up by user_id and the refusal test by user_info, so both keys
                    // must follow this form.
                    Db.set("faces").add(Screens.row("group_id", String.valueOf(Db.BRAND_ID), "user_id", e.get("md5_id"),
                            "user_info", String.valueOf(e.get("employee_id")), "image", ("face of " + e.get("employee_id")).getBytes(),
                            "face_token", "token" + e.get("employee_id")));
                }
            }
        }
    }

    static Map<String, Object> employee(Object id) {
        // Takes the first matching row; get(0) throws IndexOutOfBoundsException when no employee
        // has that id, so callers pass ids known to exist.
        return where("employees", "employee_id", id).get(0);
    }

    static FaceListActivity openList() {
        // A one-slot array lets the lambda given to call store the opened screen, since a lambda
        // cannot assign a local variable.
        final FaceListActivity[] list = new FaceListActivity[1];
        call(LIST, () -> list[0] = App.open(FaceListActivity.class));
        return list[0];
    }

    /** A photo of a face, as a file the capture stand-in reads in place of the camera. */
    static File face(Color colour) throws Exception {
        // Draws a 64 by 64 pattern where a pixel takes the colour when x*y is a multiple of 7 and
        // is white otherwise: (7,3) gives 21, coloured, while (2,3) gives 6, white, and the whole
        // first row and column are coloured because the product is 0. Different colours therefore
        // give different photos.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 64; y++) {
                img.setRGB(x, y, (x * y) % 7 == 0 ? colour.getRGB() : Color.WHITE.getRGB());
            }
        }
        // capture puts this temp file's path into the liveness intent; the file is left in place
        // after the test.
        File f = File.createTempFile("face", ".jpg");
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /** Runs the liveness capture that the screen started, with the given face in front of the camera. */
    static FaceLivenessExpActivity capture(Activity from, File face) {
        // Reads the next activity started for result, so this must run right after the screen
        // launched the capture; any other started screen fails the assertion below.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(FaceLivenessExpActivity.class.getName(), intent.getComponent().getClassName());
        // The photo path goes into the same intent the screen built, so the liveness screen reads
        // this file.
        intent.putExtra(FaceLivenessActivity.EXTRA_FACE_IMAGE_PATH, face.getAbsolutePath());
        final FaceLivenessExpActivity[] live = new FaceLivenessExpActivity[1];
        // Opening the liveness screen is paired with the face search endpoint, which decides
        // whether the face is already known.
        call("/rest/2.0/face/v3/search", () -> live[0] = App.open(FaceLivenessExpActivity.class, intent));
        return live[0];
    }

    @Test
    public void k4_browseStaffFromTheDrawer() {
        MainActivity main = App.open(MainActivity.class);
        // The drawer entry is what starts the staff list, which is then taken as the next screen
        // of main.
        main.findViewById(R.id.tv_menu_deliver).performClick();
        final FaceListActivity[] list = new FaceListActivity[1];
        call(LIST, () -> list[0] = App.next(main, FaceListActivity.class));
        RecyclerView rv = list[0].findViewById(R.id.recyclerView);
        // The list for this login holds four employees; k5 and k7 build on this count.
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals("李店长", text(row(rv, 0), R.id.tv_employee_name));
    }

    /**
     * From the list's add button to a filled-in edit screen: the capture finds no such face registered and hands
     * the photo back, which is uploaded; then name, mobile, role 理货员 and the store 中山路店.
     */
    static FaceEditActivity newEmployee(FaceListActivity list, File photo, String name, String mobile) {
        // Permissions are granted first, because the edit screen starts the capture right after
        // the add button opens it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        clickRight(list, R.id.tbtitle);
        FaceEditActivity edit = App.open(FaceEditActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        FaceLivenessExpActivity live = capture(edit, photo);
        // A face not found in the set finishes the capture with RESULT_OK, and its result intent
        // carries the photo back.
        assertTrue(live.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(live).getResultCode());
        Intent captured = shadowOf(live).getResultIntent();
        // Delivering that result to the edit screen starts the photo upload, hence the upload
        // endpoint.
        call("/api/Market/goods/UploadImg", () -> shadowOf(edit).receiveResult(
                new Intent(edit, FaceLivenessExpActivity.class), Activity.RESULT_OK, captured));

        ((EditText) edit.findViewById(R.id.et_face_name)).setText(name);
        ((EditText) edit.findViewById(R.id.et_face_mobile)).setText(mobile);
        edit.findViewById(R.id.tv_face_job).performClick();
        App.idle();
        ListView roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup);
        // Picks position 2 in the role popup; k5 later finds is_admin 2 for the saved employee, as
        // k6 finds 3 after picking position 3.
        roles.performItemClick(null, 2, 2);
        assertEquals("理货员", text(edit, R.id.tv_face_job));

        edit.findViewById(R.id.tv_face_store).performClick();
        // The store picker is started for result, and this intent is reused below as the request
        // key when its result is handed back.
        Intent toStores = shadowOf(edit).getNextStartedActivityForResult().intent;
        final StoreListActivity[] stores = new StoreListActivity[1];
        call("/api/Market/Account/GetStoreList", () -> stores[0] = App.open(StoreListActivity.class, toStores));
        // The first store row is selected, then the title bar's right button confirms the choice.
        row((RecyclerView) stores[0].findViewById(R.id.recyclerView), 0).performClick();
        clickRight(stores[0], R.id.titleBar);
        // The picker's own result code and intent go back to the edit screen, which then shows the
        // chosen store.
        shadowOf(edit).receiveResult(toStores, shadowOf(stores[0]).getResultCode(), shadowOf(stores[0]).getResultIntent());
        assertEquals("中山路店", text(edit, R.id.tv_face_store));
        return edit;
    }

    @Test
    public void k5_addStaffWithFace_thenTheSameFaceIsKnown() throws Exception {
        File photo = face(Color.BLUE);
        FaceListActivity list = openList();
        FaceEditActivity edit = newEmployee(list, photo, "孙收银", "13700000009");
        // Built only as the request key for the result later delivered to the list.
        Intent toEdit = new Intent(list, FaceEditActivity.class);
        call("/api/Market/EmployeeFace/AddEmployee", () -> clickRight(edit, R.id.titleBar));
        // the face goes to the brand's face set a second later, under the MD5 id of the new employee
        App.until(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertEquals(edit.getString(R.string.tianjiachenggong), toast());
        Map<String, Object> added = where("employees", "employee_name", "孙收银").get(0);
        assertEquals("13700000009", added.get("mobile"));
        assertEquals(2, added.get("is_admin"));
        assertTrue(String.valueOf(added.get("stores")).contains("中山路店"));
        assertTrue(String.valueOf(added.get("face_url")).startsWith("https://api.shop.example/img/"));
        // Exactly one faces row under the new md5_id shows the face was registered once.
        assertEquals(1, where("faces", "user_id", added.get("md5_id")).size());

        // back on the list, the new employee shows
        call(LIST, () -> shadowOf(list).receiveResult(toEdit, Activity.RESULT_OK, null));
        // The list reloads after the result and goes from four rows to five.
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.recyclerView)).getAdapter().getItemCount());

        // the same face is now found (what face login relies on): adding it again is refused
        clickRight(list, R.id.tbtitle);
        FaceEditActivity again = App.open(FaceEditActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        FaceLivenessExpActivity second = capture(again, photo);
        // This time the search finds the face, so the capture stays open and shows a dialog
        // instead of returning.
        assertFalse(second.isFinishing());
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void k5_faceSetRefusalTakesTheEmployeeBack() throws Exception {
        FaceListActivity list = openList();
        FaceEditActivity edit = newEmployee(list, face(Color.GREEN), "周收银", "13700000008");
        // the face set refuses the face (no group), so the new employee is deleted again
        FaceApi.getInstance().setGroupId("");
        call("/api/Market/EmployeeFace/AddEmployee", () -> clickRight(edit, R.id.titleBar));
        // Waits until the delete request has gone out, since it follows the refused registration
        // rather than the save itself.
        App.until(() -> sent("/api/Market/EmployeeFace/Delete") > 0);
        Screens.quiet();
        assertEquals("添加失败", toast());
        assertTrue(where("employees", "employee_name", "周收银").isEmpty());
        // The employeeid sent with the delete is matched against user_info, which setUp and
        // registration fill with the employee id as text.
        assertTrue(where("faces", "user_info", Db.last("/api/Market/EmployeeFace/Delete").p("employeeid")).isEmpty());
    }

    @Test
    public void k5_checksBeforeSaving() {
        FaceListActivity list = openList();
        // without the SMS re-verification the add goes through it first
        PreferenceStore.getInstance().setBoolean("TagVerification", false);
        clickRight(list, R.id.tbtitle);
        assertEquals(TagVerificationActivity.class.getName(),
                shadowOf(list).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // A bare intent opens the edit screen for a new employee, with nothing filled in.
        FaceEditActivity edit = App.open(FaceEditActivity.class, new Intent(RuntimeEnvironment.getApplication(), FaceEditActivity.class));
        // Counting sent requests before and after shows neither invalid save reached the server.
        int before = sent("/api/Market/EmployeeFace/AddEmployee");
        clickRight(edit, R.id.titleBar);
        App.idle();
        assertEquals(edit.getString(R.string.qingshezhixingming), tip());
        ((EditText) edit.findViewById(R.id.et_face_name)).setText("孙收银");
        ((EditText) edit.findViewById(R.id.et_face_mobile)).setText("1370000");
        clickRight(edit, R.id.titleBar);
        App.idle();
        assertEquals(edit.getString(R.string.qingshuruzhengqueshoujihao), tip());
        assertEquals(before, sent("/api/Market/EmployeeFace/AddEmployee"));
    }

    @Test
    public void k6_editStaff() {
        FaceListActivity list = openList();
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Row 1 is the employee with id 2, whose values are checked in Db below.
        row(rv, 1).findViewById(R.id.tv_edit).performClick();
        Intent toEdit = shadowOf(list).getNextStartedActivityForResult().intent;
        FaceEditActivity edit = App.open(FaceEditActivity.class, toEdit);
        assertEquals("王理货", text(edit, R.id.et_face_name));
        assertEquals("理货员", text(edit, R.id.tv_face_job));
        assertEquals("中山路店", text(edit, R.id.tv_face_store));

        ((EditText) edit.findViewById(R.id.et_face_name)).setText("王配送");
        edit.findViewById(R.id.tv_face_job).performClick();
        App.idle();
        ListView roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup);
        // Position 3 in the role popup is saved as is_admin 3.
        roles.performItemClick(null, 3, 3);
        call("/api/Market/EmployeeFace/UpdateEmployee", () -> clickRight(edit, R.id.titleBar));
        assertTrue(edit.isFinishing());
        assertEquals(edit.getString(R.string.bianjichenggong), toast());
        assertEquals("王配送", employee(2).get("employee_name"));
        assertEquals(3, employee(2).get("is_admin"));

        // a mobile another employee has is refused by the server, and the screen says so
        row(rv, 2).findViewById(R.id.tv_edit).performClick();
        FaceEditActivity other = App.open(FaceEditActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        ((EditText) other.findViewById(R.id.et_face_mobile)).setText("13700000001");
        call("/api/Market/EmployeeFace/UpdateEmployee", () -> clickRight(other, R.id.titleBar));
        assertEquals("该手机号已被其他员工使用", tip());
        assertEquals("13700000003", employee(3).get("mobile"));
    }

    @Test
    public void k7_deleteStaffAndTheirFace() {
        FaceListActivity list = openList();
        String md5 = String.valueOf(employee(4).get("md5_id"));
        assertEquals(1, where("faces", "user_id", md5).size());
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        // Row 3 is employee 4; the delete button opens a confirmation dialog whose right button
        // sends the request.
        row(rv, 3).findViewById(R.id.tv_delete).performClick();
        App.idle();
        call("/api/Market/EmployeeFace/Delete",
                () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick());
        // Lets the follow-up work finish, so both the employee row and their face are gone before
        // the checks.
        App.settle();
        assertEquals("删除成功", tip());
        assertEquals(0, where("employees", "employee_id", 4).size());
        assertEquals(0, where("faces", "user_id", md5).size());
        // The list drops from four rows to three without being reopened.
        assertEquals(3, rv.getAdapter().getItemCount());
    }
}
