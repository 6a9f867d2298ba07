package com.garvevel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garvevel.account.baidufacelogin.FaceApi;
import com.garvevel.utils.session.PreferenceStore;
import com.lzy.okgo.OkGo;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.Db;
import standin.StandInServer;

/** What the job tests share: the stand-in server, a saved login, opening screens and waiting for answers. */
public final class App {

    private App() {
    }

    /** Starts the stand-in server (once per JVM) and puts its data back to the seed. */
    public static void standIn() throws Exception {
        StandInServer.start();
        Db.reset();
    }

    /**
     * The saved login that the login jobs leave: the owner's session from the stand-in, and the employee
     * of the given type (0 = the owner himself).
     */
    public static void login(int employeeType) {
        Map<String, Object> owner = Db.set("users").get(0);
        PreferenceStore store = PreferenceStore.getInstance();
        store.setUserId(String.valueOf(owner.get("user_id")));
        store.setToken(String.valueOf(owner.get("token")));
        store.setBrandId(String.valueOf(Db.BRAND_ID));
        store.setString("account", String.valueOf(Db.BRAND_ID));
        store.setString("bindMobile", String.valueOf(owner.get("mobile")));
        store.setString("cboMobile", new JSONArray((List<?>) owner.get("devmobiles")).toString());
        store.setBoolean("TagVerification", false);
        Map<String, Object> brand = Db.set("brands").get(0);
        store.setString("brandName", String.valueOf(brand.get("brandName")));
        store.setString("brandLogo", String.valueOf(brand.get("logo")));
        store.setString("expirelimitTime", String.valueOf(brand.get("expireTime")));
        FaceApi.getInstance().setGroupId(String.valueOf(Db.BRAND_ID));
        store.setEmployeeType(employeeType);
        store.setEmployeeId("");
        store.setEmployeeMd5Id("");
        store.setPushTag(String.valueOf(owner.get("user_id")));
        store.setString("employeeName", "店主");
        store.setString("employeePhoto", "");
        store.setString("employeeMobile", String.valueOf(owner.get("mobile")));
        if (employeeType != 0) {
            for (Map<String, Object> e : Db.set("employees")) {
                if (String.valueOf(employeeType).equals(String.valueOf(e.get("is_admin")))) {
                    store.setEmployeeId(String.valueOf(e.get("employee_id")));
                    store.setEmployeeMd5Id(String.valueOf(e.get("md5_id")));
                    store.setString("employeeName", String.valueOf(e.get("employee_name")));
                    store.setString("employeePhoto", String.valueOf(e.get("face_url")));
                    store.setString("employeeMobile", String.valueOf(e.get("mobile")));
                    store.setPushTag(String.valueOf(e.get("md5_id")));
                    break;
                }
            }
        }
        store.setIsLogin(true);
    }

    /** Opens a screen as the system would, and lets its first requests go out. */
    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Opens the screen that the given one started last; fails when it started none of that class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return open(cls, intent);
    }

    /** Runs what is due on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main thread run until the condition holds (network answers arrive there), 10 s at most. */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** How many requests to the path (case ignored) reached the stand-in since the last reset. */
    public static int sent(String path) {
        synchronized (Db.class) {
            int n = 0;
            for (StandInServer.Req r : Db.REQUESTS) {
                if (r.path.equalsIgnoreCase(path)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** Runs the action, waits until it has sent a request to the path, then until the answers were handled. */
    public static void call(String path, Runnable action) {
        int before = sent(path);
        action.run();
        until(() -> sent(path) > before);
        settle();
    }

    /** Waits until the app's requests are answered, the answers handled and the server quiet. */
    public static void settle() {
        okhttp3.Dispatcher calls = OkGo.getInstance().getOkHttpClient().dispatcher();
        until(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && StandInServer.idleSince(300));
    }
}
