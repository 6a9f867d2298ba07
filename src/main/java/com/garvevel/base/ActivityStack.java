/*
 * Keeps a static registry of live activities, keyed by their class. Activity creation fills it,
 * and destruction or logout empties it. Lookups, existence checks and the finish-everything sweep
 * all read the same shared map. It holds one entry per class, so a newer instance of a class
 * replaces the older one.
 */
package com.garvevel.base;

import android.annotation.TargetApi;
import android.app.Activity;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * activity栈管理
 */
public class ActivityStack {

    /**
     * A LinkedHashMap keeps first-insertion order; putting an existing class again keeps its
     * position but swaps in the new instance.
     */
    public static HashMap<Class<?>, Activity> activities = new LinkedHashMap<Class<?>, Activity>();

    public static void addActivity(Activity activity, Class<?> cls) {
        activities.put(cls, activity);
    }

    @TargetApi(17)
    public static <T extends Activity> boolean isActivityExist(Class<T> cls) {
        Activity activity = getActivity(cls);
        // isDestroyed needs API 17, hence the TargetApi mark.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T getActivity(Class<T> cls) {
        return (T) activities.get(cls);
    }

    public static void removeActivity(Activity activity) {
        // The instance check means an older instance whose class entry was already replaced does
        // not remove the newer entry.
        if (activities.containsValue(activity)) {
            activities.remove(activity.getClass());
        }
    }

    public static void removeAllActivity() {
        if (activities != null && activities.size() > 0) {
            for (Map.Entry<Class<?>, Activity> entry : activities.entrySet()) {
                if (!entry.getValue().isFinishing()) {
                    entry.getValue().finish();
                }
            }
        }

        // The map is cleared right after the loop, so the onDestroy calls that follow these finish
        // requests find no entry left to remove.
        activities.clear();
    }
}
