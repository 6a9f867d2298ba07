/*
 * Wraps one shared Gson instance to turn JSON text into one entity or a list of entities; the list
 * call accepts an array or a lone object.
 */
package com.garvevel.library.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 解析工具类
 */
public class GsonUtils {

    private static final Gson gson = new Gson();

    /**
     * 把 json 对象字符串解析成实体
     */
    public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
        return gson.fromJson(jsonData, type);
    }

    /**
     * 把 json 数组字符串解析成实体集合（返回 ArrayList）；单个 json 对象（如默认批次）解析成只有一项的集合
     */
    public static <T> List<T> getObjectList(String jsonString, Class<T> cls) {
        // The text is parsed once to see its shape; a lone object becomes a one-item list, and
        // anything else is parsed again as an array.
        JsonElement element = new JsonParser().parse(jsonString);
        if (element.isJsonObject()) {
            List<T> list = new ArrayList<>();
            list.add(gson.fromJson(element, cls));
            return list;
        }
        return jsonToArrayList(jsonString, cls);
    }

    /**
     * 把 json 数组字符串逐个元素解析成实体，放入 ArrayList
     */
    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        ArrayList<T> list = new ArrayList<>();
        // getAsJsonArray throws IllegalStateException when the text is not an array, such as a
        // number or null.
        JsonArray array = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
