/*
 * Exercises the "mine" screens end to end: the account summary, avatar upload, changing the bound
 * mobile, per-employee push switches, log-out, feedback, about, password change and the old
 * settings page. Each test starts from App.standIn() in setUp and then logs in as a chosen user
 * index, since what a screen offers depends on the role (0 is the owner with id 10001, 2 a clerk).
 * Screen actions that reach the server run through call() with their request path, and the results
 * are checked in the users, push_settings and feedback tables and in PreferenceStore. Some flows
 * chain several activities, and because the test delivers each activity result by hand, the order
 * of receiveResult calls matters.
 */
package com.garvevel.activity.mine;

import static com.garvevel.activity.mine.Screens.call;
import static com.garvevel.activity.mine.Screens.clickRight;
import static com.garvevel.activity.mine.Screens.sent;
import static com.garvevel.activity.mine.Screens.text;
import static com.garvevel.activity.mine.Screens.tip;
import static com.garvevel.activity.mine.Screens.toast;
import static com.garvevel.activity.mine.Screens.where;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvevel.account.login.LoginActivity;
import com.garvevel.activity.StartActivityTest;
import com.garvevel.activity.mine.bean.UserBean;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.GsonUtils;
import com.garvevel.mkgoods.GoodsMainActivity;
import com.garvevel.mkrider.ridermain.RiderSettingActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.Db;

/** 我的: 账号信息、头像、换绑手机、员工推送设置、退出、反馈、关于、改密码、旧设置页 (jobs K1-K3, K8-K13). */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    /**
     * Path that fills the push-settings screen; tests count it to see whether the screen asked at
     * all.
     */
    static final String PUSH_GET = "/api/Market/Account/GetPushOffDetail";
    /**
     * Path that saves a push switch; its employeeid parameter tells whose row was written.
     */
    static final String PUSH_SET = "/api/Market/Account/SetPushOff";

    @Before
    public void setUp() throws Exception {
        App.standIn();
    }

    /**
     * The first users row is the logged-in owner in these tests: id 10001, mobile 13800000000,
     * password 123456.
     */
    static Map<String, Object> owner() {
        return Db.set("users").get(0);
    }

    /** What the login leaves besides the session: the brand's logo and service expiry (GetBrandId). */
    static void brandStored() {
        Map<String, Object> brand = Db.set("brands").get(0);
        // Values are stored as String.valueOf, so a missing field would be stored as the text
        // "null".
        PreferenceStore.getInstance().setString("brandLogo", String.valueOf(brand.get("logo")));
        PreferenceStore.getInstance().setString("expirelimitTime", String.valueOf(brand.get("expireTime")));
    }

    @Test
    public void k1_accountSummaryFromTheDrawerHeader() {
        App.login(0);
        brandStored();
        MainActivity main = App.open(MainActivity.class);
        main.findViewById(R.id.headerMenu).performClick();
        // The drawer header opens the mytab AccountMsgActivity, which is a different class from
        // the same-named one in this package, hence the full name.
        com.garvevel.activity.mytab.AccountMsgActivity summary = App.next(main, com.garvevel.activity.mytab.AccountMsgActivity.class);
        assertEquals("便利购示范店", text(summary, R.id.tv_brandName));
        assertEquals(summary.getString(R.string.user_boss), text(summary, R.id.tv_staff_identidy));
        assertEquals(String.valueOf(Db.BRAND_ID), text(summary, R.id.tv_account_id));
        // The bound mobile is shown with its middle four digits masked.
        assertEquals("138****0000", text(summary, R.id.tv_account_bind_mobile));
        // The stored expiry string is shown behind a 服务到期时间： label.
        assertEquals("服务到期时间：2027-12-31 23:59", text(summary, R.id.tv_limit_date));
    }

    @Test
    public void k2_changeAvatarFromTheClerkDrawer() throws Exception {
        App.login(2);
        // Camera and storage permissions are granted first so the gallery picker can go ahead when
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GoodsMainActivity main = App.open(GoodsMainActivity.class);
        main.findViewById(R.id.headerMenu).performClick();
        AccountMsgActivity account = App.next(main, AccountMsgActivity.class);

        // opened from the drawer it has no user data, so the bound mobile can't be changed here (K3)
        account.findViewById(R.id.lin_bind_mobile).performClick();
        // Without a user extra the screen refuses the mobile change with a tip, unlike k3, where
        // one is supplied.
        App.idle();
        assertEquals("请重新获取用户数据", tip());

        account.findViewById(R.id.lin_headPic).performClick();
        // The head-picture row opens GalleryPickActivity, which then asks for an image through
        // ACTION_GET_CONTENT.
        GalleryPickActivity gallery = App.next(account, GalleryPickActivity.class);
        Intent pick = shadowOf(gallery).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("avatar", ".jpg");
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        img.setRGB(10, 10, Color.RED.getRGB());
        // A real JPEG, 120 by 80 with one red pixel, is written so the picked URI points to an
        // image file that can be read.
        ImageIO.write(img, "jpg", photo);
        call("/api/Market/Account/UpdateMyPhoto",
                () -> shadowOf(gallery).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo))));

        String url = Db.last("/api/Market/Account/UpdateMyPhoto").p("photo");
        // The uploaded photo URL is checked both in the request and on the owner's users row.
        assertTrue(url, url.startsWith("https://api.shop.example/img/"));
        assertEquals(url, owner().get("photo"));
        // leaving hands the new photo to the workspace
        ((android.view.ViewGroup) account.findViewById(R.id.titleBar)).getChildAt(0).performClick();
        // The first child of the title bar is the back control; leaving ends with result code 10
        // and hands the new URL in the photo extra.
        assertEquals(10, shadowOf(account).getResultCode());
        assertEquals(url, shadowOf(account).getResultIntent().getStringExtra("photo"));
    }

    @Test
    public void k3_changeTheBoundMobile() {
        App.login(0);
        // The parsed UserBean is passed as the user extra, which gives the screen the mobile it
        // shows and lets the change go ahead.
        UserBean user = GsonUtils.parseJsonWithGson("{\"success\":true,\"brandName\":\"便利购示范店\",\"list\":[{\"UserID\":10001,"
                + "\"Nickname\":\"张老板\",\"Realname\":\"张老板\",\"Mobile\":\"13800000000\"}]}", UserBean.class);
        AccountMsgActivity account = App.open(AccountMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AccountMsgActivity.class).putExtra("user", user));
        assertEquals("13800000000", text(account, R.id.tv_bind_mobile));
        account.findViewById(R.id.lin_bind_mobile).performClick();
        Intent toVerify = shadowOf(account).getNextStartedActivityForResult().intent;
        VerificationActivity verify = App.open(VerificationActivity.class, toVerify);
        assertEquals("13800000000", text(verify, R.id.tv_verification_mobile));

        // the code texted to the old phone proves the owner; a wrong one is refused
        call("/api/Market/Account/SendBindMobile", () -> verify.findViewById(R.id.timeButton).performClick());
        ((EditText) verify.findViewById(R.id.et_verification_code)).setText("000000".equals(Db.smsFor("13800000000")) ? "111111" : "000000");
        // The code typed just before this is chosen to differ from the texted one: 111111 if the
        // real code is 000000, otherwise 000000.
        call("/api/Market/Account/CheckMobileCode", () -> verify.findViewById(R.id.btn_exit).performClick());
        assertEquals("验证码错误", tip());
        // After a wrong code no next screen is started, so the bind step can't be reached.
        assertNull(shadowOf(verify).getNextStartedActivityForResult());
        ((EditText) verify.findViewById(R.id.et_verification_code)).setText(Db.smsFor("13800000000"));
        // With the real code the verify screen starts BindMobileActivity for a result.
        call("/api/Market/Account/CheckMobileCode", () -> verify.findViewById(R.id.btn_exit).performClick());
        Intent toBind = shadowOf(verify).getNextStartedActivityForResult().intent;
        BindMobileActivity bind = App.open(BindMobileActivity.class, toBind);

        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13900000001");
        // The code is requested for 13900000001, the number in the box at that moment.
        call("/api/Market/Account/SendBindMobile", () -> bind.findViewById(R.id.timeButton).performClick());
        ((EditText) bind.findViewById(R.id.et_verification_code)).setText(Db.smsFor("13900000001"));
        // the box edited after the code came: the number the code was issued for is bound and shown
        ((EditText) bind.findViewById(R.id.et_mobile)).setText("13900000002");
        // Even though the box now reads 13900000002, the owner's row gets 13900000001, the number
        // the code was sent to, and the screen ends with result code 1.
        call("/api/Market/Account/UpdateBindMobile", () -> bind.findViewById(R.id.btn_bind).performClick());
        assertEquals("13900000001", owner().get("mobile"));
        assertEquals(1, shadowOf(bind).getResultCode());

        // Results are handed back by hand, innermost first: bind to verify, which answers with
        // code 10, then verify to account, which then shows the new number.
        shadowOf(verify).receiveResult(toBind, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
        assertEquals(10, shadowOf(verify).getResultCode());
        shadowOf(account).receiveResult(toVerify, shadowOf(verify).getResultCode(), shadowOf(verify).getResultIntent());
        assertEquals("13900000001", text(account, R.id.tv_bind_mobile));
    }

    @Test
    public void k8_choosePushNotifications() {
        App.login(0);
        MainActivity main = App.open(MainActivity.class);
        main.findViewById(R.id.tv_setting).performClick();
        final RiderSettingActivity[] opened = new RiderSettingActivity[1];
        // The opened screen is caught in an array because call() takes a lambda, which can't
        // assign a local variable.
        call(PUSH_GET, () -> opened[0] = App.next(main, RiderSettingActivity.class));
        RiderSettingActivity setting = opened[0];
        CheckBox all = setting.findViewById(R.id.box_isJpush);
        CheckBox order = setting.findViewById(R.id.box_orderJpush);
        // With nothing saved for the owner, both the all-pushes box and the order box start
        // checked.
        assertTrue(all.isChecked() && order.isChecked());

        // order pushes off
        call(PUSH_SET, order::performClick);
        // Switching order pushes off saves a row under the owner's id 10001 with switch_type 3.
        assertEquals("10001", Db.last(PUSH_SET).p("employeeid"));
        assertEquals("3", where("push_settings", "employeeid", "10001").get(0).get("switch_type"));

        // opened again, the screen shows the saved choice
        call(PUSH_GET, () -> opened[0] = App.open(RiderSettingActivity.class));
        assertTrue(((CheckBox) opened[0].findViewById(R.id.box_deviceJpush)).isChecked());
        assertFalse(((CheckBox) opened[0].findViewById(R.id.box_orderJpush)).isChecked());

        // everything off
        call(PUSH_SET, () -> opened[0].findViewById(R.id.box_isJpush).performClick());
        // Turning everything off stores all switched-off types comma-joined, 1,2,3.
        assertEquals("1,2,3", where("push_settings", "employeeid", "10001").get(0).get("switch_type"));
    }

    @Test
    public void k8_pushSettingsPerEmployee() {
        // a manager's choice is kept under his md5 id, apart from the owner's
        App.login(1);
        // Login 1, the manager, saves under the md5 id from PreferenceStore rather than a numeric
        // user id, so the owner's 10001 row stays absent.
        final RiderSettingActivity[] opened = new RiderSettingActivity[1];
        call(PUSH_GET, () -> opened[0] = App.open(RiderSettingActivity.class));
        call(PUSH_SET, () -> opened[0].findViewById(R.id.box_deviceJpush).performClick());
        String md5 = PreferenceStore.getInstance().getEmployeeMd5Id();
        // Turning device pushes off stores switch_type 2 for the manager.
        assertEquals("2", where("push_settings", "employeeid", md5).get(0).get("switch_type"));
        assertTrue(where("push_settings", "employeeid", "10001").isEmpty());

        // a clerk gets no push rows and asks nothing
        App.login(2);
        // The request count is taken before opening, so an unchanged count afterwards shows the
        // clerk's screen never asked for push settings.
        int before = sent(PUSH_GET);
        RiderSettingActivity clerk = App.open(RiderSettingActivity.class);
        App.settle();
        // For a clerk the whole push section is GONE.
        assertEquals(android.view.View.GONE, clerk.findViewById(R.id.lin_push_setting).getVisibility());
        assertEquals(before, sent(PUSH_GET));
    }

    @Test
    public void k9_logOut() throws Exception {
        App.login(3);
        RiderSettingActivity setting = App.open(RiderSettingActivity.class);
        setting.findViewById(R.id.btn_exit).performClick();
        App.idle();
        // Logging out clears the login flag and empties the md5 id, then starts LoginActivity.
        assertFalse(PreferenceStore.getInstance().isLogin());
        assertEquals("", PreferenceStore.getInstance().getEmployeeMd5Id());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        // the next start keeps the brand typed at login and asks only for the employee
        assertEquals(LoginActivity.class.getName(), StartActivityTest.launch().getComponent().getClassName());
    }

    @Test
    public void k10_sendFeedback() {
        App.login(0);
        MainActivity main = App.open(MainActivity.class);
        Screens.quiet();
        main.findViewById(R.id.tv_menu_feedBack).performClick();
        FeedBackActivity feedback = App.next(main, FeedBackActivity.class);

        // empty text is refused on the screen
        int before = sent("/api/Market/Account/AddFeedBack");
        // The title bar's right-hand action is the submit button.
        clickRight(feedback, R.id.titleBar);
        App.idle();
        assertEquals("请输入内容后提交", tip());
        assertEquals(before, sent("/api/Market/Account/AddFeedBack"));

        ((EditText) feedback.findViewById(R.id.et_content)).setText("  希望能导出会员名单  ");
        // The text has leading and trailing spaces; the feedback row stores it trimmed.
        call("/api/Market/Account/AddFeedBack", () -> clickRight(feedback, R.id.titleBar));
        assertEquals("提交成功", toast());
        // A successful submit shows 提交成功 and closes the screen.
        assertTrue(feedback.isFinishing());
        assertEquals("希望能导出会员名单", where("feedback", "user_id", "10001").get(0).get("content"));
    }

    @Test
    public void k11_aboutUs() throws Exception {
        App.login(2);
        GoodsMainActivity main = App.open(GoodsMainActivity.class);
        main.findViewById(R.id.tv_menu_aboutUs).performClick();
        AboutActivity about = App.next(main, AboutActivity.class);
        // The version name comes from the package manager, and the screen shows it with a V
        // prefix.
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("V" + version, text(about, R.id.tv_appVersion));
    }

    @Test
    public void k12_changePassword() {
        App.login(0);
        ModifyPassActivity modify = App.open(ModifyPassActivity.class);
        EditText oldPass = modify.findViewById(R.id.et_old_pass);
        EditText newPass = modify.findViewById(R.id.et_new_pass);

        // the screen's own rules: at least 8 characters, not all digits
        oldPass.setText("123456");
        newPass.setText("abc123");
        clickRight(modify, R.id.titleBar);
        App.idle();
        assertEquals("密码 最少8位数字+字母组合", tip());
        newPass.setText("12345678");
        clickRight(modify, R.id.titleBar);
        App.idle();
        assertEquals("密码格式错误，至少输入8位数字+字母", tip());

        // a wrong old password is refused by the server
        oldPass.setText("654321");
        newPass.setText("abcd1234");
        call("/api/Market/Account/UpdatePwd", () -> clickRight(modify, R.id.titleBar));
        assertEquals("原密码错误", tip());
        assertEquals("123456", owner().get("password"));

        oldPass.setText("123456");
        // With the right old password the change is saved, the screen shows 修改成功, and then it
        // closes.
        call("/api/Market/Account/UpdatePwd", () -> clickRight(modify, R.id.titleBar));
        assertEquals("修改成功", toast());
        assertTrue(modify.isFinishing());
        assertEquals("abcd1234", owner().get("password"));
    }

    @Test
    public void k13_oldSettingsScreen() {
        App.login(0);
        SettingActivity setting = App.open(SettingActivity.class);
        CheckBox push = setting.findViewById(R.id.box_isJpush);
        // The box shows pushes as on, and isStopPush is its inverse: unchecking sets it to true
        // and checking again sets it back to false.
        assertTrue(push.isChecked());
        push.performClick();
        assertTrue(PreferenceStore.getInstance().getBoolean("isStopPush"));
        push.performClick();
        assertFalse(PreferenceStore.getInstance().getBoolean("isStopPush"));

        setting.findViewById(R.id.lin_update_pass).performClick();
        assertEquals(ModifyPassActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.lin_feed_back).performClick();
        assertEquals(FeedBackActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.lin_about_us).performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        setting.findViewById(R.id.lin_printer).performClick();
        // Only the printer row starts its screen for a result; the other rows start theirs
        // normally.
        assertEquals(PrinterListActivity.class.getName(), shadowOf(setting).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The old settings page logs out the same way as the rider settings in k9 and returns to
        // LoginActivity.
        setting.findViewById(R.id.btn_exit).performClick();
        App.idle();
        assertFalse(PreferenceStore.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }
}
