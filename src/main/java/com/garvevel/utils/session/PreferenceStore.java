/*
 * Reads and writes session and user values in a private SharedPreferences file named userinfo
 * through a lazily created singleton. init must run with a Context before any getter or setter,
 * because the preferences field starts null and every accessor dereferences it. Each setter opens
 * an editor and commits synchronously, so the value is on disk when the call returns. Getters fall
 * back to an empty string, 0 or false for missing keys, and the two login checks also require a
 * non-empty stored user id.
 */
package com.garvevel.utils.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class PreferenceStore {

    private static PreferenceStore instance;

    /**
     * Static, so one handle is shared by every caller; each init call replaces it.
     */
    private static SharedPreferences preferences = null;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }


    public void init(Context context) {
        // MODE_PRIVATE keeps the file to this app; calling init again just reopens the same file.
        preferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes on the calling thread before returning, unlike apply, which writes in the
        // background.
        editor.commit();
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public long getLong(String key) {
        // A missing key yields 0, which cannot be told apart from a stored 0.
        return preferences.getLong(key, 0);
    }

    public String getString(String key) {
        // A missing key yields an empty string, not null.
        return preferences.getString(key, "");
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean isLogin() {
        // Both parts must hold: a stored isLogin of true with an empty userid returns false.
        return preferences.getBoolean("isLogin", false) && !TextUtils.isEmpty(getUserId());
    }

    public void setIsLogin(boolean isLogin) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isLogin", isLogin);
        editor.commit();
    }

    public void setUserId(String userId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("userid", userId);
        editor.commit();
    }

    public String getUserId() {
        return preferences.getString("userid", "");
    }

    public void setBrandId(String brandId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("BrandId", brandId);
        editor.commit();
    }

    public String getBrandId() {
        return preferences.getString("BrandId", "");
    }

    public void setToken(String token) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    public String getToken() {
        return preferences.getString("token", "");
    }

    public void setEmployeeId(String employeeId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("employeeid", employeeId);
        editor.commit();
    }

    public String getEmployeeid() {
        return preferences.getString("employeeid", "");
    }

    public void setEmployeeMd5Id(String employeeMd5Id){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("employeeMd5Id", employeeMd5Id);
        editor.commit();
    }

    public String getEmployeeMd5Id(){
        return preferences.getString("employeeMd5Id", "");
    }

    public void setEmployeeType(int employeeType) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("employeeType", employeeType);
        editor.commit();
    }

    public int getEmployeeType() {
        // Defaults to 0 when the value was never set.
        return preferences.getInt("employeeType", 0);
    }

    public String getPushTag() {
        return preferences.getString("pushTag","");
    }

    public void setPushTag(String pushTag) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("pushTag", pushTag);
        editor.commit();
    }

    public void setIsZhuanLogin(boolean isZhuanLogin) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isZhuanLogin", isZhuanLogin);
        editor.commit();
    }

    public boolean isZhuanLogin() {
        // Same rule as isLogin but with the zhuanUserid key, so setIsZhuanLogin(true) alone does
        // not make this true.
        return preferences.getBoolean("isZhuanLogin", false) && !TextUtils.isEmpty(getZhuanUserId());
    }

    public void setZhuanUserId(String zhuanUserId) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("zhuanUserid", zhuanUserId);
        editor.commit();
    }

    public String getZhuanUserId() {
        return preferences.getString("zhuanUserid", "");
    }

    public void setZhuanToken(String zhuanToken) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("zhuanToken", zhuanToken);
        editor.commit();
    }

    public String getZhuanToken() {
        return preferences.getString("zhuanToken", "");
    }

    public void setRegionCode(String regionCode) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("regionCode", regionCode);
        editor.commit();
    }

    public String getRegionCode() {
        return preferences.getString("regionCode", "");
    }

    public void setShopCartCount(int shopCartCount) {
        SharedPreferences.Editor editor = preferences.edit();
        // Stored under the key shopCount, not a key matching the method name.
        editor.putInt("shopCount", shopCartCount);
        editor.commit();
    }

    public int getShopCartCount() {
        return preferences.getInt("shopCount", 0);
    }


}
