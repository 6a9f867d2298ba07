package com.garvevel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.account.login.LoginActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.bianligou.R;
import com.garvevel.library.utils.ApiConfig;
import com.garvevel.mkgoods.GoodsMainActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.Db;

/** 启动时的检查: 版本更新, 老板的CBO权限, 百度人脸接口的 access_token, 友盟统计. */
@RunWith(RobolectricTestRunner.class)
public class StartChecksTest {

    @Before
    public void setUp() throws Exception {
        App.standIn();
    }

    /** The owner's workspace after the first-run guide was seen. */
    private static MainActivity ownerWorkspace() {
        App.login(0);
        PreferenceStore.getInstance().setBoolean("isFirstIn", true);
        MainActivity main = App.open(MainActivity.class);
        App.until(() -> Db.last("/api/Market/Account/CheckAppVersion") != null
                && Db.last("/api/Market/Account/IsMobileCbo") != null);
        App.settle();
        return main;
    }

    private static void newVersion(String oldVersion, String newVersion, String info) {
        List<Map<String, Object>> versions = Db.set("app_versions");
        Map<String, Object> v = new java.util.LinkedHashMap<>(versions.get(0));
        v.put("old_version", oldVersion);
        v.put("new_version", newVersion);
        v.put("version_info", info);
        versions.add(v);
    }

    // ---------------------------------------------------------------- P3

    @Test
    public void p3_aNewerVersionIsOfferedAndCanBePutOff() {
        newVersion("0.9", "1.1", "1.1 新增会员功能");
        MainActivity main = ownerWorkspace();
        assertEquals("com.garvevel.bianligou", Db.last("/api/Market/Account/CheckAppVersion").p("app_package"));
        Dialog dialog = dialog("1.1 新增会员功能");
        assertEquals("更新提示", text(dialog, R.id.tv_dialog_title));
        assertTrue(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_dialog_left).performClick(); // 取消
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void p3_noDialogForTheCurrentVersion_andAForcedUpdateCannotBeDismissed() {
        ownerWorkspace();
        assertNull(dialog(null));

        newVersion("1.1", "1.1", "1.1 必须更新");
        App.login(2);
        GoodsMainActivity clerk = App.open(GoodsMainActivity.class);
        App.until(() -> dialog("1.1 必须更新") != null);
        Dialog forced = dialog("1.1 必须更新");
        assertFalse(shadowOf(forced).isCancelable());
        assertNotNull(clerk);
    }

    // ---------------------------------------------------------------- P4

    @Test
    public void p4_ownerWithAReservedPhoneKeepsWorking() {
        ownerWorkspace();
        assertEquals(Db.OWNER_MOBILE, Db.last("/api/Market/Account/IsMobileCbo").p("mobile"));
        assertNull(dialog(null));
        assertTrue(PreferenceStore.getInstance().isLogin());
    }

    @Test
    public void p4_withoutCboPermissionTheOwnerIsLoggedOut() {
        // the account's phone was changed to one that is not among the brand's reserved phones
        Db.set("users").get(0).put("mobile", "13712345678");
        MainActivity main = ownerWorkspace();
        Dialog dialog = dialog("您没有CBO权限");
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_dialog_right).performClick(); // 确定
        App.idle();
        assertFalse(PreferenceStore.getInstance().isLogin()); // LoginHelper.exitLogin, also MobclickAgent.onProfileSignOff
        assertTrue(main.isFinishing());
    }

    // ---------------------------------------------------------------- P6

    @Test
    public void p6_theWorkspaceFetchesTheFaceApiToken() {
        FaceApi.getInstance().setAccessToken(null);
        ownerWorkspace();
        // the token fetched as the app started may land first: wait for the last one issued
        List<Map<String, Object>> tokens = Db.set("face_tokens");
        App.until(() -> {
            synchronized (Db.class) {
                return !tokens.isEmpty() && tokens.get(tokens.size() - 1).get("access_token").equals(FaceApi.getInstance().getAccessToken());
            }
        });
        assertEquals(ApiConfig.faceApiKey, Db.last("/oauth/2.0/token").p("client_id"));
        assertEquals("client_credentials", Db.last("/oauth/2.0/token").p("grant_type"));
    }

    // ---------------------------------------------------------------- P7

    /**
     * umeng (the real jar) reports nowhere here, and it keeps the first Application context of the JVM, so its own
     * stored state (the signed-in account) can't be read back from a later test. This checks that the analytics calls
     * run without error: the sign-in of A3, and the page start/end of a screen's whole life.
     */
    @Test
    public void p7_analyticsCallsOfLoginAndScreensRunWithoutError() {
        LoginActivity login = LoginJobsTest.identify("1001"); // MobclickAgent.onProfileSignIn
        assertEquals("10001", PreferenceStore.getInstance().getUserId());
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, login.getIntent()).setup();
        App.idle();
        screen.pause().stop().destroy(); // onPageStart/onResume, then onPageEnd/onPause
        App.idle();
        assertTrue(screen.get().isDestroyed());
    }

    /** The app's message dialog (CommonDialog) showing the given message, or any showing when null; null when none shows. */
    private static Dialog dialog(String message) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView m = d.findViewById(R.id.tv_dialog_message);
            if (d.isShowing() && m != null && (message == null || message.equals(m.getText().toString()))) {
                return d;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
