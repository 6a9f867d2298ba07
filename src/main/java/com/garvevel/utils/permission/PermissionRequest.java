/*
 * Builds a runtime permission request through a fluent chain on one shared static instance:
 * with(...) stores the host activity weakly, requestCode, callBack and permission fill in the
 * rest, and send either reports an immediate grant or asks the system. The host must pass its
 * permission result to the static onRequestPermissionResult, which matches the code against those
 * recorded by requestCode and calls the stored listener. Because every chain writes to the same
 * instance, a new chain replaces the activity, listener and permissions of the previous one. A
 * confirm dialog can also lead the user to the app's system settings page.
 */
package com.garvevel.utils.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    /**
     * Created eagerly; after setNull the next with() call creates a fresh one.
     */
    private static PermissionRequest instance = new PermissionRequest();
    /**
     * Held weakly so a pending request does not keep the activity alive; once it is collected,
     * getActivity returns null and send does nothing.
     */
    private WeakReference<Activity> activity;
    private int requestCode;
    private PermissionCallback listener;
    private String[] permissions;
    /**
     * Static and shared by all chains; every code passed to requestCode is appended, duplicates
     * included, and only listed codes are answered by onRequestPermissionResult.
     */
    private static List<Integer> requestCodes = new ArrayList<>();

    private PermissionRequest() {

    }

    public static PermissionRequest with(Activity activity) {
        if (instance == null)
            instance = new PermissionRequest();
        instance.setActivity(activity);
        return instance;
    }

    public static PermissionRequest with(Fragment fragment) {
        if (instance == null)
            instance = new PermissionRequest();
        instance.setActivity(fragment.getActivity());
        return instance;
    }

    public static PermissionRequest with(android.support.v4.app.Fragment fragment) {
        if (instance == null)
            instance = new PermissionRequest();
        instance.setActivity(fragment.getActivity());
        return instance;
    }

    public static void setNull() {
        instance = null;
    }

    public PermissionRequest requestCode(int requestCode) {
        requestCodes.add(requestCode);
        instance.setRequestCode(requestCode);
        return instance;
    }

    public PermissionRequest callBack(PermissionCallback listener) {
        instance.setListener(listener);
        return instance;
    }

    public PermissionRequest permission(String... permission) {
        instance.setPermissions(permission);
        return instance;

    }

    /**
     * Returns without any callback if the activity is gone or the listener or permissions were
     * never set.
     */
    public void send() {
        if (instance == null || instance.getActivity() == null
                || instance.getListener() == null
                || instance.getPermissions() == null) {
            return;
        }

        // If all are already granted, onPermit fires synchronously with the same code; otherwise
        // the system dialog opens and the answer comes back through onRequestPermissionResult.
        if (PermissionChecker.getInstance().checkPermission(instance.getActivity(), instance.getPermissions())) {
            instance.getListener().onPermit(instance.getRequestCode(), instance.getPermissions());
        } else {
            PermissionChecker.getInstance().requestPermission(instance.getActivity(), instance.getRequestCode(), instance.getPermissions());
        }
    }

    public static void onRequestPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if (instance == null)
            return;
        for (int i = 0; i < requestCodes.size(); i++) {
            if (requestCode == requestCodes.get(i)) {
                // onPermit is reached only at the last index, and any denied entry returns first,
                // so it means all were granted: [granted, denied] calls onCancel at index 1,
                // [granted, granted] calls onPermit at index 1, and empty results call neither.
                for (int j = 0; j < grantResults.length; j++) {
                    if (grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                        if (j == grantResults.length - 1)
                            instance.getListener().onPermit(requestCodes.get(i), permissions);
                    } else if (grantResults[j] == PackageManager.PERMISSION_DENIED) {
                        instance.getListener().onCancel(requestCodes.get(i), permissions);
                        return;
                    }
                }
                // remove takes the Integer as an object, so it deletes the first list entry equal
                // to the code rather than an index.
                requestCodes.remove(requestCodes.get(i));
            }
        }
    }

    public static void openSettingActivity(final Activity activity, String message) {
        // Only the positive button acts: it opens the app-details settings screen for this
        // package.
        showMessageOKCancel(activity, message, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(intent);
            }
        });
    }

    public static void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }


    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = activity == null ? null : new WeakReference<>(activity);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public PermissionCallback getListener() {
        return listener;
    }

    public void setListener(PermissionCallback listener) {
        this.listener = listener;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }
}
