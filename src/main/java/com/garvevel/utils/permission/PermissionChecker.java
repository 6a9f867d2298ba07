/*
 * Wraps the support-library permission calls behind a lazily created singleton: checkPermission
 * reports whether every given permission is already granted, requestPermission shows the system
 * prompt, and needRequestPermission tells whether the device runs Android 6.0 or later, where
 * runtime grants apply.
 */
package com.garvevel.utils.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionChecker {
    private static PermissionChecker instance;


    private PermissionChecker() {

    }

    public static PermissionChecker getInstance() {
        if (instance == null)
            instance = new PermissionChecker();
        return instance;
    }

    public boolean checkPermission(Context context, String... permissions) {
        // Stops at the first permission that is not granted; an empty array yields true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission
                    (context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermission(Activity activity, int requestCode, String... permissions) {
        // The answer arrives later through the activity's onRequestPermissionsResult, not as a
        // return value here.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static boolean needRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
