package com.garvevel.utils.permission;

/**
 * Result of a permission request, with the code and permissions that were requested.
 */
public interface PermissionCallback {

    /**
     * 权限通过
     *
     * @param requestCode 请求码
     * @param permissions 权限组
     */
    void onPermit(int requestCode, String... permissions);

    /**
     * 权限拒绝
     *
     * @param requestCode 请求码
     * @param permissions 权限组
     */
    void onCancel(int requestCode, String... permissions);
}
