/*
 * Helpers for reading arrays and objects out of an org.json JSONObject when the object, key or
 * value may be absent. Each lookup first calls hasKey, which rejects a null object, a blank or
 * "null" key and a JSON null value. It then returns the stored value, or, when the value is absent
 * or of the wrong type, a new empty container, or null if the caller asks for it. Only the get
 * array variant can hit a JSONException, which it catches and logs. The opt variants and the
 * object lookup never throw.
 */
package com.jaltelio.QDReader.component.parser;

import com.jaltelio.QDReader.framework.core.log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON Utils
 */
public class JsonUtils {
    private static Object defaultObject = null;
    private static String defaultString = "";
    private static double defaultDouble = 0.0D;
    private static int defaultInt = 0;
    private static long defaultLong = 0L;
    private static boolean defaultBoolean = false;


    private static JSONObject newJsonObject() {
        return new JSONObject();
    }

    private static JSONArray newJsonArray() {
        return new JSONArray();
    }

    /**
     * 判断JSONObject是否为null、key是否为空，或key对应的值是否为null
     */
    public static boolean isNull(JSONObject json, String key) {
        // json is tested first, so json.isNull is never called on null. isNull is true both for a
        // missing key and for an explicit JSON null.
        return json == null || isBlank(key) || json.isNull(key);
    }

    /**
     * 判断JSONObject中是否包含指定的key且其值不为null
     */
    public static boolean hasKey(JSONObject json, String key) {
        // True only for a present, non-null value under a non-blank key. For {"a":null},
        // hasKey(json, "a") is false.
        return !isNull(json, key) && json.has(key);
    }

    /**
     * 是否为null、空字符串、空格等
     */
    private static boolean isBlank(String data) {
        // data is tested for null before trim. Whitespace-only text and "null" in any case, such
        // as "NULL", also count as blank.
        return data == null || "".equals(data) || "".equals(data.trim()) ||
                "null".equalsIgnoreCase(data);
    }

    /**
     * 取JSONArray<p>
     * 如果不存在则返回一个新的JSONArray对象
     */
    public static JSONArray getJsonArray(JSONObject humanBeing, String key) {
        return getJsonArray(humanBeing, key, false);
    }

    /**
     * 取JSONArray<p>
     * 如果不存在，第三个参数表示返回一个新的JSONArray or null
     */
    public static JSONArray getJsonArray(JSONObject humanBeing, String key, boolean returnNull) {
        JSONArray joArray = null;


        // Example: {"list":5} with returnNull false passes hasKey, getJSONArray throws, the
        // exception is logged, and an empty array is returned. With returnNull true the result is
        // null.
        if (hasKey(humanBeing, key)) {

            try {

                joArray = humanBeing.getJSONArray(key);

                if (joArray == null && !returnNull) {
                    joArray = newJsonArray();
                }
            } catch (JSONException e) {

                Logger.exception(e);

                if (!returnNull) {
                    joArray = newJsonArray();
                } else {
                    joArray = null;
                }
            }
        } else {
            // Absent, null-valued or blank key: a new empty array, or null when returnNull is set.
            if (!returnNull) {
                joArray = newJsonArray();
            }
        }

        return joArray;
    }

    /**
     * 取JSONArray
     * 如果不存在则返回一个新的 JSONArray
     * 不会抛出异常
     */
    public static JSONArray optJsonArray(JSONObject humanBeing, String key) {
        return optJsonArray(humanBeing, key, false);
    }

    /**
     * 取JSONArray
     * 如果不存在，第三个参数表示返回一个新的JSONArray or null
     * 不会抛出异常
     */
    public static JSONArray optJsonArray(JSONObject humanBeing, String key, boolean returnNull) {
        JSONArray joArray = null;

        if (hasKey(humanBeing, key)) {

            // optJSONArray gives null instead of throwing when the value is not an array, so the
            // wrong-type case yields an empty array or null with nothing logged.
            joArray = humanBeing.optJSONArray(key);

            if (joArray == null && !returnNull) {
                joArray = newJsonArray();
            }
        } else {
            if (!returnNull) {
                joArray = newJsonArray();
            }
        }

        return joArray;
    }

    /**
     * 取JSONObject<p>
     * 如果不存在则返回一个新的JSONObject对象
     */
    public static JSONObject getJsonObject(JSONObject humanBeing, String key) {
        return getJsonObject(humanBeing, key, false);
    }

    /**
     * 取JSONObject<p>
     * 如果不存在，第三个参数表示返回一个新的JSONObject or null
     */
    public static JSONObject getJsonObject(JSONObject humanBeing, String key, boolean returnNull) {
        JSONObject joObject = null;

        if (hasKey(humanBeing, key)) {
            // optJSONObject treats a non-object value like a missing one. A new container is not
            // put back into humanBeing, so writes to it never reach the source.
            joObject = humanBeing.optJSONObject(key);

            if (joObject == null && !returnNull) {
                joObject = newJsonObject();
            }
        } else {
            if (!returnNull) {
                joObject = newJsonObject();
            }
        }

        return joObject;
    }
}
