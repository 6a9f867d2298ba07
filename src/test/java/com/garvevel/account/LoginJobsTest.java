/*
 * Robolectric tests for the account flows: brand lookup, start-up routing, intro pages, face
 * login, owner code login, store application, console QR login, SMS check, password reset and
 * password login. Each test drives real screens by clicking views and setting text, and waits
 * through App helpers until server replies have been handled. It then checks both what the app
 * stored in PreferenceStore and what Db recorded of requests and rows. Screens are built one by
 * one, so a result is handed back to the opening screen with receiveResult. Error tips are found
 * by comparing the latest popup before and after a click.
 */
package com.garvevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.baidufacelogin.FaceDetectExpActivity;
import com.garvevel.account.baidufacelogin.exception.FaceError;
import com.garvevel.account.baidufacelogin.utils.FaceCallback;
import com.garvevel.account.login.LoginActivity;
import com.garvevel.account.login.LoginBossActivity;
import com.garvevel.account.login.LoginVerifyActivity;
import com.garvevel.account.login.OpenStoreApplyActivity;
import com.garvevel.account.login.request.AccountApi;
import com.garvevel.account.login.view.LoginListener;
import com.garvevel.account.pass.ForgetPassActivity;
import com.garvevel.account.pass.ResetPassActivity;
import com.garvevel.activity.QueryLoginActivity;
import com.garvevel.activity.SplashActivity;
import com.garvevel.activity.StartActivity;
import com.garvevel.activity.goods.goodstag.TagVerificationActivity;
import com.garvevel.activity.mine.staffface.FaceListActivity;
import com.garvevel.activity.mine.store.apply.SelectAreaActivity;
import com.garvevel.activity.mine.store.apply.fragment.FirstAreaFragment;
import com.garvevel.activity.mine.store.apply.fragment.SecondAreaFragment;
import com.garvevel.activity.mine.store.apply.fragment.ThreeAreaFragment;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.mkgoods.GoodsMainActivity;
import com.garvevel.testing.App;
import com.garvevel.ui.view.TitleBarView;
import com.garvevel.utils.session.PreferenceStore;
import com.garvevel.zxing.QRCodeActivity;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import standin.Db;

/** 账号相关的工作: 进入工作台, 引导页, 确认加盟商, 人脸登录, 老板验证码登录, 开店申请, 扫码登录网页后台, 短信验证, 找回密码, 账号密码登录. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * The owner's mobile. It is used for code login, for reading texted codes through Db.smsFor,
     * and for password login.
     */
    private static final String OWNER = Db.OWNER_MOBILE;
    /**
     * Content of a scanned console login code, carrying an id and a type; the a7 tests feed it to
     * the scanner, and the server tracks it in qr_logins.
     */
    private static final String CONSOLE_CODE = "https://console.shop.example/login?id=WEB1001&type=jmlogin";

    /**
     * Runs before each test: prepares the app through App and grants camera and storage
     * permissions, so screens that check them go on without a request dialog.
     */
    @Before
    public void setUp() throws Exception {
        App.standIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * faceLogin sets this property, so clearing it keeps one test's capture path out of the next.
     */
    @After
    public void tearDown() {
        System.clearProperty("baidu.face.image");
    }

    // ---------------------------------------------------------------- A1 / A3 / A4

    @Test
    public void a3_franchiseeIdLeadsToTheLoginScreenOfTheBrand() {
        // identify runs the brand screen with brand id 1001 and returns the login screen it opens;
        // the asserts then check what that lookup stored.
        LoginActivity login = identify("1001");
        PreferenceStore store = PreferenceStore.getInstance();
        assertEquals("1001", store.getBrandId());
        assertEquals("10001", store.getUserId());
        assertEquals(Db.set("users").get(0).get("token"), store.getToken());
        assertEquals("便利购示范店", store.getString("brandName"));
        // contains rather than equals, so the check does not depend on the exact form in which the
        // mobile is stored.
        assertTrue(store.getString("cboMobile").contains("13900000000"));
        // The app sends appcomid 1 with the company check; a3_refusals sets the user's comid to 2
        // to get this check refused.
        assertEquals("1", Db.last("/api/Market/Account/IfComIdSame").p("appcomid"));
        assertEquals("便利购示范店", ((TextView) login.findViewById(R.id.tv_brandName)).getText().toString());
    }

    @Test
    public void a3_refusals() {
        LoginVerifyActivity verify = App.open(LoginVerifyActivity.class);
        // An empty field is refused on the device, so no IfExistUser request is sent.
        verify.findViewById(R.id.btn_next).performClick();
        assertEquals("请输入加盟商ID或加盟商预留手机号",
                String.valueOf(((TextInputLayout) verify.findViewById(R.id.textInputLayout)).getError()));
        assertNull(Db.last("/api/Market/Account/IfExistUser"));

        // A mobile that no user has gets the not-found tip after the server answers.
        text(verify, R.id.et_verify_mobile, "13911112222");
        assertEquals("加盟商ID或预留手机号不存在", tipOf(verify.findViewById(R.id.btn_next)));

        // Changing the first user's comid makes the company check fail; settle then confirms that
        // GetBrandId is never sent and that no screen opens.
        Db.set("users").get(0).put("comid", "2");
        text(verify, R.id.et_verify_mobile, "13900000000");
        assertEquals("该账号不属于本应用，请使用对应的APP登录", tipOf(verify.findViewById(R.id.btn_next)));
        App.settle();
        assertNull(Db.last("/api/Market/Account/GetBrandId"));
        assertNull(shadowOf(verify).getNextStartedActivity());
    }

    @Test
    public void a4_faceLoginOpensTheWorkspaceOfTheEmployee_a1_andTheNextStartGoesThere() throws Exception {
        // The second employee row, whose is_admin 2 shows up later as employee type 2.
        Map<String, Object> clerk = Db.set("employees").get(1); // 王理货, is_admin 2
        // The capture is a small text file; different content counts as a different face, as
        // a4_unknownFaceAndDeletedEmployeeAreRefused shows.
        File face = file("wang.jpg", "王理货的脸");
        registerFace(face, clerk);

        LoginActivity login = identify("1001");
        // An empty string means that faceLogin saw no error tip appear.
        assertEquals("", faceLogin(login, face));
        // The next screen starts only after the search and the employee look-up return, so the
        // test waits for it.
        App.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(GoodsMainActivity.class.getName(), next.getComponent().getClassName());
        PreferenceStore store = PreferenceStore.getInstance();
        assertTrue(store.isLogin());
        assertEquals(2, store.getEmployeeType());
        assertEquals("2", store.getEmployeeid());
        assertEquals(clerk.get("md5_id"), store.getEmployeeMd5Id());
        assertEquals("王理货", store.getString("employeeName"));
        // The employee look-up sends the md5 id as employeeid, not the numeric id.
        assertEquals(clerk.get("md5_id"), Db.last("/api/Market/Account/GetExployeeInfo").p("employeeid"));
        // The face search is limited to the brand's group 1001, the same group that registerFace
        // sets.
        assertEquals("1001", Db.last("/rest/2.0/face/v3/search").p("group_id_list"));

        // A1: the launcher now lands in the clerk's workspace
        assertEquals(GoodsMainActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void a4_unknownFaceAndDeletedEmployeeAreRefused() throws Exception {
        LoginActivity login = identify("1001");
        // nobody's face is registered for the brand yet (error 216611), then only 王理货's
        assertEquals("人脸信息不存在，请使用验证码登录", faceLogin(login, file("nobody.jpg", "陌生人")));
        Map<String, Object> clerk = Db.set("employees").get(1);
        File face = file("wang.jpg", "王理货的脸");
        registerFace(face, clerk);
        // Once a face is registered, a capture with different content is still not found.
        assertEquals("人脸信息不存在，请使用验证码登录", faceLogin(login, file("other.jpg", "别人的脸")));

        // Removing the employee row keeps the registered face, so the search still matches but the
        // employee look-up fails.
        Db.set("employees").remove(clerk);
        assertEquals("员工信息不存在", faceLogin(login, face));
        App.settle();
        // A refused login stores nothing and opens no screen.
        assertFalse(PreferenceStore.getInstance().isLogin());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void a1_savedAccountReloadsTheBrandBeforeLogin() {
        // A saved account and brand id make launch take the reload path without going through the
        // brand screen again.
        PreferenceStore.getInstance().setString("account", "1001");
        PreferenceStore.getInstance().setBrandId("1001");
        Intent next = launch();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The launcher asks LoginActivity to reload the brand, and opening it sends IfExistUser
        // with the saved account as its mobile parameter.
        assertTrue(next.getBooleanExtra("isReload", false));
        LoginActivity login = App.open(LoginActivity.class, next);
        App.until(() -> "便利购示范店".equals(((TextView) login.findViewById(R.id.tv_brandName)).getText().toString()));
        assertEquals("1001", Db.last("/api/Market/Account/IfExistUser").p("mobile"));
    }

    // ---------------------------------------------------------------- A2

    @Test
    public void a2_introPagesEndInTheBrandScreen() {
        SplashActivity splash = App.open(SplashActivity.class);
        ViewPager pager = splash.findViewById(R.id.viewpager);
        // Four intro pages; the enter button stays hidden until the last page, index 3.
        assertEquals(4, pager.getAdapter().getCount());
        View enter = splash.findViewById(R.id.btn_guide_enter);
        assertEquals(View.GONE, enter.getVisibility());
        pager.setCurrentItem(3);
        // idle lets the pager's page-change handling run before the button is checked.
        App.idle();
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        App.next(splash, LoginVerifyActivity.class);
        // The splash screen finishes, so back does not return to the intro pages.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void a2_firstOpenOfTheWorkspaceShowsTheGuideOnce() {
        // App.login(0) stores a login so MainActivity opens; the guide shows because isFirstIn has
        // not been set.
        App.login(0);
        MainActivity main = App.open(MainActivity.class);
        ViewPager guide = main.findViewById(R.id.viewpager);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // Five guide pages, so index 4 is the last, where the enter button appears.
        assertEquals(5, guide.getAdapter().getCount());
        guide.setCurrentItem(4);
        App.idle();
        View enter = main.findViewById(R.id.btn_guide_enter);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Closing the guide sets isFirstIn, which keeps the guide hidden on the next open.
        assertTrue(PreferenceStore.getInstance().getBoolean("isFirstIn"));
        // The test waits for the IsMobileCbo request, then settles so any follow-up request would
        // have been sent before CheckAppVersion is checked.
        App.until(() -> Db.last("/api/Market/Account/IsMobileCbo") != null);
        App.settle();
        assertNull(Db.last("/api/Market/Account/CheckAppVersion")); // no update check while the guide shows

        MainActivity again = App.open(MainActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.viewpager).getVisibility());
    }

    // ---------------------------------------------------------------- A5

    @Test
    public void a5_ownerLogsInWithTheTextedCode() {
        LoginActivity login = identify("1001");
        // bossScreen opens the code login screen for result with request code 1001.
        LoginBossActivity boss = bossScreen(login);
        text(boss, R.id.et_login_name, OWNER);
        // The wait covers the server's reply, so Db.smsFor holds the code before the next line
        // reads it.
        clickAndWait(boss.findViewById(R.id.timeButton), "/api/Market/Account/SendMobileCodeForValidateUser");
        text(boss, R.id.et_login_pass, Db.smsFor(OWNER));
        boss.findViewById(R.id.btn_login).performClick();
        App.until(boss::isFinishing);
        // The code screen finishes with result code 1001, the same number as its request code.
        assertEquals(1001, shadowOf(boss).getResultCode());
        // The screens were built separately, so the result is handed to login by hand, and login
        // then opens MainActivity.
        shadowOf(login).receiveResult(new Intent(login, LoginBossActivity.class), 1001, null);
        App.next(login, MainActivity.class);
        PreferenceStore store = PreferenceStore.getInstance();
        assertTrue(store.isLogin());
        assertEquals(0, store.getEmployeeType());
        // For the owner the push tag is the user id, which PushUtil binds as the push account.
        assertEquals("10001", store.getPushTag());
        assertEquals(Db.smsFor(OWNER), Db.last("/api/Market/Account/LoginWithValidateCode").p("mobilecode"));
    }

    @Test
    public void a5_wrongCodeAndOtherPhonesAreRefused() {
        LoginBossActivity boss = bossScreen(identify("1001"));
        text(boss, R.id.et_login_name, OWNER);
        // With a mobile but no code, the login button shows the please-enter-code string from
        // resources.
        assertEquals(boss.getString(R.string.qingshuruyanzhengma), tipOf(boss.findViewById(R.id.btn_login)));

        // A mobile that is not on record is refused at the send button, and no code is texted to
        // it.
        text(boss, R.id.et_login_name, "13711112222");
        assertEquals(boss.getString(R.string.qingshuruzhengquedeyuliushoujihao), tipOf(boss.findViewById(R.id.timeButton)));
        assertNull(Db.smsFor("13711112222"));

        text(boss, R.id.et_login_name, OWNER);
        clickAndWait(boss.findViewById(R.id.timeButton), "/api/Market/Account/SendMobileCodeForValidateUser");
        // wrong picks a code that differs from the one texted.
        text(boss, R.id.et_login_pass, wrong(Db.smsFor(OWNER)));
        assertEquals("验证码错误", tipOf(boss.findViewById(R.id.btn_login)));
        assertFalse(boss.isFinishing());
        assertFalse(PreferenceStore.getInstance().isLogin());
    }

    // ---------------------------------------------------------------- A6

    @Test
    public void a6_storeApplicationWithPhotosReachesTheServer() throws Exception {
        LoginVerifyActivity verify = App.open(LoginVerifyActivity.class);
        // The title bar's right button opens the store application screen.
        rightButton(verify.findViewById(R.id.titleBar)).performClick();
        OpenStoreApplyActivity apply = App.next(verify, OpenStoreApplyActivity.class);
        text(apply, R.id.et_name, "陈先生");
        text(apply, R.id.et_phone, "13655556666");
        text(apply, R.id.et_store_name, "天河店");
        text(apply, R.id.et_store_address, "天河路100号");

        // 地区: 广东省 / 广州市 / 天河区
        apply.findViewById(R.id.lin_store_address).performClick();
        // The area row starts the picker for result; the three pages are clicked in order and each
        // choice leads to the next page.
        ShadowActivity.IntentForResult pick = shadowOf(apply).getNextStartedActivityForResult();
        SelectAreaActivity area = App.open(SelectAreaActivity.class, pick.intent);
        clickRow(area, 0, "广东省");
        clickRow(area, 1, "广州市");
        clickRow(area, 2, "天河区");
        assertTrue(area.isFinishing());
        // The picker's result is relayed by hand, and the address line joins the three names.
        shadowOf(apply).receiveResult(pick.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals("广东省广州市天河区", ((TextView) apply.findViewById(R.id.tv_address)).getText().toString());

        // 店铺照片 (the add cell) and 营业执照, each picked in the gallery and uploaded
        RecyclerView photos = apply.findViewById(R.id.recy_imgs);
        // Position 0 of the photo list is the add cell that opens the gallery.
        photos.findViewHolderForAdapterPosition(0).itemView.performClick();
        String photo = pickImage(apply, file("shop.jpg", "店铺门头照片"));
        apply.findViewById(R.id.lin_business_license).performClick();
        String licence = pickImage(apply, file("licence.jpg", "营业执照照片"));

        // Submitting sends the form; the row stored by the server must hold the chosen area's
        // codes and the uploaded URLs returned by pickImage.
        apply.findViewById(R.id.btn_submit).performClick();
        App.until(apply::isFinishing);
        assertEquals("提交成功", toast());
        Map<String, Object> row = Db.set("store_applies").get(0);
        assertEquals("天河店", row.get("store_name"));
        assertEquals("440000", row.get("companyprovince"));
        assertEquals("440106", row.get("companyarea"));
        assertEquals(1, row.get("apply_type"));
        assertEquals(photo, row.get("store_photo"));
        assertEquals(licence, row.get("zhizhao"));
    }

    @Test
    public void a6_emptyFieldsStopTheApplication() {
        OpenStoreApplyActivity apply = App.open(OpenStoreApplyActivity.class);
        // With every field empty, the first check to fail is the contact name.
        assertEquals("请输入联系人名称", tipOf(apply.findViewById(R.id.btn_submit)));
        text(apply, R.id.et_name, "陈先生");
        text(apply, R.id.et_phone, "13655556666");
        // With name and phone filled, the area is the next required field; settle then confirms
        // that no StoreAllpy request was sent.
        assertEquals("请选择联系人地址", tipOf(apply.findViewById(R.id.btn_submit)));
        App.settle();
        assertNull(Db.last("/api/Market/Store/StoreAllpy"));
    }

    // ---------------------------------------------------------------- A7

    @Test
    public void a7_scanningTheConsoleCodeAndConfirmingApprovesIt() {
        App.login(0);
        // Marking the guide as seen keeps it from covering the scan button.
        PreferenceStore.getInstance().setBoolean("isFirstIn", true);
        MainActivity main = App.open(MainActivity.class);
        main.findViewById(R.id.iv_scan).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(QRCodeActivity.class.getName(), scan.getComponent().getClassName());
        // The scan_result extra hands the scanner its result without a camera.
        QRCodeActivity scanner = App.open(QRCodeActivity.class, scan.putExtra("scan_result", CONSOLE_CODE));
        App.until(scanner::isFinishing);
        QueryLoginActivity confirm = App.next(scanner, QueryLoginActivity.class);
        // After the scan the code's row is in state 1; confirming moves it to state 2 and records
        // the owner's user id.
        assertEquals(1, Db.set("qr_logins").get(0).get("state"));
        confirm.findViewById(R.id.btn_queryLogin).performClick();
        App.until(confirm::isFinishing);
        assertEquals(2, Db.set("qr_logins").get(0).get("state"));
        assertEquals("10001", Db.set("qr_logins").get(0).get("user_id"));
    }

    @Test
    public void a7_cancelLeavesTheConsoleWaitingAndAUsedCodeIsRefused() {
        App.login(0);
        Intent scan = new Intent(RuntimeEnvironment.getApplication(), QRCodeActivity.class).putExtra("scan_result", CONSOLE_CODE);
        QRCodeActivity scanner = App.open(QRCodeActivity.class, scan);
        App.until(scanner::isFinishing);
        QueryLoginActivity confirm = App.next(scanner, QueryLoginActivity.class);
        // Cancel only closes the screen: no authqr request is sent, so the code stays in state 1.
        confirm.findViewById(R.id.tv_cancelLogin).performClick();
        assertTrue(confirm.isFinishing());
        assertNull(Db.last("/api/users/authqr"));
        assertEquals(1, Db.set("qr_logins").get(0).get("state"));

        // the same code scanned again: the server refuses it and nothing opens
        int scans = count("/api/users/scanqr");
        QRCodeActivity again = App.open(QRCodeActivity.class, new Intent(scan));
        App.until(() -> count("/api/users/scanqr") > scans);
        // settle lets the refusal be handled, and the scanner then neither finishes nor starts a
        // screen.
        App.settle();
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- A8

    @Test
    public void a8_smsCheckUnlocksAddingStaff() {
        App.login(0);
        FaceListActivity staff = App.open(FaceListActivity.class);
        // The staff list's right button asks for an SMS check first, opening
        // TagVerificationActivity for result.
        rightButton(staff.findViewById(R.id.tbtitle)).performClick();
        ShadowActivity.IntentForResult check = shadowOf(staff).getNextStartedActivityForResult();
        assertEquals(TagVerificationActivity.class.getName(), check.intent.getComponent().getClassName());
        TagVerificationActivity verify = App.open(TagVerificationActivity.class, check.intent);
        TextView phone = verify.findViewById(R.id.tv_phone);
        // The masked phone arrives from the server, so the test waits for it before sending a
        // code.
        App.until(() -> "手机号：1380000****".equals(phone.getText().toString()));
        clickAndWait(verify.findViewById(R.id.timeButton), "/api/Market/Account/SendBindMobile");
        text(verify, R.id.et_code, Db.smsFor(OWNER));
        verify.findViewById(R.id.btn_forget_next).performClick();
        App.until(verify::isFinishing);
        // Success returns RESULT_OK and sets the TagVerification flag that unlocks adding staff.
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());
        assertTrue(PreferenceStore.getInstance().getBoolean("TagVerification"));
    }

    @Test
    public void a8_wrongCodeKeepsTheChangeLocked() {
        App.login(0);
        TagVerificationActivity verify = App.open(TagVerificationActivity.class);
        TextView phone = verify.findViewById(R.id.tv_phone);
        App.until(() -> phone.getText().toString().startsWith("手机号："));
        // Pressing next before requesting a code shows a toast with the get-code string instead of
        // a tip.
        verify.findViewById(R.id.btn_forget_next).performClick();
        assertEquals(verify.getString(R.string.qinghuoquyanzhengma), toast());
        clickAndWait(verify.findViewById(R.id.timeButton), "/api/Market/Account/SendBindMobile");
        text(verify, R.id.et_code, wrong(Db.smsFor(OWNER)));
        assertEquals("验证码错误", tipOf(verify.findViewById(R.id.btn_forget_next)));
        assertFalse(verify.isFinishing());
        // The flag stays false after a wrong code.
        assertFalse(PreferenceStore.getInstance().getBoolean("TagVerification"));
    }

    // ---------------------------------------------------------------- A9 / A10

    @Test
    public void a9_forgottenPasswordIsResetByCode_andTheNewOneLogsIn() {
        ForgetPassActivity forget = App.open(ForgetPassActivity.class);
        text(forget, R.id.et_mobile, OWNER);
        // The reset flow texts the code through SendBindMobile, the same request the SMS check
        // uses.
        clickAndWait(forget.findViewById(R.id.timeButton), "/api/Market/Account/SendBindMobile");
        text(forget, R.id.et_code, Db.smsFor(OWNER));
        forget.findViewById(R.id.btn_forget_next).performClick();
        App.until(forget::isFinishing);
        ResetPassActivity reset = App.next(forget, ResetPassActivity.class);
        text(reset, R.id.et_login_pass, "abc12345");
        text(reset, R.id.et_pass_again, "abc12345");
        reset.findViewById(R.id.btn_resetPass).performClick();
        App.until(reset::isFinishing);
        // The user row's password changes only after the reset screen submits.
        assertEquals("abc12345", Db.set("users").get(0).get("password"));
        // the new password and the code go in the body, not in the address
        assertEquals("POST", Db.last("/api/member/forgetpwd").method);

        // A10 with the new password; the old one no longer works
        assertEquals("ok", passwordLogin("abc12345"));
        assertEquals("用户名或密码错误", passwordLogin("123456"));
    }

    @Test
    public void a9_rulesOfTheNewPasswordAndTheCode() {
        ForgetPassActivity forget = App.open(ForgetPassActivity.class);
        text(forget, R.id.et_mobile, "13711112222");
        // An unregistered mobile is refused before any code is sent.
        assertEquals("该手机号未注册", tipOf(forget.findViewById(R.id.timeButton)));

        text(forget, R.id.et_mobile, OWNER);
        clickAndWait(forget.findViewById(R.id.timeButton), "/api/Market/Account/SendBindMobile");
        text(forget, R.id.et_code, wrong(Db.smsFor(OWNER)));
        assertEquals("验证码错误", tipOf(forget.findViewById(R.id.btn_forget_next)));
        assertFalse(forget.isFinishing());

        // The reset screen is opened directly to test its own checks: too short, digits only, and
        // two entries that differ.
        ResetPassActivity reset = App.open(ResetPassActivity.class);
        String[][] cases = {{"abc", "abc", "密码 最少8位数字+字母组合"}, {"12345678", "12345678", "密码格式错误，至少输入8位数字+字母"},
                {"abc12345", "abc12346", "两次输入的密码不一致"}};
        for (String[] c : cases) {
            text(reset, R.id.et_login_pass, c[0]);
            text(reset, R.id.et_pass_again, c[1]);
            assertEquals(c[2], tipOf(reset.findViewById(R.id.btn_resetPass)));
        }
        App.settle();
        // None of the cases sends forgetpwd, and the password keeps its starting value.
        assertNull(Db.last("/api/member/forgetpwd"));
        assertEquals("123456", Db.set("users").get(0).get("password"));
    }

    @Test
    public void a10_accountAndPasswordLogin() {
        // A wrong password yields the server's message through loginFail.
        assertEquals("用户名或密码错误", passwordLogin("654321"));
        assertEquals("ok", passwordLogin("123456"));
        // Login is posted, and it stores the user id and token from the user row.
        assertEquals("POST", Db.last("/api/member/login").method);
        assertEquals("10001", PreferenceStore.getInstance().getUserId());
        assertEquals(Db.set("users").get(0).get("token"), PreferenceStore.getInstance().getToken());
    }

    // ---------------------------------------------------------------- helpers

    /** A3 through the brand screen: returns the login screen it opens. */
    static LoginActivity identify(String account) {
        // Enters the account on the brand screen and waits for that screen to finish before taking
        // the LoginActivity it started.
        LoginVerifyActivity verify = App.open(LoginVerifyActivity.class);
        text(verify, R.id.et_verify_mobile, account);
        verify.findViewById(R.id.btn_next).performClick();
        App.until(verify::isFinishing);
        return App.next(verify, LoginActivity.class);
    }

    /**
     * Face login with the given capture: the screen's answer once the search and the employee look-up are done,
     * the error tip's text, or "" when it showed none.
     */
    private static String faceLogin(LoginActivity login, File face) {
        // The property names the file used as the camera's capture.
        System.setProperty("baidu.face.image", face.getPath());
        login.findViewById(R.id.btn_face_login).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(login).getNextStartedActivityForResult();
        // Clearing the queue means later getNextStartedActivity calls see only screens started
        // after the capture.
        shadowOf(login).clearNextStartedActivities();
        assertEquals(FaceDetectExpActivity.class.getName(), capture.intent.getComponent().getClassName());
        // The capture screen finishes as soon as the main looper is idle, and its result is then
        // delivered to login by hand.
        FaceDetectExpActivity camera = Robolectric.buildActivity(FaceDetectExpActivity.class, capture.intent).setup().get();
        App.idle();
        assertTrue(camera.isFinishing());
        // The popup shown before the result, kept for comparison, so an unchanged popup means no
        // new tip.
        PopupWindow before = latestPopup();
        // The search count before delivery lets the wait end when this capture's search has been
        // sent and answered.
        int searches = count("/rest/2.0/face/v3/search");
        shadowOf(login).receiveResult(capture.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        App.until(() -> count("/rest/2.0/face/v3/search") > searches);
        // settle lets the employee look-up that follows the search finish before the tip is read.
        App.settle();
        PopupWindow tip = latestPopup();
        return tip == before ? "" : ((TextView) tip.getContentView()).getText().toString();
    }

    /** Registers a face in the brand's face set, as the staff screen does (FaceApi.addFace). */
    private static void registerFace(File face, Map<String, Object> employee) {
        // Group 1001 is the brand's face group, the same one the login search uses.
        FaceApi.getInstance().setGroupId("1001");
        FaceApi.getInstance().addFace(new FaceCallback<Object>() {
            @Override
            public void onResult(Object result) {
            }

            @Override
            public void onError(FaceError error) {
                // An error from the face API fails the test with its message.
                throw new AssertionError(error.getMessage());
            }
        }, face.getPath(), String.valueOf(employee.get("md5_id")),
                String.valueOf(employee.get("employee_id")));
        // Waits for the first face row, so each test registers at most one face.
        App.until(() -> !Db.set("faces").isEmpty());
        App.settle();
    }

    private static LoginBossActivity bossScreen(LoginActivity login) {
        login.findViewById(R.id.tv_code_login).performClick();
        ShadowActivity.IntentForResult boss = shadowOf(login).getNextStartedActivityForResult();
        // 1001 is also the result code the code screen returns on success.
        assertEquals(1001, boss.requestCode);
        return App.open(LoginBossActivity.class, boss.intent);
    }

    /** Picks the file in the gallery the screen opened, waits until its upload is answered, returns its URL. */
    private static String pickImage(Activity screen, File file) {
        // The upload count before the pick is the index of the row this upload adds.
        int uploads = Db.set("uploads").size();
        GalleryPickActivity gallery = App.next(screen, GalleryPickActivity.class);
        // The gallery asks the system picker for an image; the answer is faked with the file's URI
        // and RESULT_OK.
        ShadowActivity.IntentForResult system = shadowOf(gallery).getNextStartedActivityForResult();
        shadowOf(gallery).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        App.until(() -> Db.set("uploads").size() > uploads);
        App.settle();
        // The stored path is joined to the API host to give the URL the form submits.
        return "https://api.shop.example" + Db.set("uploads").get(uploads).get("path");
    }

    /** Taps the named row on the given page of the area picker. */
    private static void clickRow(SelectAreaActivity area, int page, String name) {
        // The three picker pages in the order province, city and district; page selects one of
        // them.
        Class<?>[] pages = {FirstAreaFragment.class, SecondAreaFragment.class, ThreeAreaFragment.class};
        RecyclerView list = null;
        for (Fragment f : area.getSupportFragmentManager().getFragments()) {
            if (f.getClass() == pages[page]) {
                list = f.getView().findViewById(R.id.recy_area);
            }
        }
        // A final copy lets the lambdas use the list.
        RecyclerView rows = list;
        // Rows load from the server, so the wait lasts until the list has items and row 0 has been
        // laid out.
        App.until(() -> rows.getAdapter().getItemCount() > 0 && rows.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            if (name.equals(((TextView) row.findViewById(R.id.tv_area)).getText().toString())) {
                row.performClick();
                App.settle();
                return;
            }
        }
        // No row with that name fails the test.
        throw new AssertionError("no row " + name);
    }

    private static String passwordLogin(String password) {
        // A one-element array lets the anonymous listener hand its result back.
        final String[] result = new String[1];
        new AccountApi().oldLogin(OWNER, password, new LoginListener() {
            @Override
            public void loginSuccess() {
                result[0] = "ok";
            }

            @Override
            public void loginFail(String error) {
                result[0] = error;
            }
        });
        // The wait ends when either callback has filled in the result.
        App.until(() -> result[0] != null);
        return result[0];
    }

    private static View rightButton(TitleBarView bar) {
        // Child index 2 of the TitleBarView is its right-hand button.
        return bar.getChildAt(2);
    }

    private static void text(Activity screen, int id, String value) {
        ((EditText) screen.findViewById(id)).setText(value);
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Clicks the view and returns the text of the error tip (a popup under a view) that follows, waiting for the server. */
    static String tipOf(View view) {
        PopupWindow before = latestPopup();
        view.performClick();
        // A tip is a new PopupWindow, so the wait ends when the latest popup is no longer the one
        // seen before the click.
        App.until(() -> latestPopup() != before);
        return ((TextView) latestPopup().getContentView()).getText().toString();
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    static String toast() {
        // idle lets a posted toast be shown before it is read.
        App.idle();
        Toast toast = ShadowToast.getLatestToast();
        assertNotNull("no toast shown", toast);
        // The text is read from the toast's own view under tv_toast_msg.
        return ((TextView) toast.getView().findViewById(R.id.tv_toast_msg)).getText().toString();
    }

    /** Clicks the view and waits until the request it sends to the path has been answered and handled. */
    static void clickAndWait(View view, String path) {
        // App.call runs the click and returns once the request to path has been answered and
        // handled.
        App.call(path, view::performClick);
    }

    static int count(String path) {
        return App.sent(path);
    }

    /** A code that is not the given one. */
    private static String wrong(String code) {
        // Always returns a code different from the given one: "000000" gives "111111", and any
        // other code gives "000000".
        return "000000".equals(code) ? "111111" : "000000";
    }

    /** Starts the launcher and returns the screen it opens after the start animation. */
    static Intent launch() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Two seconds on the main looper let the start screen's delayed start run before the next
        // screen is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(start).getNextStartedActivity();
    }

    static File file(String name, String content) throws Exception {
        // Writes the text as UTF-8 into a file in the app's cache directory and returns it,
        // replacing any file with that name.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return f;
    }
}
