package com.garvevel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.garvevel.account.login.LoginActivity;
import com.garvevel.activity.StartActivity;
import com.garvevel.testing.App;
import com.garvevel.utils.session.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.Db;

/**
 * 每 3 分钟复查登录的员工 (P1). The service waits with a plain Thread.sleep on its own thread; the test
 * ends that wait early by interrupting the thread (the code's catch then goes on to the check, as when the
 * 3 minutes are up).
 */
@RunWith(RobolectricTestRunner.class)
public class CheckFaceServiceTest {

    private static final String PATH = "/api/Market/Account/GetExployeeInfo";
    private Application app;
    private Map<String, Object> clerk;

    @Before
    public void setUp() throws Exception {
        App.standIn();
        App.login(2);
        app = RuntimeEnvironment.getApplication();
        clerk = Db.set("employees").get(1);
        assertEquals(2, clerk.get("is_admin"));
    }

    /** Ends the service's thread: no login any more, and its last wait cut short. */
    @After
    public void tearDown() throws Exception {
        PreferenceStore.getInstance().setIsLogin(false);
        PreferenceStore.getInstance().setEmployeeMd5Id("");
        for (Thread t : checkThreads()) {
            t.interrupt();
            t.join(5000);
        }
        App.settle();
    }

    /** The service as the launcher starts it for a saved employee login. */
    private void startFromLauncher() {
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(CheckFaceService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(CheckFaceService.class, intent).create().startCommand(0, 1);
        shadowOf(app).clearNextStartedActivities();
    }

    /** The service's checking threads (their stack runs in CheckFaceService's own Runnable). */
    private static List<Thread> checkThreads() {
        List<Thread> found = new ArrayList<>();
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().startsWith(CheckFaceService.class.getName() + "$")) {
                    found.add(e.getKey());
                    break;
                }
            }
        }
        return found;
    }

    /** Lets 3 minutes pass: the waiting thread checks once, and the answer is handled. */
    private void threeMinutesPass() {
        int before = Db.REQUESTS.size();
        App.until(() -> {
            for (Thread t : checkThreads()) {
                if (t.getState() == Thread.State.TIMED_WAITING) {
                    t.interrupt();
                    return true;
                }
            }
            return false;
        });
        App.until(() -> Db.REQUESTS.size() > before);
        App.settle();
    }

    @Test
    public void aChangedRoleLogsTheEmployeeOut() {
        startFromLauncher();

        threeMinutesPass();
        assertEquals(clerk.get("md5_id"), Db.last(PATH).p("employeeid"));
        assertTrue(PreferenceStore.getInstance().isLogin());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The owner makes the clerk a rider.
        clerk.put("is_admin", 3);
        threeMinutesPass();
        assertFalse(PreferenceStore.getInstance().isLogin());
        assertEquals("", PreferenceStore.getInstance().getEmployeeMd5Id());
        Intent login = shadowOf(app).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void aDeletedEmployeeIsLoggedOut() {
        startFromLauncher();
        Db.set("employees").remove(clerk);

        threeMinutesPass();
        assertFalse(PreferenceStore.getInstance().isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOwnerIsNotChecked() {
        App.login(0);
        Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
