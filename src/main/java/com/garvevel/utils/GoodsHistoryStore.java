/*
 * Key-value storage in the private "goods_history" SharedPreferences file. Lists go through Java
 * serialization: putList writes an ArrayList copy to bytes, Base64-encodes them and stores the
 * string, and getList reverses these steps. Strings are stored directly. Every write uses commit,
 * which completes the write before returning.
 */
package com.garvevel.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地保存商品历史记录、会员等级等数据（SharedPreferences）。
 * 集合整体序列化后以 Base64 字符串保存，取出时还是原来的实体，所以实体必须实现 Serializable。
 */
public class GoodsHistoryStore {

    private static final String FILE_NAME = "goods_history";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存集合
     */
    public static <T> void putList(Context context, String key, List<T> list) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // Copying into an ArrayList gives a serializable container whatever List type was
            // passed in. Each element must still be Serializable; otherwise writeObject throws
            // NotSerializableException, which is an IOException, is caught below, and nothing is
            // stored.
            oos.writeObject(new ArrayList<>(list));
            oos.close();
            String value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
            getPreferences(context).edit().putString(key, value).commit();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 取出集合，没有保存过（或读取失败）时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getList(Context context, String key) {
        // The empty string marks a key that was never stored, so a missing key gives null rather
        // than an empty list.
        String value = getPreferences(context).getString(key, "");
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
            // The cast is unchecked, so the element type is whatever was saved under the key; if a
            // saved class can no longer be found, the result is ClassNotFoundException and then
            // null.
            List<T> list = (List<T>) ois.readObject();
            ois.close();
            return list;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存字符串
     */
    public static void putString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).commit();
    }

    /**
     * 取出字符串，没有保存过时返回空字符串
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * 删除一项
     */
    public static void remove(Context context, String key) {
        getPreferences(context).edit().remove(key).commit();
    }
}
