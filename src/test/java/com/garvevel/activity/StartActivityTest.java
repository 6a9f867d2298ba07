/*
 * Checks where the launcher activity leads once its start animation is over. With no saved login
 * it opens LoginVerifyActivity, and with a saved login it opens the workspace for the stored
 * employee type. launch() builds whichever activity the manifest marks as launcher, runs the main
 * looper two seconds ahead and returns the activity that was started. savedLogin writes the login
 * fields into PreferenceStore, where the start screen reads them.
 */
package com.garvevel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.garvevel.account.login.LoginVerifyActivity;
import com.garvevel.activity.mytab.MainActivity;
import com.garvevel.mkgoods.GoodsMainActivity;
import com.garvevel.mkrider.ridermain.RiderMainActivity;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** 启动页: 动画结束后按登录状态和员工类型进入对应的页面. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    /** Starts the manifest's launcher activity and returns the screen it opens after the animation. */
    public static Intent launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName start = launcher.getComponent();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(start.getClassName());
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Advances the paused main looper by two seconds so that the delayed hand-off after the
        // animation runs; without this step no activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Consumes the started intent and returns null when nothing was started, so the callers'
        // getComponent() then throws.
        return shadowOf(activity).getNextStartedActivity();
    }

    static void savedLogin(int employeeType) {
        PreferenceStore store = PreferenceStore.getInstance();
        store.setIsLogin(true);
        store.setUserId("10001");
        store.setToken("t");
        store.setBrandId("1001");
        store.setEmployeeType(employeeType);
    }

    @Test
    public void freshInstallAsksForTheBrand() throws Exception {
        assertEquals(LoginVerifyActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void savedLoginGoesToTheWorkspaceOfTheRole() throws Exception {
        // Indexed by employee type; type 1 is not in the loop, so its null slot is never read.
        Class<?>[] expected = {MainActivity.class, null, GoodsMainActivity.class, RiderMainActivity.class};
        for (int type : new int[]{0, 2, 3}) {
            // Each pass overwrites the stored type before launching again, while the other login
            // fields stay the same.
            savedLogin(type);
            Intent next = launch();
            assertEquals(expected[type].getName(), next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) expected[type], next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(screen.getWindow().getDecorView());
        }
    }
}
